package com.ixvetec.model.factories;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Reads the server's JSON: booleans written as 1/0 or true/false, Unix times, and values that are
 * one object or an array of objects.
 */
public class JsonUtil {

	/** Format of the local date and time fields read by optDate(JSONObject, String, String). */
	private static final String LOCAL_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

	public static boolean optBoolean(JSONObject jsonObject, String name) {
		return optBoolean(jsonObject, name, false);
	}

	/** True for true, "true", "yes" and any non-zero number; defaultValue when the field is absent. */
	public static boolean optBoolean(JSONObject jsonObject, String name, boolean defaultValue) {
		// isNull is true both for an absent key and for a JSON null value.
		if (jsonObject == null || jsonObject.isNull(name)) {
			return defaultValue;
		}
		Object value = jsonObject.opt(name);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			// Any non-zero number is true, for example 0.5 or -1.
			return ((Number) value).doubleValue() != 0;
		}
		// Other text goes by its number: "1" is true, "0" is false, and non-numeric text such as
		// "no" gives defaultValue.
		String text = value.toString().trim();
		if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes")) {
			return true;
		}
		try {
			return Double.parseDouble(text) != 0;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The date of a Unix time in seconds. */
	public static Date optDate(long unixTimeSeconds) {
		// Seconds to milliseconds, for example 90 becomes 90000 ms; there is no range check, and 0
		// gives the 1970 epoch.
		return new Date(unixTimeSeconds * 1000L);
	}

	/** The date from a local date field ("yyyy-MM-dd") and a time field ("HH:mm"), or null. */
	public static Date optDate(JSONObject jsonObject, String dateName, String timeName) {
		// A missing field makes the text unparsable, so null is returned.
		String text = jsonObject.optString(dateName) + " " + jsonObject.optString(timeName);
		try {
			// A new format per call, because SimpleDateFormat is not thread-safe; it parses in the
			// default time zone.
			return new SimpleDateFormat(LOCAL_DATE_TIME_FORMAT, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** value as a list of objects: an array's objects, a single object, or an empty list. */
	public static List<JSONObject> optJSONArray(Object value) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		if (value instanceof JSONObject) {
			result.add((JSONObject) value);
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				// Array entries that are not objects, such as numbers, strings or nulls, are
				// skipped.
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					result.add(item);
				}
			}
		}
		return result;
	}

	public static <T> T optModelObject(JSONObject jsonObject, ModelFactory<T> factory) {
		// Null in, null out, without calling the factory.
		return jsonObject == null ? null : factory.create(jsonObject);
	}

	/** One model object per object of value (an array or a single object). */
	public static <T> List<T> optModelObjectList(Object value, ModelFactory<T> factory) {
		List<T> result = new ArrayList<T>();
		for (JSONObject item : optJSONArray(value)) {
			// Nulls from the factory are kept, so callers filter them where needed.
			result.add(factory.create(item));
		}
		return result;
	}

	/** One model object per child object of jsonObject (an object keyed by id). */
	public static <T> List<T> optModelObjectListFromChildren(JSONObject jsonObject, ModelFactory<T> factory) {
		List<T> result = new ArrayList<T>();
		if (jsonObject != null) {
			// Child objects are taken in the key iteration order of jsonObject; keys whose values
			// are not objects are skipped.
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				JSONObject child = jsonObject.optJSONObject(keys.next());
				if (child != null) {
					result.add(factory.create(child));
				}
			}
		}
		return result;
	}
}
