/*
 * Callback for request results: type 1 carries error text, type 3 the body.
 */
package com.lanrarex.onekeyrom.text;

public interface ResponseListener {
	public void onResponse(String data, int type, int requestId);
}
