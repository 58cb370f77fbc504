package co.renvotec.instalogo.util;

import co.renvotec.instalogo.C;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * Json Helper class extracts data from JsonObject 
 *
 */

public class JsonHelper {
	

	/** 
	 * Does the JsonObject have atrribute
	 * @param js  JsonObject
	 * @param attr Attribute  
	 * @return Does JsonObject has attribute
	 */

	public static boolean isNotNull(JsonObject js, String attr) {
		// A missing key and an explicit JSON null both give false.
		return js != null && js.get(attr) != null
				&& !js.get(attr).isJsonNull();	
	}

	/**
	 * Gets the String attribute from JsonObject
	 * @param js - JsonObject
	 * @param attr - Attribute(key)
	 * @return JsonObject - String 
	 */
	public static String getString(JsonObject js, String attr) {
		// A missing key or JSON null gives null. Conversion errors from Gson still reach the
		// caller.
		try {
			return (js != null && js.get(attr) != null && !js.get(attr)
					.isJsonNull()) ? js.get(attr).getAsString() : null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Gets the Int attribute from JsonObject
	 * @param js - JsonObject
	 * @param attr - Attribute(key)
	 * @return JsonObject - int 
	 */
	public static Integer getInt(JsonObject js, String attr) {
		// This returns a boxed Integer so that absence can be null. Unboxing the result into an
		// int throws when the key is absent. A non-numeric value throws NumberFormatException.
		try {
			return (js != null && js.get(attr) != null && !js.get(attr)
					.isJsonNull()) ? js.get(attr).getAsInt() : null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Gets the Long attribute from JsonObject
	 * @param js - JsonObject
	 * @param attr - Attribute(key)
	 * @return JsonObject - long 
	 */
	public static Long getLong(JsonObject js, String attr) {
		try {
			return (js != null && js.get(attr) != null && !js.get(attr).isJsonNull()) ? js
					.get(attr).getAsLong() : null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Gets the Boolean attribute from JsonObject
	 * @param js - JsonObject
	 * @param attr - Attribute(key)
	 * @return JsonObject - Boolean 
	 */
	public static Boolean getBoolean(JsonObject js, String attr) {
		try {
			return (js != null && js.get(attr) != null && !js.get(attr)
					.isJsonNull()) ? js.get(attr).getAsBoolean() : null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Gets the Float attribute from JsonObject
	 * @param js - JsonObject
	 * @param attr - Attribute(key)
	 * @return JsonObject - Float
	 */
	public static Float getFloat(JsonObject js, String attr) {
		try {
			return (js != null && js.get(attr) != null && !js.get(attr)
					.isJsonNull()) ? js.get(attr).getAsFloat() : null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Gets the Double attribute from JsonObject
	 * @param js - JsonObject
	 * @param attr - Attribute(key)
	 * @return JsonObject - Double
	 */
	public static Double getDouble(JsonObject js, String attr) {
		try {
			return (js != null && js.get(attr) != null && !js.get(attr)
					.isJsonNull()) ? js.get(attr).getAsDouble() : null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Gets the Date attribute from JsonObject
	 * @param js - JsonObject
	 * @param attr - Attribute(key)
	 * @return JsonObject - date
	 */
	public static Date getDate(JsonObject js, String attr) {
		// Values are expected in the "yyyy.MM.dd HH:mm:ss" pattern. A missing, null or unparsable
		// value falls back to the fixed 1980 date below instead of null.
		SimpleDateFormat sdf = C.getSimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Date datetime = null;
		try {
			if (js != null && js.get(attr) != null && !js.get(attr).isJsonNull()) {
				datetime = sdf.parse(js.get(attr).getAsString());
			} else {
				datetime = sdf.parse("1980.01.01 00:00:01");
			}
		} catch (ParseException e) {
			try {
				datetime = sdf.parse("1980.01.01 00:00:01");
			} catch (ParseException e2) {
			}
		}
		// This is null only if the fallback string itself fails to parse.
		return datetime;
	}

	/**
	 * getJsonArrayLength
	 * @param js JsonObject
	 * @param attr JsonAttribute
	 * @return length of JsonArray
	 */
	public static int getJsonArrayLength(JsonObject js, String attr) {
		// Returns 0 for a null object, a missing key, JSON null, or a value that is not an array,
		// because getAsJsonArray throws and is caught.
		int length = 0;
		if (js != null) {
			try {
				if (js.get(attr) != null && !js.get(attr).isJsonNull()) {
					length = js.get(attr).getAsJsonArray().size();
				}
			} catch (Exception e) {
				length = 0;
			}
		}
		return length;
	}

	/**
	 * 
	 * Get JsonArray from JsonObject
	 * @param js JsonObject
	 * @param attr JsonAttribute
	 * 
	 * @return JsonArray
	 */
	public static JsonArray getJsonArray(JsonObject js, String attr) {
		// Never returns null. Callers get an empty array whenever the value is absent or not an
		// array, so they can iterate without checks.
		JsonArray jsonArray = new JsonArray();
		if (js != null && js.get(attr) != null && !js.get(attr).isJsonNull()) {
			try {
				jsonArray = js.get(attr).getAsJsonArray();
			} catch (Exception e) {
				jsonArray = new JsonArray();
			}
		}
		return jsonArray;
	}

	/**
	 * getObject - Gets the object from JsonObject
	 * 
	 * @param js 	JSONObject
	 * @param attr  JSONAttribute Post or User etc Java objects
	 * @param selected  Type of object ineture class
	 * @return Object  used in JsonObject
	 */
	public static Object getObject(JsonObject js, String attr, @SuppressWarnings("rawtypes") Class selected) {
		// Same pattern as getDate, so dates inside nested objects parse the same way.
		Gson gson = new GsonBuilder().setDateFormat("yyyy.MM.dd HH:mm:ss")
				.create();
		try {
			if (js != null && js.get(attr) != null)
				if (!js.get(attr).isJsonNull())
					return gson.fromJson(js.get(attr), selected);
				else
					return null;
			else
				return null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Null or empty content gives null. JSON that is not an object, such as an array, throws from
	 * getAsJsonObject.
	 */
	public static JsonObject fromString(String content) {
		JsonObject contentJsonObject = null;
		JsonElement jelem = null;
		if (content != null) {
			Gson gson = new Gson();
			jelem = gson.fromJson(content, JsonElement.class);
			if (jelem != null)
				contentJsonObject = jelem.getAsJsonObject();
		}
		return contentJsonObject;
	}

	/**
	 * Returns the object stored under name, or null when the content is null or empty or that key is
	 * absent. The named value must itself be a JSON object.
	 */
	public static JsonObject fromString(String content, String name) {
		JsonObject jsonObject = JsonHelper.fromString(content);
		if (jsonObject == null || jsonObject.get(name) == null) {
			jsonObject = null;
		} else {
			jsonObject = jsonObject.get(name).getAsJsonObject();
		}
		return jsonObject;
	}
}
