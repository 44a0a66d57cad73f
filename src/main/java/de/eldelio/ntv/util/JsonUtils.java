package de.eldelio.ntv.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads fields of a JSON object; the optional reads of {@link JSONUtil} under the names their
 * callers use.
 */
public class JsonUtils
{
	/**
	 * Null when the key is absent.
	 */
	public static String optString(JSONObject json, String key) throws JSONException
	{
		return JSONUtil.getOptString(json, key);
	}

	public static int optInt(JSONObject json, String key, int defaultValue) throws JSONException
	{
		return JSONUtil.getOptInt(json, key, defaultValue);
	}

	/**
	 * An absent key throws.
	 */
	public static String getString(JSONObject json, String key) throws JSONException
	{
		return json.getString(key);
	}
}
