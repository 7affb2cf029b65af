/*
 * Registers sixteen list and value helpers for loading data, most of which take a VarList and
 * build a new VarList element by element. The list helpers unwrap a VarDynamicObject element to
 * its "content" field, handle null or empty values on their own branch, and hand back the input
 * untouched when it is not a list. Number helpers turn a locale tag into a Locale through
 * getLocale and parse with NumberFormat; date helpers parse through DateHelper or SimpleDateFormat
 * and wrap results in VarDate. Most parse failures are swallowed, but formatDateLocale throws, and
 * replaceValues keeps compiled patterns in a static cache shared by every instance.
 */
package com.velralor.function;

import com.velralor.calendar.DateHelper;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;

import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class LoaderFunctions extends AbstractFunctionHolder implements FunctionHolder {

	/**
	 * Compiled patterns keyed by the raw regex text, shared by all instances, so replaceValues
	 * compiles each distinct regex once; entries are never removed.
	 */
	private static Map<String, Pattern> cachePatterns = new HashMap<String, Pattern>();

	public LoaderFunctions() {
	}

	@Override
	public String getCategory() {
		return "Loader: Functions that help with the ETL process";
	}

	@Override
	public List<Function> getFunctions() {
		List<Function> functions = new ArrayList<Function>();
		functions.add(new Function().setName("formatValues").setHolder(this));
		functions.add(new Function().setName("formatValue").setHolder(this));
		functions.add(new Function().setName("formatDateLocale").setHolder(this));
		functions.add(new Function().setName("formatListValues").setHolder(this));
		functions.add(new Function().setName("replaceValues").setHolder(this));
		functions.add(new Function().setName("replaceEmptyValues").setHolder(this));
		functions.add(new Function().setName("removeEmpty").setHolder(this));
		functions.add(new Function().setName("formatDates").setHolder(this));
		functions.add(new Function().setName("formatDatesWithLocale").setHolder(this));
		functions.add(new Function().setName("formatHarvestDates").setHolder(this));
		functions.add(new Function().setName("firstElementOf").setHolder(this));
		functions.add(new Function().setName("lastElementOf").setHolder(this));
		functions.add(new Function().setName("matches").setHolder(this));
		functions.add(new Function().setName("initialiseList").setHolder(this));
		functions.add(new Function().setName("reverseList").setHolder(this));
		functions.add(new Function().setName("toPropertySet").setHolder(this));
		return functions;
	}
	
	/**
	 * Converts one locale-formatted number to plain decimal text; for example "1.234,5" with
	 * locale "de-DE" parses to 1234.5, which then goes through GlobalOptions.getPreciseNumber and
	 * is returned as that BigDecimal's string.
	 */
	public Var formatValue(Var value, Var locale) {

		NumberFormat nf = NumberFormat.getInstance(getLocale(locale));

		// Null or empty input is returned as is, without parsing.
		if(value == null || value.SCALAR().getValue().isEmpty()) return value;

        try {
			String result = "";

			// values without a decimal or grouping separator are returned unchanged
            try {
				char dsp = new DecimalFormatSymbols(getLocale(locale)).getDecimalSeparator();
				char gsp = new DecimalFormatSymbols(getLocale(locale)).getGroupingSeparator();
				
				if (!value.SCALAR().getValue().contains(String.valueOf(dsp)) && !value.SCALAR().getValue().contains(String.valueOf(gsp))) {
                    return value;
                }

                // A leading minus is skipped by starting the parse at index 1 and restoring the
                // sign with mult, so "-1,234.5" in en-US parses "1,234.5" to 1234.5 and becomes
                // -1234.5.
                ParsePosition parsePosition = new ParsePosition(0);
                int mult = 1;
                if(value.SCALAR().getValue().startsWith("-")) {
                    parsePosition = new ParsePosition(1);
                    mult = -1;
                }

                // NumberFormat.parse with a ParsePosition stops at the first character it cannot
                // use, so trailing text is ignored.
                double dnum = nf.parse(value.SCALAR().getValue(), parsePosition).doubleValue();
                dnum = dnum * mult;

                BigDecimal bd = GlobalOptions.getPreciseNumber(dnum);
                return new VarScalar(bd.toString());
            } catch (Exception e) {
                return value;
            }

        } catch (Exception e) {
            return value;
        }		
	}

	/**
	 * Parses date text with a SimpleDateFormat pattern and locale tag, reading it as UTC, and
	 * returns a VarDate.
	 */
	public Var formatDateLocale(Var date, Var format, Var locale) {
		try {
            DateFormatSymbols sym = DateFormatSymbols.getInstance(Locale.forLanguageTag(locale.SCALAR().getValue()));
            // Any tag containing "es" gets the Spanish month and short month names listed here, so
            // text such as "Ene" or "Diciembre" parses.
            if(locale.SCALAR().getValue().contains("es")) {
                sym.setMonths(
                        new String[]{"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"});
                sym.setShortMonths(
                        new String[]{"Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic"});
            }
            SimpleDateFormat sdf = new SimpleDateFormat(format.SCALAR().getValue(), sym);
            // Parsing in UTC and converting back at UTC keeps the clock fields exactly as written,
            // with no shift from the JVM's default zone.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

			Date dt = sdf.parse(date.SCALAR().getValue());
            UTCDate localeDate = new UTCDate(LocalDateTime.ofInstant(dt.toInstant(), ZoneId.of("UTC")));
            return new VarDate(localeDate);
		} catch (Exception e) {
			// Unlike the list date helpers, a failure here stops the caller with an exception
			// naming the input and pattern.
			throw new RuntimeException("Cannot parse " + date + " as a date using pattern: " + format);
		}
	}
	
	/**
	 * Applies formatValue to every element; null or empty elements are copied as they are.
	 */
	public Var formatListValues(Var object, Var locale) {
		Var ret = object;
		if (ret instanceof VarList) {
			VarList ele = (VarList) object;
			VarList nlist = new VarList();
			for (int i = 0; i < ele.size(); i++) {
				ret = ele.get(i);
				Var v = ret;
				if (ret instanceof VarDynamicObject) {
					VarDynamicObject obj = (VarDynamicObject) ret;
					v = obj.get("content");
				}
				if(v == null || v.SCALAR().getValue().isEmpty()) {
					nlist.add(v);
				} else {
					nlist.add(formatValue(v, locale));
				}				
			}
			// nlist is only empty when the input list was, and then ret still holds the input
			// list.
			if (nlist.size() > 0) {
				return nlist;
			}
		}
		return ret;
	}

	/**
	 * For each scalar element, splits on breaker, a regex as String.split uses it, and parses the
	 * token at index as a number; for example "EUR 1,234.5" with breaker " ", index 1 and "en-US"
	 * gives "1234.5".
	 */
	public Var formatValues(Var object, Var breaker, Var index, Var locale) {
		Var ret = object;
		NumberFormat nf = NumberFormat.getInstance(getLocale(locale));

		if (ret instanceof VarList) {
			VarList ele = (VarList) object;
			VarList nlist = new VarList();
			for (int i = 0; i < ele.size(); i++) {
				ret = ele.get(i);
				Var v = ret;
				if (ret instanceof VarDynamicObject) {
					VarDynamicObject obj = (VarDynamicObject) ret;
					v = obj.get("content");
				}
				if(v == null || v.SCALAR().getValue().isEmpty()) {
					nlist.add(v);
				} else {
					try {
						// Non-scalar elements add nothing, so the result can be shorter than the
						// input.
						if (v.getType() == VarType.Scalar) {
							String val = v.SCALAR().getValue();
							String[] tokens = val.split(breaker.SCALAR().getValue());

							String result = "";

							// If the value has too few tokens, the whole value is parsed instead;
							// an unparsable token ends up as "" through format.
							if (tokens.length > index.SCALAR().getIntValue()) {
								result = format(nf, tokens[index.SCALAR().getIntValue()]);
								try {
									double dnum = nf.parse(tokens[index.SCALAR().getIntValue()]).doubleValue();
									result = Double.toString(dnum);
								} catch (Exception e) {
								}
							} else {
								result = format(nf, val);
							}

							nlist.add(new VarScalar(result));
						}
					} catch (Exception e) {
					}
				}				
			}
			return nlist;
		}
		return ret;
	}

	/**
	 * Returns "true" as soon as one element, or the single scalar, matches the whole regex,
	 * otherwise "false".
	 */
	public Var matches(Var regex, Var object) {
		Var ret = object;

		if (ret instanceof VarList) {
			VarList ele = (VarList) object;
			for (int i = 0; i < ele.size(); i++) {
				ret = ele.get(i);
				Var v = ret;
				if (ret instanceof VarDynamicObject) {
					VarDynamicObject obj = (VarDynamicObject) ret;
					v = obj.get("content");
				}
				if (v != null && v.SCALAR().getValue() != null) {
					// Pattern.matches needs the entire string to match, so "ab" does not match
					// "a".
					boolean b = Pattern.matches(regex.SCALAR().getValue(), v.SCALAR().getValue());
					if (b) {
						return new VarScalar("", "true");
					}
				}
			}
		} else if (ret != null && ret.SCALAR().getValue() != null) {
			boolean b = Pattern.matches(regex.SCALAR().getValue(), ret.SCALAR().getValue());
			if (b) {
				return new VarScalar("", "true");
			}
		}

		return new VarScalar("", "false");
	}

	/**
	 * Substitutes a fresh scalar holding defaultValue for every null or empty element, keeping
	 * list length.
	 */
	public Var replaceEmptyValues(Var object, Var defaultValue) {
		Var ret = object;

		if (ret instanceof VarList) {
			VarList ele = (VarList) object;
			VarList nlist = new VarList();
			for (int i = 0; i < ele.size(); i++) {
				ret = ele.get(i);
				Var v = ret;
				if (ret instanceof VarDynamicObject) {
					VarDynamicObject obj = (VarDynamicObject) ret;
					v = obj.get("content");
				}
				if(v != null && !v.SCALAR().getValue().isEmpty()) {
					nlist.add(v);
				} else {
					nlist.add(new VarScalar(defaultValue.SCALAR().getValue()));
				}
			}
			if (nlist.size() > 0) {
				return nlist;
			}
		}
		return ret;
	}

	/**
	 * Drops null and empty elements; unlike its siblings it returns the new list even when it ends
	 * up empty.
	 */
	public Var removeEmpty(Var object) {
		Var ret = object;

		if (ret instanceof VarList) {
			VarList ele = (VarList) object;
			VarList nlist = new VarList();
			for (int i = 0; i < ele.size(); i++) {
				ret = ele.get(i);
				Var v = ret;
				if (ret instanceof VarDynamicObject) {
					VarDynamicObject obj = (VarDynamicObject) ret;
					v = obj.get("content");
				}
				if(v != null && v.SCALAR().getValue().length() > 0) {
					nlist.add(v);
				}
			}
			return nlist;
		}
		return ret;
	}

	/**
	 * Runs Matcher.replaceAll on each element, so "$1" in replacement refers to a capture group;
	 * null values are copied as they are.
	 */
	public Var replaceValues(Var object, Var regex, Var replacement) {
		Var ret = object;
		Pattern pattern = cachePatterns.get(regex.SCALAR().getValue());
		if (pattern == null) {
			pattern = Pattern.compile(regex.SCALAR().getValue());
			cachePatterns.put(regex.SCALAR().getValue(), pattern);
		}

		if (ret instanceof VarList) {
			VarList ele = (VarList) object;
			VarList nlist = new VarList();
			for (int i = 0; i < ele.size(); i++) {
				ret = ele.get(i);
				Var v = ret;
				if (ret instanceof VarDynamicObject) {
					VarDynamicObject obj = (VarDynamicObject) ret;
					v = obj.get("content");
				}
				if (v != null && v.SCALAR().getValue() != null) {
					String rval = pattern.matcher(v.SCALAR().getValue()).replaceAll(replacement.SCALAR().getValue());
					nlist.add(new VarScalar(rval));
				} else {
					nlist.add(v);
				}
			}
			if (nlist.size() > 0) {
				return nlist;
			}
		}
		return ret;
	}

	public Var formatDates(Var object, Var concat, Var format) {
		// A null locale makes formatDatesWithLocale use the two-argument DateHelper.parse.
		return formatDatesWithLocale(object, concat, format, null);
	}

	/**
	 * concat must be "startYear/endYear", such as "2023/2024". Without a "/", the endYear split below throws.
	 */
	public Var formatHarvestDates(Var object, Var concat, Var format) {
		// Parses day and month values that lack a year by adding the season's year, moving to the
		// second year once dates go backwards.
		Var ret = object;

		String startYear = null;
		String endYear = null;

		UTCDate prev = null;

		if(concat != null && !concat.SCALAR().getValue().isEmpty()) {
			String concatyear = concat.SCALAR().getValue();
			startYear = concatyear.split("/")[0];
			endYear = concatyear.split("/")[1];
		}

		if (ret instanceof VarList) {
			VarList ele = (VarList) object;
			VarList nlist = new VarList();
			for (int i = 0; i < ele.size(); i++) {
				ret = ele.get(i);
				Var v = ret;
				if (ret instanceof VarDynamicObject) {
					VarDynamicObject obj = (VarDynamicObject) ret;
					v = obj.get("content");
				}
				if(v == null || v.SCALAR().getValue().isEmpty()) {
					nlist.add(v);
				} else {					
					UTCDate d = null;
					if (v.getType() == VarType.Scalar) {
						String val = v.SCALAR().getValue();

						// Values of six characters or fewer are taken to lack a year; for example
						// "15/11" becomes "15/11/2023".
						if (val != null && val.length() <= 6) {
							val += "/" + startYear;
						}

						try {
							d = DateHelper.parse(val, format.SCALAR().getValue());

							// A date earlier than the previous one means the sequence wrapped;
							// with concat "2023/2024", "20/12/2023" followed by "05/01" first
							// parses as "05/01/2023", which is earlier, so it is reparsed as
							// "05/01/2024" and later values keep 2024.
							if (prev != null && prev.isAfter(d)) {
								startYear = endYear;
								val = v.SCALAR().getValue() + "/" + startYear;
								d = DateHelper.parse(val, format.SCALAR().getValue());
							}
							prev = d;

						} catch (Exception e) {
						}

						if (d != null) {
							nlist.add(new VarDate(d));
						} else {
							nlist.add(new VarScalar(val));
						}
					}
				}
			}
			if (nlist.size() > 0) {
				return nlist;
			}
		}
		return object;
	}
	
	/**
	 * Parses each scalar element with DateHelper, in the given locale when one is passed;
	 * unparsable values stay as text and non-scalar elements add nothing.
	 */
	public Var formatDatesWithLocale(Var object, Var concat, Var format, String locale) {
		Var ret = object;
		if (ret instanceof VarList) {
			VarList ele = (VarList) object;
			VarList nlist = new VarList();
			for (int i = 0; i < ele.size(); i++) {
				ret = ele.get(i);
				Var v = ret;
				if (ret instanceof VarDynamicObject) {
					VarDynamicObject obj = (VarDynamicObject) ret;
					v = obj.get("content");
				}
				if(v == null || v.SCALAR().getValue().isEmpty()) {
					nlist.add(v);
				} else {	
					UTCDate d = null;
					if (v.getType() == VarType.Scalar) {
						String val = v.SCALAR().getValue();
	
						if (concat != null && !concat.SCALAR().getValue().isEmpty()) {
							val += concat;
						}
	
						try {
							if (locale != null) {
								d = DateHelper.parse(val, format.SCALAR().getValue(), locale);
							} else {
								d = DateHelper.parse(val, format.SCALAR().getValue());
							}
						} catch (Exception e) {
						}
						if (d != null) {
							nlist.add(new VarDate(d));
						} else {
							nlist.add(new VarScalar(val));
						}
					}
				}				
			}
			if (nlist.size() > 0) {
				return nlist;
			}
		}
		return object;
	}

	/**
	 * Splits a tag such as "fr-CA" into language and country; any other shape, or null, falls back
	 * to en_US.
	 */
	private NumberFormat getFormatWithCountry(Var locale) {
		String language = "en";
		String country = "US";

		if (locale != null && locale.SCALAR().getValue() != null) {
			String[] tokens = locale.SCALAR().getValue().split("-");
			if (tokens.length == 2) {
				language = tokens[0];
				country = tokens[1];
			}
		}
		return NumberFormat.getInstance(new Locale(language, country));
	}

	/**
	 * Returns "" when the text cannot be parsed as a number.
	 */
	private String format(NumberFormat nf, String val) {
		String result = "";
		try {
			double dnum = nf.parse(val).doubleValue();
			result = Double.toString(dnum);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * A null locale or value falls back to en-US.
	 */
	private Locale getLocale(Var locale) {
		if(locale != null && locale.SCALAR().getValue() != null) {
			return Locale.forLanguageTag(locale.SCALAR().getValue());
		}
		return Locale.forLanguageTag("en-US");
	}

	/**
	 * Returns the index, as text, of the first element equal to value ignoring case, or "-1" if
	 * none is found or the input is not a list; for ["a", "B", "b"] and "b" this gives "1".
	 */
	public Var firstElementOf(Var object, Var value) {
		Var ret = object;

		if (ret instanceof VarList) {
			VarList elements = (VarList) object;
			int size = elements.getElements().size();
			for (int i = 0; i < size; i++) {
				if (elements.get(i).SCALAR().getValue().equalsIgnoreCase(value.SCALAR().getValue())) {
					return new VarScalar("" + i);
				}
			}
		}
		return new VarScalar("-1");
	}

	/**
	 * Scans from the end, so the same ["a", "B", "b"] and "b" gives "2".
	 */
	public Var lastElementOf(Var object, Var value) {
		Var ret = object;

		if (ret instanceof VarList) {
			VarList elements = (VarList) object;
			int size = elements.getElements().size();
			for (int i = size - 1; i >= 0; i--) {
				if (elements.get(i).SCALAR().getValue().equalsIgnoreCase(value.SCALAR().getValue())) {
					return new VarScalar("" + i);
				}
			}
		}
		return new VarScalar("-1");
	}

	/**
	 * Builds a list of size entries, each its own VarScalar copy of defaultValue, or "" when it is
	 * null; zero or a negative size gives an empty list.
	 */
	public VarList initialiseList(Var size, Var defaultValue) {
		VarList nlist = new VarList();
		if(size != null) {
			int ls = size.SCALAR().getIntValue();
			for (int i = 0; i < ls; i++) {
				if(defaultValue != null) {
					nlist.add(new VarScalar(defaultValue.SCALAR().getValue()));
				} else {
					nlist.add(new VarScalar(""));
				}
			}
		}
		return nlist;
	}

	public Var reverseList(Var object) {
		if (object != null && object instanceof VarList) {
			VarList values = (VarList)object;
			// Collections.reverse changes the list returned by getElements and the same VarList
			// object is returned, not a new one.
			Collections.reverse(values.getElements());
			return values;
		}
		return object;
	}

	/**
	 * Parses "a=1,b=2" into an object with a set to "1" and b to "2"; a token without exactly one
	 * "=", such as "c" or "d=e=f", is skipped, and spaces are not trimmed.
	 */
	public Var toPropertySet(Var properties) {
		VarDynamicObject object = new VarDynamicObject();
		if(properties != null && properties.SCALAR().getValue() != null) {
			String values = properties.SCALAR().getValue();
			String []tokens = values.split(",");
			if(tokens != null && tokens.length > 0) {
				for(int i=0;i<tokens.length;i++) {
					String []keys = tokens[i].split("=");
					if(keys != null && keys.length == 2) {
						object.set(keys[0], new VarScalar(keys[1]));
					}
				}
			}
		}
		return object;
	}
}
