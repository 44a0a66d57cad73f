// Stand-in for the car head-unit (SDL) library, which no registry serves: a message to or from the head unit.
package com.velrario.proxy;

import java.util.Hashtable;

/**
 * The store holds one entry under the message type ("request", "response" or "notification"):
 * the function's name and its parameters.
 */
public class RPCMessage {
	private final String messageType;
	private final Hashtable<String, Object> store = new Hashtable<>();
	private final Hashtable<String, Object> function = new Hashtable<>();
	private final Hashtable<String, Object> parameters = new Hashtable<>();

	/** Without a function name, a message is named after its class, less a trailing "Response". */
	protected RPCMessage(String messageType, String functionName) {
		this.messageType = messageType;
		function.put("name", functionName != null ? functionName : getClass().getSimpleName().replaceFirst("Response$", ""));
		function.put("parameters", parameters);
		store.put(messageType, function);
	}

	public String getMessageType() {
		return messageType;
	}

	public Hashtable<String, Object> getStore() {
		return store;
	}

	public String getFunctionName() {
		return (String) function.get("name");
	}

	/** A null value removes the parameter. */
	public void setParameter(String key, Object value) {
		if (value == null)
			parameters.remove(key);
		else
			parameters.put(key, value);
	}

	protected Object getParameter(String key) {
		return parameters.get(key);
	}
}
