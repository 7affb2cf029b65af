/*
 * Converts a two-point daily series between units and checks the results: plain scaling within one
 * dimension, compound speed units, a length turned into a speed through a time factor and back,
 * and rejection of a unit string that names no unit. Each test builds the same series through the
 * series helper and reads converted values by position.
 */
package com.velralor.odsl.conversion;

import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.timeseries.VarTimeSeries;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UnitConversionTest {

    /**
     * Builds a two-point daily series holding 2 and 0.5 and tagged with the given unit string;
     * setUnits returns the series, so convert can be chained on it.
     */
    private VarTimeSeries series(String units) {
        return new VarTimeSeries(UTCDate.of(2024, 1, 1), new DailyCalendar(), new double[]{2, 0.5}).setUnits(units);
    }

    @Test
    void convertsBetweenUnitsOfOneDimension() {
        VarTimeSeries out = series("MWh").convert(new OpenDSLContext(), null, "kWh");
        // 2 MWh × 1000 gives 2000 kWh, and 0.5 gives 500.
        assertEquals(2000, out.getTimeValues().get(0).getValue().getDoubleValue(), 1e-9);
        assertEquals(500, out.getTimeValues().get(1).getValue().getDoubleValue(), 1e-9);
        assertEquals("kWh", out.getUnits());
    }

    @Test
    void speedsPerSecondConvertToPerHour() {
        VarTimeSeries out = series("m/s").convert(new OpenDSLContext(), null, "km/h");
        // 2 m/s × 3600 / 1000 gives 7.2 km/h.
        assertEquals(7.2, out.getTimeValues().get(0).getValue().getDoubleValue(), 1e-9);
    }

    @Test
    void aLengthOverTheTimeFactorIsASpeedAndBack() {
        // The time factor divides a length to give a speed: 2 m / 10 gives 0.2 m/s.
        ConversionOptions options = new ConversionOptions().setUnits("m/s").setTimefactor(10);
        VarTimeSeries speed = (VarTimeSeries) series("m").convert(options, new OpenDSLContext());
        assertEquals(0.2, speed.getTimeValues().get(0).getValue().getDoubleValue(), 1e-9);
        // The same options with units switched back to m multiply by the factor again: 0.2 × 10
        // gives 2.
        VarTimeSeries length = (VarTimeSeries) speed.convert(options.setUnits("m"), new OpenDSLContext());
        assertEquals(2, length.getTimeValues().get(0).getValue().getDoubleValue(), 1e-9);
    }

    @Test
    void textWithNoUnitIsAnUnknownUnit() {
        OpenDSLRuntimeException e = assertThrows(OpenDSLRuntimeException.class,
                () -> series("100").convert(new OpenDSLContext(), null, "kWh"));
        // A numeric string is not taken as a unit, so the error names it as the source unit.
        assertTrue(e.getMessage().contains("Unknown from unit: 100"), e.getMessage());
    }
}
