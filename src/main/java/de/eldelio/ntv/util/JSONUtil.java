/*
 * Converts objects to and from JSON by reflection and provides a few lookup helpers. writeObject
 * stores the class name next to the result of the object's public no-argument toJSON method.
 * readObject reverses this by loading the named class and calling its public constructor that
 * takes a JSONObject. Each reflection failure is printed and rethrown as a JSONException that
 * names the class, so callers handle one exception type.
 */
package de.eldelio.ntv.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil
{
	public static JSONObject writeObject(Object object) throws JSONException
	{
		try
		{
			final JSONObject topLevelObject = new JSONObject();
			// The output shape is {"className": fully qualified name, "object": toJSON result},
			// and readObject expects exactly these two keys.
			topLevelObject.put("className", object.getClass().getName());

			// getMethod sees only public methods, inherited ones included. If none is found it
			// throws NoSuchMethodException, which is handled below.
			Method method = object.getClass().getMethod("toJSON");

			if (method != null)
			{
				Object ret = method.invoke(object);
				// toJSON must return a JSONObject; any other value, null included, is rejected.
				if (ret instanceof JSONObject)
				{
					topLevelObject.put("object", ret);
					return topLevelObject;
				}
				else
				{
					throw new JSONException("Failed to write object: '" + object.getClass().getName()
							+ "' has invalid return type for method toJSON()");
				}
			}
			else
			{
				throw new JSONException("Failed to write object: '" + object.getClass().getName()
						+ "' is missing method toJSON()");
			}

		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
			throw new JSONException("Failed to write object: '" + object.getClass().getName()
					+ "' is missing method toJSON()");
		}
		catch (InvocationTargetException e)
		{
			// Reached when toJSON itself threw; that exception is printed and replaced by a
			// JSONException.
			e.printStackTrace();
			throw new JSONException("Failed to write object: '" + object.getClass().getName()
					+ "' has invalid method toJSON()");
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			throw new JSONException("Failed to write object: '" + object.getClass().getName()
					+ "' has private  method toJSON()");
		}
	}

	public static Object readObject(JSONObject json) throws JSONException
	{
		try
		{
			// The class must be loadable from this class's loader. A missing className key makes
			// getString throw before any reflection runs.
			Class<?> c = Class.forName(json.getString("className"));

			Constructor<?> constructor = c.getConstructor(JSONObject.class);

			if (constructor != null)
			{
				// Exceptions thrown by the constructor arrive as InvocationTargetException and are
				// reported below as a failed instantiation.
				return constructor.newInstance(json.getJSONObject("object"));
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			throw new JSONException("Class not found: '" + json.getString("className") + "'");
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
			throw new JSONException("Failed to construct object: '" + json.getString("className")
					+ "' cannot be created from JSONObject");
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			throw new JSONException("Failed to instantiate class: '" + json.getString("className") + "'");
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			throw new JSONException("Failed to instantiate class: '" + json.getString("className") + "'");
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			throw new JSONException("Failed to instantiate class: '" + json.getString("className") + "'");
		}
		return null;
	}

	public static String getOptString(JSONObject json, String key) throws JSONException
	{
		return getOptString(json, key, null);
	}

	public static String getOptString(JSONObject json, String key, String defaultValue) throws JSONException
	{
		// The default is used only when the key is absent. A present value that getString cannot
		// read throws instead.
		if (json.has(key))
		{
			return json.getString(key);
		}
		else
		{
			return defaultValue;
		}
	}

	public static int getOptInt(JSONObject json, String key, int defaultValue) throws JSONException
	{
		// As with strings, a present value that cannot be read as an int throws rather than
		// returning the default.
		if (json.has(key))
		{
			return json.getInt(key);
		}
		else
		{
			return defaultValue;
		}
	}

	public static List<String> asStringList(JSONArray array)
	{
		List<String> result = new ArrayList<>(array.length());
		for(int i=0;i<array.length();i++)
		{
			try
			{
				// An entry that cannot be read is printed and skipped, so the list can be shorter
				// than the array.
				result.add(array.getString(i));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The map as a JSON object with one string member per entry.
	 */
	public static JSONObject asJson(Map<String, String> map)
	{
		return new JSONObject(map);
	}
}
