package com.quanebex.json;

/**
 * The JSONException is thrown by the JSON.org classes then things are amiss.
 */
public class JSONException extends Exception {

	/**
	 * Carries only a message; no cause is attached.
	 */
	public JSONException(String msg) {
		super(msg);
	}
}
