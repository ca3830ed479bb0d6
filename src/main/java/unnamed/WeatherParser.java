/*
 * Turns an XML weather response into a WeatherInfo with a pull parser, walking the start tags once
 * from top to bottom and filling the field each recognized tag maps to. Before parsing starts, the
 * result takes the mode from the WeatherRequest and the current time as its timestamp. An "error"
 * tag stops parsing and returns with the error set. A "day" tag runs a nested loop up to its
 * closing tag that builds a DayForecast, with a further nested loop for each "part" that builds a
 * DayPart. Helpers read an element's text and turn it into numbers or dates, falling back to fixed
 * defaults on bad input.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherParser implements ResponseParser2 {
    private static final String LOG_TAG = "[YaSearch:StartupParser]";

    @Override
    public Object parse2(InputStream stream, int status, SearchLibRequest req) throws IOException {
        // Entry point used through ResponseParser2; delegates without change.
        return parseWeather(stream, status, req);
    }

    public WeatherInfo parseWeather(InputStream stream, int status, SearchLibRequest req) throws IOException {
        WeatherInfo result = new WeatherInfo(status);
        // req must be a WeatherRequest, or this cast throws ClassCastException.
        result.mode = ((WeatherRequest) req).getMode();
        result.timestamp = System.currentTimeMillis();
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            final XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(stream, null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    final String tag = parser.getName();
                    if ("error".equals(tag)) {
                        // Keeps the code attribute and ends parsing here; fields read before this
                        // tag stay in the result.
                        result.setError(new ValueHolder(parser.getAttributeValue(null, "code")));
                        return result;
                    } else if ("uuid".equals(tag)) {
                        result.uuid = readText(parser, tag);
                    } else if ("export".equals(tag)) {
                    	result.region = parser.getAttributeValue(null, "region");
                    } else if ("weather".equals(tag)) {
                    	result.city = parser.getAttributeValue(null, "city");
                    	result.url = parser.getAttributeValue(null, "url");
                        // A missing or malformed temp attribute becomes -273 and a bad icon
                        // becomes 0, and both objects are still created.
                        result.temperature = new Temperature(parseTemperature(parser.getAttributeValue(null, "temp")));
                        result.icon = new WeatherIcon(parseInteger(parser.getAttributeValue(null, "icon")));
                        result.time = parser.getAttributeValue(null, "time");
					} else if ("jams".equals(tag)) {
                    	result.jamsIcon = parser.getAttributeValue(null, "icon");
                    	result.jamsLevel = parser.getAttributeValue(null, "level");
					} else if ("wind_speed".equals(tag)) {
                        result.windSpeed = readText(parser, tag);
					} else if ("wind_direction".equals(tag)) {
                        result.windDirection = readText(parser, tag);
					} else if ("humidity".equals(tag)) {
                        result.humidity = readInt(parser, tag);
                    } else if ("pressure".equals(tag)) {
                        result.pressure = readInt(parser, tag);
                    } else if ("weather_type".equals(tag)) {
                        result.weatherType = readText(parser, tag);
                    } else if ("day".equals(tag)) {
                    	// Starts from the current event, which is the opening "day" tag itself, so
                    	// the first pass of the loop reads its date and day_of_week attributes.
                    	int dayEvent = parser.getEventType();
                        DayForecast day = null;
                        // Keeps going through the closing tags of nested elements and stops at the
                        // END_TAG named "day".
                        while (dayEvent != XmlPullParser.END_TAG || (!"day".equals(parser.getName()) && dayEvent != XmlPullParser.END_DOCUMENT)) {
                            if (dayEvent == XmlPullParser.START_TAG) {
                                String dayTag = parser.getName();
                                if ("day".equals(dayTag)) {
                                	String dateText = parser.getAttributeValue(null, "date");
                                	Date date = parseDate(dateText);
                                	int dayOfWeek = parseInteger(parser.getAttributeValue(null, "day_of_week"));
                                	// A date that fails to parse leaves day null, so the parts
                                	// below are skipped and the day is left out of the result.
                                	if (date != null) {
                                		day = new DayForecast(date, dayOfWeek);
                                	}
								} else if ("part".equals(dayTag)) {
									if (day != null) {
	                                	String typeName = parser.getAttributeValue(null, "typename");
	                                	DayPartBuilder partParam = new DayPartBuilder();
	                                	
		                            	// Starts at the opening "part" tag, which matches none of
		                            	// the names below, and stops at the closing "part" tag.
		                            	// Each readText call leaves the parser on the child's end
		                            	// tag, and parser.next() moves past it.
		                            	int partEvent = parser.getEventType();
		                                while (partEvent != XmlPullParser.END_TAG || (!"part".equals(parser.getName()) && partEvent != XmlPullParser.END_DOCUMENT)) {
		                                    if (partEvent == XmlPullParser.START_TAG) {
		                                        String dt = parser.getName();
		                                        if ("temperature".equals(dt)) {
		                                        	partParam.setTemperature(new Temperature(parseTemperature(readText(parser, dt))));
		                                        } else if ("image".equals(dt)) {
		                                        	partParam.setIcon(new WeatherIcon(readInt(parser, dt)));
		                                        } else if ("wind_speed".equals(dt)) {
		                                        	partParam.setWindSpeed(readText(parser, dt));
		                                        } else if ("wind_direction".equals(dt)) {
		                                        	partParam.setWindDirection(readText(parser, dt));
		                                        } else if ("humidity".equals(dt)) {
		                                        	partParam.setHumidity(readInt(parser, dt));
		                                        } else if ("pressure".equals(dt)) {
		                                        	partParam.setPressure(readInt(parser, dt));
		                                        } else if ("weather_type".equals(dt)) {
		                                        	partParam.setWeatherType(readText(parser, dt));
		                                        } else if ("temperature_from".equals(dt)) {
		                                        	partParam.setTemperatureFrom(new Temperature(parseTemperature(readText(parser, dt))));
		                                        } else if ("temperature_to".equals(dt)) {
		                                        	partParam.setTemperatureTo(new Temperature(parseTemperature(readText(parser, dt))));
		                                        } else if ("image2".equals(dt)) {
		                                        	// The color attribute is taken before readText moves
		                                        	// the parser off this start tag, because attributes
		                                        	// can only be read while the parser is on a start
		                                        	// tag.
		                                        	String color = parser.getAttributeValue(null, "color");
		                                        	partParam.setImage(readText(parser, dt), color);
		                                        }
		                                    }
		                                    partEvent = parser.next();
		                                }
		                                
		                                DayPart part = partParam.build();
		                                part.setTypeName(typeName);
		                                // Parts without a typename attribute are not added to the
		                                // day.
		                                if (typeName != null && part != null) {
		                                	day.addPart(typeName, part);
		                                }
									}
                                } 
                            }
                            dayEvent = parser.next();
                        }
                        if (day != null) {
                        	result.days.add(day);
						}
					} else if ("image2".equals(tag)) {
                    	String color = parser.getAttributeValue(null, "color");
                    	// A top-level image2 sets the current image; as in a part, the color is
                    	// read before the text.
                    	String imageName = readText(parser, tag);
                    	result.image = new WeatherImage(imageName, color);
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException ex) {
        }
        // Also reached after an XmlPullParserException, which is swallowed, so a malformed
        // document yields whatever fields were filled before the error.
        return result;
    }

    /**
     * Expects the parser on tagName's start tag and returns the last text event before the
     * matching end tag, or null for an empty element. A nested start tag, or reaching the end of
     * the document, throws AssertionError, which parseWeather does not catch. The parser is left
     * on the end tag.
     */
    private static String readText(final XmlPullParser parser, final String tagName)
            throws IOException, XmlPullParserException {
        String value = null;
        int e = parser.getEventType();
        while (e != XmlPullParser.END_TAG && e != XmlPullParser.END_DOCUMENT) {
            if (e == XmlPullParser.START_TAG) {
                if (!tagName.equals(parser.getName())) {
                    throw new AssertionError("Error accrues while parsing childless tag (" + tagName + "): another start tag ("
                            + parser.getName() + ") was found!");
                }
            } else if (e == XmlPullParser.TEXT) {
                value = parser.getText();
            }
            e = parser.next();
        }
        // At END_DOCUMENT getName() returns null, so this check also fails there.
        if (!tagName.equals(parser.getName())) {
            throw new AssertionError("Error accrues while parsing childless tag (" + tagName + "): another end tag ("
                    + parser.getName() + ") was found!");
        }
        return value;
    }
    
	private static int readInt(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
		String value = null;
		try {
			value = readText(parser, tagName);
			// Trims the text first, so " 65 " gives 65; an empty element, which gives null text,
			// or a non-number logs an error and returns 0.
			return Integer.valueOf(value.trim());
		} catch (NullPointerException | NumberFormatException nfe) {
			DebugLog.error(LOG_TAG, "Bad tag value received. tag: " + tagName + " value: " + value);
			return 0;
		}
	}
	
	private static int parseTemperature(String valueStr) {
		try {
			// Drops plus signs so "+5" parses as 5, while "-3" stays -3. Null or bad text gives
			// -273, which WeatherInfo's parcel form treats as no temperature.
			return Integer.valueOf(valueStr.replace("+", ""));
		} catch (NullPointerException | NumberFormatException nfe) {
			DebugLog.error(LOG_TAG, "Bad temp string received: >" + valueStr + "<");
			return -273;
		}
	}
	
	private static int parseInteger(String valueStr) {
		try {
			// Missing or non-numeric text gives 0.
			return Integer.valueOf(valueStr);
		} catch (NullPointerException | NumberFormatException nfe) {
			DebugLog.error(LOG_TAG, "Bad integer value string received: >" + valueStr + "<");
			return 0;
		}
	}
	
	private static Date parseDate(String valueStr) {
		try {
			// Built on each call with the default locale and time zone; a null or unparsable
			// string gives null, which drops the whole day.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			return format.parse(valueStr);
		} catch (NullPointerException | ParseException nfe) {
			DebugLog.error(LOG_TAG, "Bad date string received: >" + valueStr + "<");
			return null;
		}
	}

}
