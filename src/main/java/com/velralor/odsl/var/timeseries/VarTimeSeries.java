package com.velralor.odsl.var.timeseries;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.IntradayCalendar;
import com.velralor.calendar.MonthlyCalendar;
import com.velralor.calendar.SparseCalendar;
import com.velralor.calendar.TimeZonedDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.UTCDateRange;
import com.velralor.calendar.WeeklyCalendar;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.conversion.ConversionAction;
import com.velralor.odsl.conversion.ConversionOptions;
import com.velralor.odsl.conversion.Convertible;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.quality.BasicValidation;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarHelper;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VersionedVar;
import com.velralor.odsl.var.basic.ListProvider;
import com.velralor.odsl.var.basic.VarConversion;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarMissingValue;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarMatrix;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A time series whose values are kept in a list aligned to a calendar, beginning at start.
 */
public class VarTimeSeries extends VersionedVar implements Var, DynamicVar, Convertible, ListProvider, BasicValidation  {
	
	private static Logger logger = LoggerFactory.getLogger(VarTimeSeries.class);
	
	protected String _id;
	@ODSLProperty(description = "The name of the timeseries")
	protected String name = "";
	protected String description = "";
	protected String source;
	@ODSLProperty(description = "The starting date/time of the timeseries")
	protected UTCDate start;
	@ODSLProperty(description = "The calendar that this timeseries uses")
	protected VarCalendar calendar;
	protected int scaling = 0;
	protected boolean autoScaleChecked = false;
	protected String currency;
	protected String units;
	protected String timezone;
	protected String tenor;
	@ODSLProperty(description = "The value type of the timeseries (TRACKED or BASIC)")
	protected TimeValueType valueType = TimeValueType.TRACKED;
	@ODSLProperty(description = "The observed setting of the timeseries used for aggregating")
	protected TimeSeriesObserved observed = TimeSeriesObserved.end;
	@ODSLProperty(description = "The precision configuration for this timeseries")
	protected Precision precision = new Precision();
	protected String dataType = "any";
	/**
	 * add keeps position i at the i-th calendar interval from start and fills gaps with missing
	 * values; get(UTCDate) relies on this.
	 */
	protected List<TimeValue> data = new ArrayList<>();
	protected DynamicProperties properties = new DynamicProperties();

	/**
	 * These are final, so withStatus and setChecks copy into them rather than replacing them.
	 */
	protected final Status status = new Status();
	protected final List<String> checks = new ArrayList<>();
	protected String objtype;
	protected String dataid;
	protected String objid;
	protected String subtype;
	
	protected VarTimeSeries() {
		
	}
	
	/**
	 * Create with a calendar
	 * @param calendar The calendar that will be used
	 */
	public VarTimeSeries(Calendar calendar) {
		setCalendar(new VarCalendar().setCalendar(calendar));
	}
	
	/**
	 * Create with a calendar
	 * @param calendar The calendar that this item will use
	 */
	public VarTimeSeries(VarCalendar calendar) {
		setCalendar(calendar);
	}
	
	/**
	 * Create with a starting date and a calendar
	 * @param start The start date for this TimeSeries
	 * @param calendar The calendar that this item will use
	 */
	public VarTimeSeries(UTCDate start, Calendar calendar) {
		setCalendar(new VarCalendar().setCalendar(calendar));
		this.start = start;
	}
	
	/**
	 * Create with a start date, calendar and a list of data
	 * @param start The start date for this TimeSeries
	 * @param calendar The calendar to use
	 * @param data The starting data
	 */
	public VarTimeSeries(UTCDate start, Calendar calendar, VarList data) {
		setCalendar(new VarCalendar().setCalendar(calendar));
		this.start = start;
		this.data = new ArrayList<>();
		addAll(data.getElements());
	}
	
	/**
	 * Create with a starting date, calendar and a list of data
	 * @param start The start date for this TimeSeries
	 * @param calendar The calendar that this item will use
	 * @param data The starting data
	 */
	public VarTimeSeries(UTCDate start, Calendar calendar, List<Var> data) {
		setCalendar(new VarCalendar().setCalendar(calendar));
		this.start = start;
		this.data = new ArrayList<>();
		addAll(data);
	}
	
	/**
	 * Create with a starting date, calendar and a list of data
	 * @param start The start date for this TimeSeries
	 * @param calendar The calendar that this item will use
	 * @param data An array of doubles
	 */
	public VarTimeSeries(UTCDate start, Calendar calendar, double[] data) {
		setCalendar(new VarCalendar().setCalendar(calendar));
		this.start = start;
		this.data = new ArrayList<>();
		addAll(VarHelper.toList(data));
	}
	
	/**
	 * Create with a start date and calendar
	 * @param start The start date for the timeseries
	 * @param calendar The calendar that this item will use
	 */
	public VarTimeSeries(Var start, VarCalendar calendar) {		
		setCalendar(calendar);
		this.start = start.DATE().getDate();
	}
	
	/**
	 * Create with a starting date, calendar and scalar
	 * @param start The start date for the timeseries
	 * @param calendar The calendar that this item will use
	 * @param value The starting value to be set for the date
	 */
	public VarTimeSeries(Var start, VarCalendar calendar, Var value) {
		this(start, calendar, value, new VarScalar("any"));
	}
	
	/**
	 * Create with a starting date, calendar, scalar and data type
	 * @param start The start date for the timeseries
	 * @param calendar The calendar that this item will use
	 * @param value The starting value to be set for the date
	 * @param dataType The datatype for this timeseries default to any (alternative is 'numeric' or 'string')
	 */
	public VarTimeSeries(Var start, VarCalendar calendar, Var value, Var dataType) {
		// The data type is set first so the value checks below use it. Two lists pair dates and
		// values by position. A single date with a list spreads the values over consecutive
		// calendar intervals. Anything else creates one value at the date, which must be a
		// calendar point.
		setDataType(dataType.SCALAR().getValue());
		if(start.getType() == VarType.List && value != null && value.getType() == VarType.List) {
			//we have input/output as lists
			createWith((VarList)start, calendar, (VarList)value);
		} else if((start.getType() == VarType.Scalar || start.getType() == VarType.Date) && value != null && value.getType() == VarType.List) {
			//we have first date and list is values
			createWith(start, calendar, (VarList)value);
		} else {
			VarDate vd = start.DATE();
			setCalendar(calendar);
			this.start = vd.getDate();
			// A null value becomes a missing value instead of failing.
			if(value == null) {
				value = new VarMissingValue(getDataType());
			}
			validateDataType(value.SCALAR());
			int indexType = this.calendar.getCalendar().ensureIndex(vd.getDate());
			if(indexType == -1) {
				throw new OpenDSLRuntimeException(ErrorCodes.INDEX_ALIGN, "", vd.getDate().toString(), this.calendar.getCalendar().getCode());
			}
			data.add(new TimeValue().setTime(new UTCDate(this.start)).setValue(value));
		}
	}	
	
	/**
	 * Only the two list shapes are handled; any other combination leaves the series with no
	 * calendar and no data.
	 */
	public VarTimeSeries(Var start, Var end, VarCalendar calendar, Var value, Var dataType) {
		setDataType(dataType.SCALAR().getValue());
		if(start.getType() == VarType.List && value.getType() == VarType.List && end.getType() == VarType.List) {
			//we have input/output as lists
			createWith((VarList)start, (VarList)end, calendar, (VarList)value);
		} else if((start.getType() == VarType.Scalar || start.getType() == VarType.Date) && (end.getType() == VarType.Scalar || end.getType() == VarType.Date) && value.getType() == VarType.List) {
			//we have first date and list is values
			createWith(start, end, calendar, (VarList)value);
		}
	}
	
	/**
	 * Places single values at interval positions counted from start. With a position calendar,
	 * position n selects item n-1 of the intervals that calendar returns. Without one, it selects
	 * item n from this series' own calendar.
	 */
	public VarTimeSeries(Var start, VarCalendar calendar, Var intervalPositions, Var value, Var dataType, Var positionCalendar) {
		setDataType(dataType.SCALAR().getValue());
		if(intervalPositions!=null && (intervalPositions.getType() == VarType.List && start.getType() == VarType.Scalar && value.getType() == VarType.List)) {
			//we have input/output as lists
			createWith((VarScalar)start, calendar, (VarList)intervalPositions, (VarList)value, (VarCalendar)positionCalendar);
		} else if(intervalPositions!=null && (intervalPositions.getType() == VarType.Scalar || intervalPositions.getType() == VarType.Object) && (start.getType() == VarType.Date || start.getType() == VarType.Scalar) && (value.getType() == VarType.Scalar || value.getType() == VarType.Object)) {
			//we have first date, a single position and a single value
			VarDate vd = start.DATE();
			setCalendar(calendar);
			List<UTCDate> indexes = null;
			// The instanceof test also sends a null position calendar to this series' own
			// calendar.
			if (positionCalendar instanceof VarCalendar) {
				indexes = ((VarCalendar)positionCalendar).getCalendar().getIntervals(vd.getDate(), intervalPositions.SCALAR().getIntValue());
				add(new VarDate(indexes.get(intervalPositions.SCALAR().getIntValue() - 1)), value.SCALAR());
			} else {
				indexes = this.calendar.getCalendar().getIntervals(vd.getDate(), intervalPositions.SCALAR().getIntValue());
				add(new VarDate(indexes.get(intervalPositions.SCALAR().getIntValue())), value.SCALAR());
			}
		}
	}
	
	/**
	 * Set the start date for this Timeseries
	 * @param start The date for the start of the TimeSeries
	 * @return This TimeSeries
	 */
	public VarTimeSeries setStart(UTCDate start) {
		this.start = start;
		return this;
	}
	
	private void createWith(Var start, VarCalendar calendar, VarList value) {
		VarDate vd = start.DATE();
		setCalendar(calendar);
		List<UTCDate> indexes = this.calendar.getCalendar().getIntervals(vd.getDate(), value.getElements().size());
		this.start = vd.getDate();
		for(int i = 0; i < value.getElements().size(); i++) {
			data.add(new TimeValue().setTime(indexes.get(i)).setValue(value.get(i)));
		}		
	}
	
	/**
	 * Accepts a scalar, or an object carrying its scalar under "content"; anything else is a data
	 * type error.
	 */
	private VarScalar getValue(Var value) {
		if(value instanceof VarScalar) {
			return value.SCALAR();
		} else if(value instanceof VarDynamicObject) {
			VarDynamicObject dvar = (VarDynamicObject)value;
			VarScalar val = (VarScalar)dvar.get("content");
			if (val != null) {
				return val.SCALAR();
			}
		}
		throw new OpenDSLRuntimeException(ErrorCodes.DATATYPE_ERROR,
				"Invalid value set "+value.toString());		
	}
	
	private void createWith(VarScalar start, VarCalendar calendar, VarList intervalPositions, VarList value, VarCalendar positionCalendar) {
		VarDate vd = start.DATE();
		setCalendar(calendar);
		for(int i = 0; i < value.getElements().size(); i++) {
			List<UTCDate> indexes = null;
			if (positionCalendar!=null) {
				indexes = positionCalendar.getCalendar().getIntervals(vd.getDate(), intervalPositions.get(i).SCALAR().getIntValue());
				add(new VarDate(indexes.get(intervalPositions.get(i).SCALAR().getIntValue() - 1)), value.get(i).SCALAR());
			} else {
				indexes = this.calendar.getCalendar().getIntervals(vd.getDate(), intervalPositions.get(i).SCALAR().getIntValue());
				add(new VarDate(indexes.get(intervalPositions.get(i).SCALAR().getIntValue())), value.get(i).SCALAR());
			}
		}		
	}
	
	/**
	 * The first element that reads as a date is where pairing starts, and earlier elements are
	 * skipped. The date at position i takes value i from the value list.
	 */
	private void createWith(VarList start, VarCalendar calendar, VarList value) {
		int first = -1;		
		for(int i = 0; i < start.getElements().size(); i++) {
			if(isDate(start.get(i)) && i > first && first == -1) {
				first = i;
			}
		}
		// A list without any date fails instead of producing an empty series.
		if(first == -1) {
			throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_GET_ERROR, "", "DATE", start.getId());
		}
		setCalendar(calendar);
		for(int i = first; i < start.getElements().size(); i++) {
			Var v = start.get(i);
			if(isDate(v)) {
				// A pair that fails to add, for example an off-calendar date, is logged and
				// skipped so the rest still load.
				try {
					add(v.DATE(), value.get(i).SCALAR());
				} catch (Exception e) {
					logger.warn(e.getMessage());
				}
			}
		}			
	}
	
	private void createWith(Var start, Var end, VarCalendar calendar, VarList value) {
		setCalendar(calendar);
		// The last returned interval is never filled, so end acts as an exclusive bound; value j
		// goes to interval j.
		List<UTCDate> indexes = this.calendar.getCalendar().getIntervals(start.DATE().getDate(), end.DATE().getDate());
		for(int j = 0; j < indexes.size()-1; j++) {
			add(new VarDate(indexes.get(j)), getValue(value.get(j)));
		}
	}
	
	private void createWith(VarList start, VarList end, VarCalendar calendar, VarList value) {
		int first = -1;
		for(int i = 0; i < start.getElements().size(); i++) {
			if(isDate(start.get(i)) && i > first && first == -1) {
				first = i;
			}
		}
		if(first == -1) {
			throw new OpenDSLRuntimeException(ErrorCodes.PROPERTY_GET_ERROR, "", "DATE", start.getId());
		}
		setCalendar(calendar);
		// vc walks the value list across all ranges, so values are consumed in order over every
		// start/end pair. Intervals beyond the last value are skipped.
		int vc = 0;
		for (int i=first; i < start.getElements().size(); i++) {
			Var v = start.get(i);
			Var e = end.get(i);
			List<UTCDate> indexes = 
					this.calendar.getCalendar().getIntervals(v.DATE().getDate(), e.DATE().getDate());
			for(int j = 0; j < indexes.size()-1; j++) {
				if(vc<value.size()) {
					add(new VarDate(indexes.get(j)), getValue(value.get(vc)));
				}
				vc+=1;			
			}
		}
	}
	
	private boolean isDate(Var var) {
		return var.DATE_NULL()!=null;
	}

	/**
	 * Adds a new value to the end of the timeseries, the date is set by the calendar 
	 * @param context The OpenDSL context, used for exceptions
	 * @param value The value to add
	 * @return This TimeSeries
	 */
	@ODSLMethod(
			description = "Adds a new value to the end of the timeseries using the calendar", 
			params = {
				@ODSLParameter(name = "value", type = "Scalar", description = "The value or values to add")
				}
		)
	public VarTimeSeries addValue(OpenDSLContext context, VarScalar value) {
		// The next date is the calendar step after the last value. For an empty series, an
		// off-calendar start is first moved back to the previous calendar point and kept as the
		// new start. The value is cloned so later changes to the argument do not reach the series.
		if(start == null) {
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, context.getCurrentLinePosition(), value.getValue(), "TimeSeries does not have a start date set");
		}
		VarDate next = new VarDate(start);
		if(data.size() > 0) {
			UTCDate last = data.get(data.size()-1).getTime();
			next = this.calendar.next(new VarDate(last));			
		} else {
			if(calendar.getCalendar().ensureIndex(start) == -1) {
				start = calendar.getCalendar().alignBackwards(start);
				next = new VarDate(start);
			}
		}
		return add(new TimeValue().setTime(next.getDate()).setValue(value._clone()));
	}

	/**
	 * Adds a new value to the timeseries
	 * @param index The date/time index for adding the new item
	 * @param value The value to add
	 * @return This TimeSeries
	 */
	@ODSLMethod(
			description = "Adds a new value to the timeseries", 
			params = {
					@ODSLParameter(name = "index", type = "Date", description = "The date/time of the value to add"),
					@ODSLParameter(name = "value", type = "Any", description = "The value or values to add")
				}
		)
	public VarTimeSeries add(VarDate index, Var value) {
		// A list value is spread over consecutive calendar dates from index, one value per date.
		if(value instanceof VarList) {
			VarList values = (VarList)value;
			VarList dates = calendar.getDatesFrom(index, values.getElements().size());
			for(int i = 0; i < values.getElements().size(); i++) {
				VarDate vd = (VarDate)dates.get(i);
				add(new TimeValue().setTime(vd.getDate()).setValue(values.get(i)));
			}
			return this;
		} else {
			return add(new TimeValue().setTime(index.getDate()).setValue(value));
		}
	}
	
	/**
	 * Adds an array of values to the timeseries using the calendar, the first observation is set by the start date
	 * @param start The date/time of the first value to add
	 * @param values The values to add
	 * @return This TimeSeries
	 */
	@ODSLMethod(
			description = "Adds an array of values to the timeseries", 
			params = {
					@ODSLParameter(name = "start", type = "Date", description = "The start date/time of the values to add"),
					@ODSLParameter(name = "values", type = "Array", description = "The values to add")
				}
		)
	public VarTimeSeries add(VarDate start, Var... values) {
		VarList dates = calendar.getDatesFrom(start, values.length);
		for(int i = 0; i < values.length; i++) {
			VarDate vd = (VarDate)dates.get(i);
			add(new TimeValue().setTime(vd.getDate()).setValue(values[i]));
		}
		return this;		
	}
	
	/**
	 * Adds a new value to the timeseries
	 * @param index The date/time index for adding the value
	 * @param value The value to add
	 * @param status An optional String status value
	 * @return This TimeSeries
	 */
	@ODSLMethod(
			description = "Adds a new value to the timeseries", 
			params = {
					@ODSLParameter(name = "index", type = "Date", description = "The date/time of the value to add"),
					@ODSLParameter(name = "value", type = "Any", description = "The value to add"),
					@ODSLParameter(name = "status", type = "String or array", description = "The status of the value to add")}
		)
	public VarTimeSeries add(VarDate index, Var value, String... status) {
		TimeValue tv = new TimeValue().setTime(index.getDate()).setValue(value);
		if(status != null && status.length > 0) {
			for(String s : status) {
				tv.getStatus().set(s);
			}
		}
		return add(tv);
	}	

	@Override
	public void add(Var item) {
		// Only TimeValue items are accepted; anything else is ignored.
		if(item instanceof TimeValue) {
			add((TimeValue)item);
		}
	}

	@Override
	public void add(int index, Var item) {
		if(item instanceof TimeValue) {
			add((TimeValue)item);
		} else if (item instanceof VarScalar){
            // index is read as seconds since the epoch in UTC, so 86400 becomes 1970-01-02T00:00.
            // Items that are neither TimeValue nor scalar are ignored.
            LocalDateTime ldt = LocalDateTime.ofEpochSecond(index, 0, ZoneOffset.UTC);
            add(new VarDate(new UTCDate(ldt)), item);
        }
	}

	
	/**
	 * Adds an item to the TimeSeries, number of values in the timeseries is determined by the calendar
	 * @param tv The timevalue to add
	 * @return this TimeSeries
	 */
	public VarTimeSeries add(TimeValue tv) {
		return add(tv, false);
	}
	
	private void applyPrecision(TimeValue tv) {
		// When the precision stores, the value is replaced by its formatted string. Either way the
		// series' own Precision object is attached, so later changes to it reach these values.
		if(precision.isStore()) {
			String value = precision.format(tv.getValue().getValue());
			tv.getValue().setValue(value);
		}
		tv.getValue().setPrecision(precision);
	}
	
	/**
	 * Central insert path; every other add ends here. It keeps the rule that the value at list
	 * position i belongs to the i-th calendar interval counted from start, which get(UTCDate)
	 * relies on. With align false an off-calendar time throws INDEX_ALIGN; with align true the
	 * time is moved back to the previous calendar point.
	 */
	public VarTimeSeries add(TimeValue tv, boolean align) {
		// A value whose scalar text is empty is stored as a missing value of the series data type.
		if(tv.getValue().SCALAR().getValue().equals("")) {
			tv.setValue(new VarMissingValue(getDataType()));
		}
		validateDataType(tv.getValue());
		applyPrecision(tv);
		// A result of -1 means the time is not a calendar point. A result of 1 inserts at the
		// computed position below; any other result replaces the value already there.
		int indexType = calendar.getCalendar().ensureIndex(tv.getTime());
		if(indexType == -1 && align == false) {
			throw new OpenDSLRuntimeException(ErrorCodes.INDEX_ALIGN, "", tv.getTime().toString(), calendar.getCalendar().getCode());
		}
		if(indexType == -1) {
			tv.setTime(calendar.getCalendar().alignBackwards(tv.getTime()));
		}
		if(start == null) {
			start = tv.getTime();
			data.add(tv);
		} else {
			// Gaps are padded with missing values so the list position matches the interval count.
			// Example: with values for Jan 1 and Jan 2 and getIntervals returning five dates for
			// Jan 1 to Jan 5, adding Jan 5 pads positions 2 to 4 and then puts the new value at
			// position 4.
			if(tv.getTime().isAfter(start)) {
				List<UTCDate> indexes = calendar.getCalendar().getIntervals(start, tv.getTime());
				for(int i = data.size(); i < indexes.size() - (indexType == 1 ? 1 : 0); i++) {
					UTCDate index = indexes.get(i);
					data.add(new TimeValue().setTime(index).setValue(new VarMissingValue(getDataType())));
				}
				if(indexType == 1) {
					data.add(indexes.size() - 1, tv);
				} else {
					data.set(indexes.size() - 1, tv);
				}
			} else if(tv.getTime().isBefore(start)) {
				List<UTCDate> indexes = calendar.getCalendar().getIntervals(tv.getTime(), start);
				List<TimeValue> newdata = new ArrayList<>();
				newdata.add(tv);
				for(int i = 1; i < indexes.size()-1; i++) {
					UTCDate index = indexes.get(i);
					newdata.add(new TimeValue().setTime(index).setValue(new VarMissingValue(getDataType())));
				}
				newdata.addAll(data);
				data = newdata;
				start = tv.getTime();				
			} else {
				if(data.size() == 0) {
					data.add(tv);
				} else {
					data.set(0, tv);
				}
			}
		}
		return this;
	}
	
	/**
	 * Replaces the observations with a list of TimeValues
	 * 
	 * @param values The list of values
	 * @return This TimeSeries
	 */
	public VarTimeSeries addObservations(List<TimeValue> values) {
		// The given list becomes the data itself, without checks or padding; an empty list leaves
		// start unchanged.
		this.data = values;
		if(data.size() > 0) {
			start = data.get(0).getTime();
		}		
		return this;
	}
	
	/**
	 * Adds a list of values to the timeseries using the calendar, the first observation is set by the start date
	 * @param values The list of values to add (can include new start date/time value pairs)
	 * @return This TimeSeries
	 */
	public VarTimeSeries addAll(VarList values) {
		addAll(values.getElements());
		return this;
	}	
	
	/**
	 * Adds a list of values to the timeseries using the calendar, the first observation is set by the start date
	 * @param values The list of values to add (can include new start date/time value pairs)
	 * @return This TimeSeries
	 */
	public VarTimeSeries addAll(List<Var> values) {
		// Three modes. If the series is empty with no start, only object elements holding both
		// index and value are taken, in list order, and start is the first such index; other
		// elements are ignored. If it is empty with a start, values go on consecutive calendar
		// intervals from start without data type checks, precision or alignment. If it is not
		// empty, values go through add from start onward, so they replace existing values from the
		// first position rather than appending.
		if(data.size() == 0) {
			if(start == null) {
				for(Var v : values) {
					if(v.getType() == VarType.Object) {
						DynamicProperties p = v.DYNAMIC().getProperties();
						if(p.get("index")!=null && p.get("value")!=null) {
							data.add(new TimeValue().setTime(p.get("index").DATE().getDate()).setValue(p.get("value")));
							if(start == null) {
								start = p.get("index").DATE().getDate();
							}
						}
					}
				}
			} else {
				UTCDate current = new UTCDate(start);
				for(Var v : values) {
					data.add(new TimeValue().setTime(current).setValue(v));
					current = calendar.getCalendar().nextInterval(current);
				}				
			}
		} else {
			UTCDate current = new UTCDate(start);
			for(Var v : values) {
				add(new TimeValue().setTime(current).setValue(v));
				current = calendar.getCalendar().nextInterval(current);
			}				
		}		
		return this;
	}
	
	@Override
	public Var get(Var index) {
		// Numeric indexes are list positions, dates use the calendar lookup, and anything else
		// gives VarNull.
		if(index.SCALAR().isNumeric()) {
			return get(index.SCALAR().getIntValue());				
		} else if(index.DATE_NULL()!=null) {
			return get(index.DATE().getDate());
		} else {
			return new VarNull();
		}
	}	
	
	@Override
	public Var get(int index) {
		// Positions at or beyond the end give VarNull rather than an exception.
		if(index < data.size()) {
			return data.get(index);
		}
		return new VarNull();
	}
	
	@Override
	public List<Var> getElements() {
		// A copy of the list, though the TimeValue objects in it are shared.
		return new ArrayList<>(data);
	}	
	
	public Var getAbsolute(UTCDate date) {
		if(date.isBefore(start)) {
			return null;
		} else {
			TimeValue tv;
			// Unlike get, the range here starts and ends at the value's own time, so only an exact
			// time match returns the value. Dates before start return null rather than a missing
			// value.
			int period = calendar.getCalendar().getIntervals(start, date).size();
			if(period <= data.size()) {
				tv = data.get(period-1);
			} else {
				tv = data.get(data.size()-1);
			}
			UTCDateRange tvrange = new UTCDateRange(tv.getTime(), tv.getTime());
			if(tvrange.isWithin(date)) {
				return tv.getValue();
			} else {
				return new VarMissingValue();
			}
		}
	}
	/**
	 * Gets the value for a date
	 * @param date The date to retrieve
	 * @return The value or a missing value
	 */
	@Override
	public Var get(UTCDate date) {
		if(start == null || data.isEmpty() || date.isBefore(start)) {
			return new VarMissingValue(); 
		} else if(date.equals(start)) {
			return data.get(0).getValue();
		} else {
			TimeValue tv;
			
			// period is the count of calendar intervals from start to date, so period-1 is the
			// expected list position. Past the end of the data it falls back to the last value. It
			// then steps back while the value lies after the requested date, which covers lists
			// that are shorter or have holes.
			int period = calendar.getCalendar().getIntervals(start, date).size();
			if(period > 0 && period <= data.size()) {
				tv = data.get(period-1);
			} else {
				tv = data.get(data.size()-1);
				period = data.size()-1;
			}
			while(tv.getTime().isAfter(date) && period > 0) {
				period-=1;
				tv = data.get(period);
			}
			// A value only answers for dates inside its own period, from its time to the
			// calendar's end of that period; any other date gets a missing value.
			UTCDateRange tvrange = new UTCDateRange(tv.getTime(), calendar.getCalendar().endOfPeriod(null,tv.getTime()));
			if(tvrange.isWithin(date)) {
				return tv.getValue();
			} else {
				return new VarMissingValue();
			}				
		}
	}
	
	/**
	 * Gets the TimeValue for a date
	 * @param date The date to retrieve the TimeValue for
	 * @return The TimeValue or null, note this method searches all values
	 */
	public TimeValue getTimeValue(UTCDate date) {
		for(TimeValue tv : data) {
			if(tv.getTime().equals(date)) {
				return tv;
			}
		}
		return null;
	}
	
	/**
	 * Gets the start date for the TimeSeries
	 * @return The starting date and time.
	 */
	public UTCDate getStart() {
		return start;
	}	
	
	/**
	 * With no data this is the start, which may be null.
	 */
	public UTCDate getEnd() {
		if (data.size() > 0) {
			return data.get(data.size()-1).getTime();
		}
		return getStart();
	}
	
	public LocalDateTime getStartAsLocalDateTime() {
		return start.getLocalDateTime();
	}
	
	public LocalDate getStartAsLocalDate() {
		return start.getLocalDate();
	}
	
	public VarDate getStartAsVarDate() {
		return start==null ? null : new VarDate(start);
	}
	
	public String getStartString() {
		return start==null ? "" : start.toString();
	}
	
	public String getEndString() {
		UTCDate end = getEnd();
		return end==null ? "" : end.toString();
	}
	
	/**
	 * Gets the length of the timeseries 
	 * @return The number of observations in this TimeSeries
	 */
	@Override
	public int size() {
		return data.size();
	}

	/**
	 * Adds a timeseries to this timeseries, each value of the passed in timeseries is applied to this one 
	 * @param other The other timeseries to add to this timseries
	 * @return This TimeSeries
	 */
	@ODSLMethod(
			description = "Adds a timeseries to this timeseries, each value of the passed in timeseries is applied to this", 
			params = {
					@ODSLParameter(name = "other", type = "TimeSeries", description = "The other timeseries to add to this")
				}
		)
	public VarTimeSeries add(VarTimeSeries other) {
		if (other!=null) {
			// The other series' TimeValue objects are inserted as they are, not copied, and
			// applyPrecision then changes their values, so both series share them. Each one must
			// sit on this calendar or the add throws.
			other.data.forEach(this::add);
		}
		return this;
	}
	
	@Override
	public Var applyChanges(Var update) {
		if(update instanceof VarTimeSeries) {
			VarTimeSeries updated = (VarTimeSeries)update;
			VarTimeSeries result = add(updated);
			result.properties.applyChanges(updated.properties);
			result.description = updated.description;
			return result;
		}
		return this;
	}	
	
	/**
	 * Gets the list of observation values, no dates, just values
	 * @return The VarList of observation values
	 */
	@ODSLProperty(description = "The list of values for this timeseries, returned as a list of Vars")
	public VarList getObservations() {
		VarList vl = new VarList();
		for(TimeValue v : data) {
			vl.add(v.getValue());
		}
		return vl;
	}
	
	/**
	 * Gets the list of time values for this TimeSeries
	 * @return The VarList of time values
	 */
	@ODSLProperty(description = "The list of time observations for this timeseries, returned as a list of TimeValues")
	public VarList getValues() {
		VarList vl = new VarList();
		vl.getElements().addAll(data);
		return vl;
	}
	
	public double[] getValuesAsDoubles() {
		return getTimeValues().stream().mapToDouble(tv -> tv.getValue().getDoubleValue()).toArray();
	}
	
	public VarScalar[] getValuesAsScalars() {
		List<VarScalar> results = new ArrayList<>();
		getTimeValues().forEach(tv -> results.add(tv.getValue()));
		return results.toArray(new VarScalar[0]);
	}
	
	/**
	 * Extracts a date range from this timeseries into a new timeseries
	 * @param start The start date/time of the range
	 * @param end The end date/time of the range
	 * @return A new TimeSeries containing the range extracted
	 */
	@ODSLMethod(
			description = "Creates a new TimeSeries from a range of values from this TimeSeries", 
			params = {
					@ODSLParameter(name = "start", type = "Date", description = "The date/time of the start of the range to extract"),
					@ODSLParameter(name = "end", type = "Date", description = "The date/time of the end of the range to extract")
				}
		)
	public VarTimeSeries range(UTCDate start, UTCDate end) {
		// _clone does not copy _id, so it is set here to keep the identity.
		VarTimeSeries result = (VarTimeSeries)_clone();
		result._id = _id;
		result.withRange(start, end);
		return result;
	}
	
	@ODSLMethod(
			description = "Changes this timeseries to match the provided date range", 
			params = {
					@ODSLParameter(name = "start", type = "Date", description = "The date/time of the start of the range to extract"),
					@ODSLParameter(name = "end", type = "Date", description = "The date/time of the end of the range to extract")
				}
		)	
	public void withRange(UTCDate start, UTCDate end) {
		// Narrows this series in place. A range wholly outside the data, or a series with no
		// start, leaves it empty.
		List<TimeValue> tvdata = new ArrayList<>();
		if(this.start == null || start.isAfter(getEnd()) || end.isBefore(this.start)) {
			data = tvdata;
			return;
		}
		this.start = null;
		List<UTCDate> indexes = new ArrayList<>();
		// Sparse calendars do not enumerate the range, so they take the filter branch below, which
		// keeps existing values between start and end inclusive.
		if(!(calendar.getCalendar() instanceof SparseCalendar)) {
			indexes = calendar.getCalendar().getIntervals(start, end);
		}
		if(indexes.size() > 0) {
			// The new start is the first calendar point of the range, even if no value exists
			// there.
			this.start = indexes.get(0);
			List<TimeValue> tvl = getTimeValues();
			int istart = 0;
			TimeValue tv = null;
			for(int i = 0; i < tvl.size(); i++) {
				tv = tvl.get(i);
				if(tv.getTime().equals(this.start) || tv.getTime().isAfter(this.start)) {
					istart = i;
					break;
				}
			}
			// tv stays null only when the series has no values; then every calendar point gets a
			// "NaN" value.
			if(tv == null) {
				for(UTCDate d : indexes) {
					tvdata.add(new TimeValue().setTime(d).setValue("NaN"));
				}
				data = tvdata;
				return;
			}
			// Calendar points and values are walked together in time order. A matching value is
			// cloned, so the result shares no TimeValue with the source. A calendar point later
			// than the current value starts a forward scan for an exact match. A calendar point
			// earlier than the current value gets a "NaN" value.
			for(UTCDate d : indexes) {
				if(d.equals(tv.getTime())) {
					tvdata.add((TimeValue)tv._clone());
					istart++;
					if(istart < tvl.size()) {
						tv = tvl.get(istart);
					}
				} else if(tv.getTime().isBefore(d)) {
					for(int i =  istart; i < tvl.size(); i++) {
						tv = tvl.get(i);
						if(tv.getTime().equals(d)) {
							tvdata.add((TimeValue)tv._clone());
							istart = i;
							break;
						} else if(tv.getTime().isAfter(d)) {
							istart = i;
							break;
						}
					}
				} else {
					tvdata.add(new TimeValue().setTime(d).setValue("NaN"));
				}
			}
			data = tvdata;
		} else {
			// Values are taken to be in time order, and the loop stops at the first value after
			// end. start becomes the first kept value, or stays null if none is kept.
			for(TimeValue tv : getTimeValues()) {
				if(tv.getTime().isAfter(end)) {
					break;
				} else {
					if(tv.getTime().equals(start) || tv.getTime().isAfter(start)) {
						tvdata.add((TimeValue)tv._clone());
						if(this.start == null) {
							this.start = tv.getTime();
						}
					}
				}
			}
			data = tvdata;
		}
	}
	

	/**
	 * Extracts the last n items from this timeseries into a new timeseries
	 * @param n The number of items to extract
	 * @return A new TimeSeries containing the range extracted
	 */
	@ODSLMethod(
			description = "Creates a new TimeSeries using the last n values from this TimeSeries", 
			params = { 
					@ODSLParameter(name ="n", type = "Integer", description = "The number of observations to extract")
				}
		)
	public VarTimeSeries last(int n) {
		// Values are re-added to a cleared copy with alignment on, so start is reset to the first
		// kept value. An n larger than the size keeps everything.
		VarTimeSeries result = (VarTimeSeries)_clone();
		result._id = _id;
		result.clear();
		if(n > size()) {
			n = size();
		}
		for(int i = size()-n; i < size(); i++) {
			result.add((TimeValue)data.get(i)._clone(),true);
		}
		return result;
	}	
	
	/**
	 * Extracts items from this timeseries from a specified start date to the end of the timeseries
	 * @param start The start value for extraction
	 * @return A new TimeSeries containing the changes version of the timeseries
	 */
	@ODSLMethod(
			description = "Creates a new TimeSeries from a specified start date", 
			params = {
					@ODSLParameter(name = "start", type = "Date", description = "The start date for the new Timeseries")
				}
		)
	public VarTimeSeries from(UTCDate start) {
		return range(start, getEnd());
	}	
	
	@Override
	public void clear() {
		data = new ArrayList<>();
		start = null;
	}
	
	/**
	 * Gets the list of time values for this TimeSeries
	 * @return The VarList of time values with the local timezone applied
	 */
	@ODSLProperty(description = "The list of time observations for this timeseries, returned as a list of TimeValues in the local timezone of this TimeSeries")
	public VarList getLocalValues() {
		VarList vl = new VarList();
		data.forEach(tv -> {
			TimeValue tmp = (TimeValue)tv._clone();
			ZonedDateTime zdt = tmp.getTime().getLocalDateTime().atZone(ZoneId.of("UTC"));
			// Stored times are read as UTC and shown in the series timezone, or UTC when none is
			// set, without storing it. Example: 12:00 UTC in Europe/Paris in summer is 14:00.
			zdt = zdt.withZoneSameInstant(ZoneId.of(getTimezone("UTC")));
			tmp.setTime(new TimeZonedDate(zdt));
			vl.add(tmp);
		});
		return vl;
	}
	
	/**
	 * Gets the list of time values for this TimeSeries
	 * @return The list of time values
	 */
	public List<TimeValue> getTimeValues() {
		// Returns the live list, not a copy; getElements is the copying variant.
		return data;
	}	
	
	/**
	 * Gets the last n time values from this timeseries
	 * @param context The OpenDSL context, used for exceptions
	 * @param n The number of items to return
	 * @return A list containing the last n time values
	 */
	@ODSLMethod(
			description = "Returns a list of the last N values from this TimeSeries", 
			params = { 
					@ODSLParameter(name ="n", type = "Integer", description = "The number of observations to return, must be 1 or greater")
				}
		)
	public List<TimeValue> getLastNValues(OpenDSLContext context, int n) {
		if(n<1) {
			throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLinePosition(), "You need to provide a number > 0 for the last number of values to return");
		}
		// Both returns share the live list: the whole list when it is shorter than n, otherwise a
		// subList view. Changes through either affect this series.
		if(data.size() < n) {
			return data;
		}
		int to = data.size();
		int from = data.size()-n;
		return data.subList(from, to); 
	}
	
	/**
	 * Set the calendar for this TimeSeries, note that it is only possible to set the calendar when the TimeSeries is empty
	 * @param calendar The calendar to use for this TimeSeries
	 * @return This TimeSeries
	 */
	public VarTimeSeries setCalendar(VarCalendar calendar) {
		// The calendar fixes what each list position means, so it cannot change once there is
		// data. An intraday calendar also switches the value type to BASIC; set the value type
		// after this call to override that.
		if(data.size() > 0) {
			throw new OpenDSLRuntimeException(ErrorCodes.UNSUPPORTED_OPERATION, "setCalendar", "Timeseries that already has data");
		}
		this.calendar = calendar;
		//if we're intraday default to basic values
		if(this.calendar.getCalendar() instanceof IntradayCalendar) {
			setValueType(TimeValueType.BASIC);
		}
		return this;
	}
	
	/**
	 * Get the TimeSeries calendar
	 * @return The VarCalendar for this timeseries
	 */
	public VarCalendar getCalendar() {
		return calendar;
	}
	
	/**
	 * How the data was measured, can be beginning, end, summed, averaged, high or low.
	 * @return The method as a TimeSeriesObserved enum
	 */
	@ODSLProperty(description = "How the data was measured, can be beginning, end, summed, averaged, high or low")
	public TimeSeriesObserved getObserved() {
		return observed;
	}
	
	/**
	 * How the data was measured, can be beginning, end, summed, averaged, high or low.
	 * @param observed The observed type
	 * @return This Timeseries
	 */
	public VarTimeSeries setObserved(TimeSeriesObserved observed) {
		this.observed = observed;
		return this;
	}

    @Override
    public VarType getType() {
        return VarType.TimeSeries;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        _id = id;
        return this;
    }
    
	@Override
	public Var _clone() {
		// The copy holds the same start object and wraps the same Calendar. _id, status, checks,
		// objtype, dataid, objid, subtype, scaling and autoScaleChecked are not copied. The value
		// type is set last because setCalendar defaults intraday series to BASIC.
		VarTimeSeries vts = new VarTimeSeries(start, calendar.getCalendar());
		vts.data = new ArrayList<>();
		data.forEach(tv -> vts.data.add((TimeValue)tv._clone()));
		vts.setCurrency(currency);
		vts.setUnits(units);
		vts.setTimezone(timezone);
		vts.setTenor(tenor);
		vts.setDataType(dataType);
		vts.setName(name);
		vts.setDescription(description);
		vts.setSource(source);
		if(properties != null) {
			vts.setProperties(properties._clone());
		}
		vts.setPrecision(new Precision(precision));
		vts.setObserved(observed);
		vts.setValueType(valueType);		
		return vts;
	}

	@Override
	public DynamicProperties getProperties() {
		return properties;
	}
	
	/**
	 * Set the properties for this time series
	 * @param properties The properties to set
	 * @return This TimeSeries
	 */
	public VarTimeSeries setProperties(DynamicProperties properties) {
		this.properties = properties;
		return this;
	}	
	
	/**
	 * The description of this timeseries
	 * @return The description, can be empty if not provided
	 */
	@ODSLProperty(description = "The description of this timeseries")
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description for this timeseries
	 * @param description The description to set
	 * @return This Timeseries
	 */
	public VarTimeSeries setDescription(String description) {
		this.description = description;
		return this;
	}
	
	/**
	 * The source of this timeseries
	 * @return The source, can be null if not provided
	 */
	@ODSLProperty(description = "The source of this timeseries")
	public String getSource() {
		return source;
	}

	/**
	 * Set the source for this timeseries
	 * @param source The source to set
	 * @return This Timeseries
	 */
	public VarTimeSeries setSource(String source) {
		this.source = source;
		return this;
	}
	
	@Override
	@ODSLProperty(description = "The ISO currency of this timeseries")
	public String getCurrency() {
		return currency;
	}

	public VarTimeSeries setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	@Override
	@ODSLProperty(description = "The ISO units of this timeseries")
	public String getUnits() {
		return units;
	}

	public VarTimeSeries setUnits(String units) {
		this.units = units;
		return this;
	}
	
	@ODSLProperty(description = "The tenor of this timeseries")
	public String getTenor() {
		return tenor;
	}

	public VarTimeSeries setTenor(String tenor) {
		this.tenor = tenor;
		return this;
	}

	@Override
	@ODSLProperty(description = "The timezone of this timeseries, defaults to UTC")
	public String getTimezone() {
		// Reading the timezone stores UTC in the field when none is set; the overload below does
		// not store anything.
		if(timezone == null) {
			timezone = "UTC";
		}
		return timezone;
	}
	
	public String getTimezone(String defaultIfMissing) {
		return timezone == null ? defaultIfMissing : timezone;
	}	

	public VarTimeSeries setTimezone(String timezone) {
		this.timezone = timezone;
		return this;
	}

	/**
	 * Get the defined datatype for this timeseries
	 * @return The datatype, defaults to 'any'
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * Sets the allowed datatype for this timeseries
	 * @param dataType Either 'numeric' or 'string' or 'any', defaults to 'any' if not called
	 * @return This Timeseries
	 */
	public VarTimeSeries setDataType(String dataType) {
		this.dataType = dataType;
		return this;
	}

	/**
	 * Get the value type, can be TimeValueType.BASIC (no status) or TimeValueType.TRACKED (with status)
	 * For intraday timeseries we default to BASIC.
	 * @return The value type as a TimeValueType
	 */
	public TimeValueType getValueType() {
		return valueType;
	}

	/**
	 * Set the value type for this TimeSeries
	 * @param valueType Whether to use BASIC (no observation status) or TRACKED (observation status), default is TRACKED
	 * @return The TimeSeries
	 */
	public VarTimeSeries setValueType(TimeValueType valueType) {
		this.valueType = valueType;
		return this;
	}
	
	public VarTimeSeries setValueType(String valueType) {
		// valueOf needs the exact constant name and throws on anything else.
		this.valueType = TimeValueType.valueOf(valueType);
		return this;
	}	
	
	/**
	 * @return the name set for this timeseries if not set it's an empty string.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set for this timeseries. defaults to an empty string
	 * @return This timeseries
	 */
	public VarTimeSeries setName(String name) {
		this.name = name;
		return this;
	}

	private void validateDataType(Var v) {
		// "any" is compared case-sensitively, while the other types ignore case. A string type
		// accepts any scalar, numeric ones included.
		if(getDataType().equals("any")) {
			return;
		}
		if(v == null) {
			throw new OpenDSLRuntimeException(ErrorCodes.DATATYPE_ERROR, "", "null");
		}
		if(getDataType().equalsIgnoreCase("numeric") && v.getType() == VarType.Scalar && v.SCALAR().isNumeric()) {
			return;
		}
		if(getDataType().equalsIgnoreCase("string") && v.getType() == VarType.Scalar) {
			return;
		}		
		throw new OpenDSLRuntimeException(ErrorCodes.DATATYPE_ERROR, "", v+" is not of type "+getDataType());
	}
	
	/**
	 * Converts a copy of this timeseries to a new currency and units
	 */
	@ODSLMethod(
			description = "Convert this timeseries using currency and units", 
			params = { 
					@ODSLParameter(name ="currency", type = "String", description = "The currency to convert to"),
					@ODSLParameter(name ="units", type = "String", description = "The units to convert to")
				}
		)
	public VarTimeSeries convert(OpenDSLContext context, String currency, String units) {
		ConversionOptions options = new ConversionOptions().setCurrency(currency).setUnits(units);
		return (VarTimeSeries)convert(options, context);
	}	

	@Override
	public Convertible convert(ConversionOptions options, OpenDSLContext context) {
		// Outside the execution visitor the series is returned unconverted.
		if(!context.isExecutionVisitor()) {
			return this;
		}
		// A copy is converted, and its start is then taken from the first converted value.
		VarTimeSeries result = (VarTimeSeries)_clone();
		ConversionAction action = new ConversionAction(this, options, context);
		for(TimeValue tv : result.data) {
			action.convert(tv, tv.getTime());
		}
		result.setCurrency(options.getCurrency());
		result.setUnits(options.getUnits());
		result.setTimezone(options.getTimezone());
		if(result.data.size() > 0) {
			result.start = result.data.get(0).getTime();
		}		
		return result;
	}

	@Override
	public VarReference getReference() {
		return getReference("data");
	}

	/**
	 * Flags values that are not in the calendar, doesn't re-order or reset the start date
	 */
	public void realign() {
		if(data == null || data.size() == 0) {
			return;
		}
		if(calendar.getCalendar() instanceof SparseCalendar) {
			return;
		}

		List<UTCDate> indexes = calendar.getCalendar().getIntervals(start, getEnd());
		// Values are only checked when their count differs from the calendar's count between start
		// and end. Off-calendar values get the NIC quality and a note naming the calendar. Sparse
		// calendars are never checked.
		if(indexes.size() != data.size()) {
			for(TimeValue tv : data) {
				if(!calendar.getCalendar().includes(tv.getTime())) {
					tv.getStatus().set(Status.Quality.NIC);
					tv.getStatus().addQualityInfo("Not In Calendar: "+calendar.getCode());
				}
			}
		}
	}
	
	/**
	 * Sorts the contents of this timeseries by time
	 */
	public void sort() {
		if(data.size() <= 0) {
			return;
		}
		// Keyed by time, so values that share a time collapse into the last one. start is not
		// updated.
		SortedMap<UTCDate, TimeValue> sm = new TreeMap<>();
		data.forEach(tv -> sm.put(tv.getTime(), tv));
		data = new ArrayList<>();
		sm.forEach((k,v) -> data.add(v));
	}
	
	/**
	 * Takes the metadata from a new tracked version of the timeseries and merges into this metadata
	 * @param newvar The new version of the timeseries
	 * @return boolean True if anything has been updated 
	 */
	public boolean mergeMetaData(VarTimeSeries newvar) {
		boolean changed = false;		
		if(newvar.getUnits() != null && !newvar.getUnits().isEmpty()) {
			setUnits(newvar.getUnits());
			changed = true;
		}
		
		if(newvar.getCurrency() != null && !newvar.getCurrency().isEmpty()) {
			setCurrency(newvar.getCurrency());
			changed = true;
		}
		
		if(newvar.getDescription() != null && !newvar.getDescription().isEmpty()) {
			setDescription(newvar.getDescription());
			changed = true;
		}
		
		if(newvar.getName() != null && !newvar.getName().isEmpty()) {
			setName(newvar.getName());
			changed = true;
		}
		
		if(newvar.getSource() != null && !newvar.getSource().isEmpty()) {
			setSource(newvar.getSource());
			changed = true;
		}
		
		// getTimezone never returns null, so this branch always runs and sets at least UTC. It
		// also stores UTC in newvar when that series had no timezone.
		if(newvar.getTimezone() != null && !newvar.getTimezone().isEmpty()) {
			setTimezone(newvar.getTimezone());
			changed = true;
		}
		
		if(newvar.getTenor() != null && !newvar.getTenor().isEmpty()) {
			setTenor(newvar.getTenor());
			changed = true;
		}
		
		if(newvar.getSubtype() != null && !newvar.getSubtype().isEmpty()) {
			setSubtype(newvar.getSubtype());
			changed = true;
		}
		
		if(newvar.getValueType() != null && !newvar.getValueType().equals(valueType)) {
			valueType = newvar.valueType;
			changed = true;
		}
		
		if(newvar.getPrecision() != null && (precision == null || !precision.equals(newvar.getPrecision()))) {
			setPrecision(newvar.precision);
			changed = true;
		}
		
		// observed defaults to end, so this normally reports a change even when the value is the
		// same.
		if(newvar.getObserved() != null) {
			setObserved(newvar.getObserved());
			changed = true;
		}
		
		// Status and checks are copied over without affecting the returned flag.
		withStatus(newvar.getStatus());
		
		setChecks(newvar.getChecks());
		
		// Keys only present here are kept. Keys from newvar are added, or replaced when their
		// values differ.
		for(String key : newvar.getProperties().keys()) {
			if(getProperties().get(key) == null) {
				getProperties().add(key, newvar.getProperties().get(key));
				changed = true;
			} else {
				Var val = getProperties().get(key);
				Var newval = newvar.getProperties().get(key);
				if(!val.equals(newval)) {
					getProperties().add(key, newvar.getProperties().get(key));
					changed = true;
				}
			}
		}
		return changed;
	}
	
	/**
	 * The overall status
	 * @return The status of this timeseries
	 */
	public Status getStatus() {
		return status;
	}
	
	/**
	 * Sets the status from another versionedvar status information
	 * @param s The status to copy from
	 * @return This Timeseries
	 */
	public VarTimeSeries withStatus(Status s) {
		// Copies each field into the existing status object instead of keeping a reference to s.
		this.status.set(s.getQuality());
		this.status.set(s.getSource());
		this.status.set(s.getReliability());
		this.status.set(s.getProcessed());
		this.status.setSourceInfo(s.getSourceInfo())
			.setReliabilityInfo(s.getReliabilityInfo())
			.setQualityInfo(s.getQualityInfo())
			.setProcessedInfo(s.getProcessedInfo());
		return this;
	}	

	public List<String> getChecks() {
		return checks;
	}

	public VarTimeSeries setChecks(List<String> checks) {
		this.checks.clear();
		this.checks.addAll(checks);
		return this;
	}	
	
	public String getObjtype() {
		return objtype;
	}

	public VarTimeSeries setObjtype(String objtype) {
		this.objtype = objtype;
		return this;
	}

	public String getDataid() {
		return dataid;
	}

	public VarTimeSeries setDataid(String dataid) {
		this.dataid = dataid;
		return this;
	}

	public String getObjid() {
		return objid;
	}

	public VarTimeSeries setObjid(String objid) {
		this.objid = objid;
		return this;
	}
	
	public String getSubtype() {
		return subtype;
	}

	public VarTimeSeries setSubtype(String subtype) {
		this.subtype = subtype;
		return this;
	}

	public Precision getPrecision() {
		return precision;
	}

	/**
	 * null is ignored, so precision is never null.
	 */
	public VarTimeSeries setPrecision(Precision precision) {
		if(precision != null) {
			this.precision = precision;
		}
		return this;

	}

	public int getScaling() {
		return scaling;
	}

	public VarTimeSeries setScaling(int scaling) {
		this.scaling = scaling;
		return this;
	}

	public boolean isAutoScaleChecked() {
		return autoScaleChecked;
	}

	public VarTimeSeries setAutoScaleChecked(boolean autoScaleChecked) {
		this.autoScaleChecked = autoScaleChecked;
		return this;
	}
	
	@ODSLMethod(
			description = "Add a quality check directly to this Timeseries", 
			params = { 
					@ODSLParameter(name ="check", description = "The text for the check, e.g. 'missing'", type = "String")
				}
		)
	public VarTimeSeries addCheck(String check) {
		checks.add(check);
		return this;
	}

	@Override
	public void performBasicValidation(String id) {
		// Only the start is checked; a series with no start passes.
		if(start != null && start.isBefore(UTCDate.of(1900, 1, 1))) {
			throw new OpenDSLRuntimeException(ErrorCodes.FAILED_BASIC_VALIDATION, id+":"+_id, "Start date is before 1900");
		}
	}
	
	public VarMatrix toMatrix(OpenDSLContext context) {
		// Default row calendar: intraday series get daily rows, daily series get monthly rows, and
		// anything else gets yearly rows, all without fill.
		if(calendar.getCalendar().isIntraday()) {
			return toMatrix(context, new DailyCalendar(), false);
		}
		if(calendar.getCalendar() instanceof DailyCalendar) {
			return toMatrix(context, new MonthlyCalendar(), false);
		}
		return toMatrix(context, new MonthlyCalendar("YEARLY","Yearly Calendar", 12), false);
	}

	/**
	 * Names are matched case-insensitively. The VarCalendar overload below fills by default.
	 */
	public VarMatrix toMatrix(OpenDSLContext context, String cal, boolean fill) {
		if (cal.equalsIgnoreCase("day")) {
			return toMatrix(context, new DailyCalendar(), fill);
		}
		if (cal.equalsIgnoreCase("week")) {
			return toMatrix(context, new WeeklyCalendar(), fill);
		}
		if (cal.equalsIgnoreCase("month")) {
			return toMatrix(context, new MonthlyCalendar(), fill);
		}
		if (cal.equalsIgnoreCase("year")) {
			return toMatrix(context, new MonthlyCalendar("YEARLY","Yearly Calendar", 12), fill);
		}
		throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLineNumber(), "Row calendar parameter must be either day, week, month or year");
	}
	
	public VarMatrix toMatrix(OpenDSLContext context, VarCalendar rowCalendar) {
		return toMatrix(context, rowCalendar, true);
	}	
	
	public VarMatrix toMatrix(OpenDSLContext context, VarCalendar rowCalendar, boolean fill) {
		return toMatrix(context, rowCalendar.getCalendar(), fill);
	}
	
	public VarMatrix toMatrix(OpenDSLContext context, Calendar rc, boolean fill) {
		return VarConversion.TimeseriesToMatrix(context, this, rc, fill);
	}
}
