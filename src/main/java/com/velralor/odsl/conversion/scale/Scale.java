package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.Calendar;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

/**
 * This class scales a {@link VarTimeSeries} to a new scale calendar. Scaling can be carried out by different
 * interpolation or statistical methods for filling in missing data, evenly redistributing data across the
 * scaled to time intervals or aggregating data or applying some other operation to {@link TimeValue}s in the new
 * period.
 */
public interface Scale {

    /**
     * Returns the input expressed on the to calendar. The options choose the observed type and the
     * distribution used to fill or spread values.
     */
    VarTimeSeries scale(OpenDSLContext context, VarTimeSeries input, Calendar to, ScaleOptions options);
}
