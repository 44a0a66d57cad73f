// Stand-in for the car head-unit (SDL) library, which no registry serves: the HMI levels in which a function is allowed or was disallowed by the user.
package com.velrario.proxy.rpc;

import com.velrario.proxy.rpc.enums.HMILevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HMIPermissions {
	private final List<HMILevel> allowed = new ArrayList<>();
	private final List<HMILevel> userDisallowed = new ArrayList<>();

	public JSONObject serializeJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("allowed", new JSONArray(allowed));
		json.put("userDisallowed", new JSONArray(userDisallowed));
		return json;
	}
}
