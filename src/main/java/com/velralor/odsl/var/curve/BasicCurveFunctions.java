package com.velralor.odsl.var.curve;

import com.velralor.calendar.DateHelper;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeFactory;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.basic.VarScalar;

import java.math.BigDecimal;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.List;

/**
 * Functions for curves. Provides functionality to bootstrap (fill in months, days or hours from larger contracts), split (to months,
 * days or hours), calculate timezone offsets, shaping and normalising.
 */
public class BasicCurveFunctions {

  /**
   * Turns a curve into a yearly curve. Will calculate average contract price by year.
   * @param input The original curve
   * @return A yearly curve
   */
  public static VarCurve asStrips(VarCurve input) {
    // The input must be non-null; its contracts are expanded to months first, so each yearly
    // figure is a plain average of months.
    nullCheck(input, "Cannot bootstrap a null curve");
    VarCurve bootstrapped = bootstrapCurve(input);

    // The clone keeps the curve's own settings; only its contracts are replaced by the yearly
    // ones.
    VarCurve result = (VarCurve)input._clone();
    result.getContracts().clear();

    // Zero means no year has been seen yet, so the first contract starts a group without emitting
    // anything.
    int currentyear = 0;
    int count = 0;
    double val = 0.0;
    for (VarContract vc : bootstrapped.getContracts().contracts()) {
      int year = vc.getAbsolutePeriodCode().getStart().get(ChronoField.YEAR);

      // A year group is emitted only when the year changes. Contracts must be in date order, or
      // one year is split into several strips.
      if (year != currentyear) {
        if (currentyear != 0) {
          // Worked example: months of one year valued 10, 20 and 30 give a "2024Y" contract of 60
          // / 3 = 20.
          val = val / (double)count;
          VarContract contract = new VarContract(input.getOndate(), currentyear + "Y", GlobalOptions.getPreciseNumber(val).toPlainString());
          result.add(contract);
        }
        currentyear = year;
        count = 0;
        val = 0.0;
      }
      val += vc.getPreciseNumber().doubleValue();
      count++;
    }

    // The last year never sees a year change inside the loop, so it is emitted here.
    if (count > 0) {
      val = val / (double)count;
      VarContract contract = new VarContract(input.getOndate(), currentyear + "Y", GlobalOptions.getPreciseNumber(val).toPlainString());
      result.add(contract);
    }
    return result;
  }

  /**
   * Bootstraps curves to a monthly structure:
   * <p>
   * Monthly contracts kept<br/>
   * Missing months filled in from quarters<br/>
   * Then from seasons<br/>
   * Then from years<br/>
   * @param input The original curve
   * @return A bootstrapped curve
   */
  public static VarCurve bootstrapCurve(VarCurve input) {
    return bootstrapCurve(input, "month");
  }

  /**
   * Bootstraps curves up to the level you specify
   * @param input The original curve
   * @param type The level to bootstrap (month,day,hour)
   * @return A bootstrapped curve
   */
  public static VarCurve bootstrapCurve(VarCurve input, String type) {
    // A null type falls back to month bootstrapping, as does any unrecognised type through the
    // default branch.
    nullCheck(input, "Cannot bootstrap a null curve");
    if (type ==  null) {
      type = "month";
    }
    VarCurve result = (VarCurve)input._clone();
    result.getContracts().clear();
    // Missing contracts are removed from the input curve itself, before any filtering.
    input.getContracts().removeMissing();
    switch (type) {
      case "hour":
        VarContracts h = input.getContracts().filter("Intraday");
        VarContracts c = input.getContracts().filter("CalendarDay");
        VarContracts d = input.getContracts().filter("Day");
        // Finer contracts go in first. Each coarser contract then only fills the periods still
        // absent from the result.
        result.add(h);
        bootstraptoHours(result, c, 24);
        bootstraptoHours(result, d, 24);
        break;
      case "day":
        c = input.getContracts().filter("CalendarDay");
        d = input.getContracts().filter("Day");
        VarContracts m = input.getContracts().filter("Month");
        VarContracts q = input.getContracts().filter("Quarter");
        VarContracts s = input.getContracts().filter("Season");
        VarContracts y = input.getContracts().filter("Year");
        result.add(c);
        result.add(d);
        // Months, quarters, seasons and years are applied in that order, so the shortest period
        // containing a day sets its implied value.
        bootstraptoDays(result, m);
        bootstraptoDays(result, q);
        bootstraptoDays(result, s);
        bootstraptoDays(result, y);
        break;
      case "month":
      default:
        m = input.getContracts().filter("Month");
        q = input.getContracts().filter("Quarter");
        s = input.getContracts().filter("Season");
        y = input.getContracts().filter("Year");
        result.add(m);
        // Each quarter spans 3 months, each season 6 and each year 12.
        bootstrap(result, q, 3);
        bootstrap(result, s, 6);
        bootstrap(result, y, 12);
        break;
    }
    return result;
  }

  private static BigDecimal sum(VarContracts contracts) {
    BigDecimal val = BigDecimal.ZERO;
    for (VarContract vc : contracts.contracts()) {
      val = val.add(vc.getPreciseNumber());
    }
    return val;
  }

  /**
   * Fills the months missing from each coarser contract, so the months it covers still average to
   * its value.
   */
  private static void bootstrap(VarCurve result, VarContracts contracts, int cnt) {
    for (VarContract qc : contracts.contracts()) {
      BigDecimal v = GlobalOptions.getPreciseNumber(qc.getValue()); // Has a value
      if (v != null) {
        VarContracts vcs = asMonths(qc);
        VarContracts matches = result.getContracts().filter(vcs);
        // If all cnt months already exist, the contract adds nothing.
        if (matches.size() < cnt) { // Some required contracts are missing
          // Adjust contract
          BigDecimal total = v.multiply(BigDecimal.valueOf(cnt));
          total = total.subtract(sum(matches));
          // The divisor is at least one, because this branch runs only when fewer than cnt months
          // matched.
          total = total.divide(BigDecimal.valueOf(cnt - matches.size()), GlobalOptions.getScale(), GlobalOptions.getRoundingMode());
          for (int i = 0; i < cnt && i < vcs.contracts().size(); i++) {
            VarContract implied = vcs.contracts().get(i);
            if (matches.getProperties().containsKey(implied.getKey())) {
              result.add(matches.getProperties().get(implied.getKey()));
            } else {
              implied.setValue(total.toPlainString());
              implied.getStatus().set("IMPLIED");
              implied.getProperties().add("ImpliedFrom", new VarScalar(qc.getTenor()));
              result.add(implied);
            }
          }
        }
      }
    }
  }

  /**
   * Same gap filling as bootstrap, but splits day contracts into hours in the curve's timezone.
   */
  private static void bootstraptoHours(VarCurve result, VarContracts contracts, int cnt) {
    for (VarContract qc : contracts.contracts()) {
      BigDecimal v = GlobalOptions.getPreciseNumber(qc.getValue()); // Has a value
      if (v != null) {
        VarContracts vcs = asHours(qc, result.getTimezone());
        VarContracts matches = result.getContracts().filter(vcs);
        if (matches.size() < cnt) { // Some required contracts are missing
          // Adjust contract
          BigDecimal total = v.multiply(BigDecimal.valueOf(cnt));
          total = total.subtract(sum(matches));
          total = total.divide(BigDecimal.valueOf(cnt - matches.size()), GlobalOptions.getScale(), GlobalOptions.getRoundingMode());
          // A day may yield other than cnt hours in a zone with clock changes, so the loop is
          // bounded by both.
          for (int i = 0; i < Math.min(vcs.size(), cnt); i++) {
            VarContract implied = vcs.contracts().get(i);
            if (matches.getProperties().containsKey(implied.getKey())) {
              result.add(matches.getProperties().get(implied.getKey()));
            } else {
              implied.setValue(total.toPlainString());
              implied.getStatus().set("IMPLIED");
              implied.getProperties().add("ImpliedFrom", new VarScalar(qc.getTenor()));
              result.add(implied);
            }
          }
        }
      }
    }
  }

  /**
   * The divisor comes from the actual number of days, because months, quarters and years vary in
   * length.
   */
  private static void bootstraptoDays(VarCurve result, VarContracts contracts) {
    for (VarContract qc : contracts.contracts()) {
      BigDecimal v = GlobalOptions.getPreciseNumber(qc.getValue()); // Has a value
      if (v != null) {
        VarContracts vcs = asDays(qc);
        VarContracts matches = result.getContracts().filter(vcs);
        if (matches.size() < vcs.size()) { // Some required contracts are missing
          // Adjust contract
          BigDecimal total = v.multiply(BigDecimal.valueOf(vcs.size()));
          total = total.subtract(sum(matches));
          total = total.divide(BigDecimal.valueOf(vcs.size() - matches.size()), GlobalOptions.getScale(), GlobalOptions.getRoundingMode());
          for (int i = 0; i < vcs.size(); i++) {
            VarContract implied = vcs.contracts().get(i);
            if (matches.getProperties().containsKey(implied.getKey())) {
              result.add(matches.getProperties().get(implied.getKey()));
            } else {
              implied.setValue(total.toPlainString());
              implied.getStatus().set("IMPLIED");
              implied.getProperties().add("ImpliedFrom", new VarScalar(qc.getTenor()));
              result.add(implied);
            }
          }
        }
      }
    }
  }

  /**
   * Takes a contract and splits it into months
   * @param contract A contract
   * @return Some contracts split into months
   */
  public static VarContracts asMonths(VarContract contract) {
    nullCheck(contract, "Cannot split a null contract");

    VarContracts vcs = new VarContracts();

    // A monthly contract is returned as the same instance, not as a new contract.
    if (contract.getPeriodCodeType() == PeriodCodeType.Month) {
      vcs.contracts().add(contract);
    } else {
      // Relies on the contract having an "absolute" property whose scalar text parses to an
      // absolute period code.
      AbsolutePeriodCode abs = (AbsolutePeriodCode) PeriodCodeFactory.getPeriodCode(contract.getProperties().get("absolute").SCALAR().getValue());
      List<AbsolutePeriodCode> months = abs.toMonths();
      for (AbsolutePeriodCode a : months) {
        VarContract vc = new VarContract(contract.getOndate(), a.getCode(), contract.getValue());
        vc.getProperties().add("ImpliedFrom", new VarScalar(contract.getTenor()));
        vcs.add(vc);
      }
    }
    return vcs;
  }

  /**
   * Takes a contract and splits it into days
   * @param contract A contract
   * @return Some contracts split into days
   */
  public static VarContracts asDays(VarContract contract) {
    nullCheck(contract, "Cannot split a null contract");

    VarContracts vcs = new VarContracts();

    // Explicit contract start and end dates take precedence over the dates of the period code.
    UTCDate start = contract.getStart() == null ? contract.getAbsolutePeriodCode().getStart() : contract.getStart().getDate();
    UTCDate end = contract.getEnd() == null ? contract.getAbsolutePeriodCode().getEnd() : contract.getEnd().getDate();

    // The end day is inclusive. Tenors look like "2024D0305" for 5 March 2024.
    while (start.isBefore(end) || start.equals(end)) {
      String tenor = DateHelper.format(start, "yyyy'D'MMdd");
      VarContract vc = new VarContract(contract.getOndate(), tenor, contract.getValue());
      vc.getProperties().add("ImpliedFrom", new VarScalar(contract.getTenor()));
      vcs.add(vc);
      start = start.plus(1, ChronoUnit.DAYS);
    }

    return vcs;
  }

  /**
   * Takes a contract and splits it into hours
   * @param contract A contract
   * @param timezone The timezone
   * @return Some contracts split into hours
   */
  public static VarContracts asHours(VarContract contract, String timezone) {
    nullCheck(contract, "Cannot split a null contract");

    VarContracts vcs = new VarContracts();

    // Contracts with an invalid period code yield no hours rather than an error.
    if (contract.getPeriodCodeType() == PeriodCodeType.Invalid) {
      return vcs;
    }

    UTCDate start = contract.getAbsolutePeriodCode().getStart();
    // Moving the end to 23:00 makes the last day's final hour inclusive.
    UTCDate end = contract.getAbsolutePeriodCode().getEnd().plus(23, ChronoUnit.HOURS);

    // ZoneId.of throws for an unknown zone id.
    ZoneId zid = ZoneId.of(timezone);
    ZonedDateTime zdts = ZonedDateTime.of(start.getLocalDateTime(), zid);
    ZonedDateTime zdte = ZonedDateTime.of(end.getLocalDateTime(), zid);

    // Steps are one real hour in the zone, so a day with a clock change yields 23 or 25 hours
    // rather than 24.
    while (zdts.isBefore(zdte) || zdts.equals(zdte)) {
      String tenor = DateHelper.format(new UTCDate(zdts), "yyyy'D'MMdd-'H'HH");
      VarContract vc = new VarContract(contract.getOndate(), tenor, contract.getValue());
      vc.getProperties().add("ImpliedFrom", new VarScalar(contract.getTenor()));
      vcs.add(vc);
      zdts = zdts.plus(1, ChronoUnit.HOURS);
    }

    return vcs;
  }

  /**
   * Add a timezone to a tenor
   * @param contract The contract
   * @param timezone The timezone
   */
  public static void addTenorOffset(VarContract contract, String timezone) {
    // A null timezone leaves the contract untouched.
    if (timezone != null) {
      String tenor = contract.getTenor();
      // A "[" means an offset is already present, so repeated calls do not append a second offset.
      if (!tenor.contains("[")) {
        // The offset is already wrapped in brackets
        String offset = getTenorOffset(contract.getAbsolutePeriodCode(), timezone);
        tenor = tenor + offset;
        contract.setTenor(tenor);
        // Clear updated dates
        contract.clearDates();
        // Dates are derived again from the tenor that now carries the offset.
        contract.calculateDates();
      }
    }
  }

  /**
   * Get the offset for a period code in a timezone
   * @param pc The period code
   * @param timezone The timezone
   * @return The offset
   */
  public static String getTenorOffset(AbsolutePeriodCode pc, String timezone) {
    // The offset is taken at the period start only. A period spanning a clock change keeps the
    // start offset.
    UTCDate start = pc.getStart();
    ZoneId zid = ZoneId.of(timezone);
    ZonedDateTime zdt = ZonedDateTime.of(start.getLocalDateTime(), zid);
    String offset = getOffsetText(zdt);
    return "[" + offset + "]";
  }

  /**
   * Get offset between timezones
   * @param zdt The date in the source timezone
   * @return The offset
   */
  public static String getOffsetText(ZonedDateTime zdt) {
    // Worked examples: 3600 seconds gives "+1", -19800 gives "-5:30", and zero gives "+0".
    int seconds =  zdt.getOffset().getTotalSeconds();
    String prefix = "+";
    if (seconds < 0) {
      prefix = "-";
      seconds = 0 - seconds;
    }
    int hours = seconds / 3600;
    int minutes = (seconds - (hours * 3600)) / 60;
    String offset = prefix + hours;
    if (minutes != 0) {
      offset += ":" + minutes;
    }
    return offset;
  }

  /**
   * Shape a curve to show seasonal properties. Requires a minimum of 12 contracts. The first year of the curve
   * is used to calculate the monthly shape which is then used to multiply subsequent years that are different.
   *
   * @param curve The input curve
   * @return A shaped curve
   */
  public static VarCurve shape(VarCurve curve) {
    nullCheck(curve, "Cannot shape a null curve");
    // Empty curves and curves with NaN values are rejected before any arithmetic.
    missingCheck(curve, "Cannot shape a curve with missing values");
    if (curve.getContracts().size() < 12) {
      // Curves with fewer than 12 contracts are returned as the same instance, unshaped.
      return curve;
    }
    int size = curve.getContracts().size();
    VarCurve result = (VarCurve)curve._clone();
    VarCurve input = (VarCurve)curve._clone();
    result.getContracts().clear();

    // Use the first year to build the shape
    BigDecimal shape[] = new BigDecimal[12];
    int rest = 0;
    BigDecimal total = BigDecimal.ZERO;
    // The first 12 contracts define the shape, each one's share of their total. Example: 100 out
    // of 1200 gives 0.0833...
    for (int i=0; i<12; i++) {
      VarContract vc = input.getContracts().contracts().get(i);
      result.add(vc);
      shape[i] = vc.getPreciseNumber();
      total = total.add(vc.getPreciseNumber());
    }
    for (int i=0; i < 12; i++) {
      // A first-year total of zero makes BigDecimal.divide throw ArithmeticException.
      shape[i] = shape[i].divide(total, GlobalOptions.getScale(), GlobalOptions.getRoundingMode());
    }

    // More years present
    for (; rest + 12 <= size; rest += 12) {
      total = BigDecimal.ZERO;
      for (int i=0; i < 12; i++) {
        VarContract vc = input.getContracts().contracts().get(rest+i);
        total = total.add(vc.getPreciseNumber());
      }

      for (int i=0; i < 12; i++) {
        VarContract vc = input.getContracts().contracts().get(rest+i);
        vc.setValue(GlobalOptions.getPreciseNumber(shape[i].multiply(total)).toPlainString());
        result.add(vc);
      }
    }

    // Contracts after the last full block of 12 are copied without reshaping.
    for (int i=rest; i < size; i++) {
      result.add(input.getContracts().contracts().get(i));
    }

    return result;
  }

  /**
   * Normalise a curve so that the sum of all the contracts total 1.0. Contract dates are unaffected.
   * @param input The original curve
   * @return A normalised curve.
   */
  public static VarCurve normalise(VarCurve input) {
    nullCheck(input, "Cannot normalise a null curve");
    VarCurve result = (VarCurve)input._clone();

    BigDecimal total = sum(result.getContracts());

    for (VarContract vc : result.getContracts().contracts()) {
      // Worked example: values 2, 3 and 5 become 0.2, 0.3 and 0.5. A zero total makes the divide
      // throw ArithmeticException.
      vc.setValue(vc.getPreciseNumber().divide(total, GlobalOptions.getScale(), GlobalOptions.getRoundingMode()).toPlainString());
    }

    return result;
  }


  /**
   * Validates a parameter is not null
   * @param param The parameter
   * @param message The error message if null
   */
  protected static void nullCheck(Object param, String message) {
    if (param == null) {
      throw new OpenDSLRuntimeException(ErrorCodes.NULL_ERROR, "", message);
    }
  }

  /**
   * Validates a parameter is not null or is missing
   * @param param The parameter
   * @param message The error message if null
   */
  protected static void missingCheck(VarCurve param, String message) {
    if (param == null) {
      throw new OpenDSLRuntimeException(ErrorCodes.NULL_ERROR, "", message);
    }
    // An empty curve counts as missing as well as a null one.
    if (param.getContracts().size() == 0) {
      throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, param._id, message);
    }
    for (VarContract vc : param.getContracts().contracts()) {
      if (Double.isNaN(vc.getDoubleValue())) {
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, param._id, message);
      }
    }
  }

}
