/*
 * Callback used only for list requests; detail requests set no listener.
 */
package com.lanrarex.onekeyrom.net;

/**
 * Told how a RequestTask request ended: the error text, or the request code and the body.
 */
public interface RequestListener {
	public void onRequestError(String message);

	public void onRequestSuccess(String what, String obj);
}
