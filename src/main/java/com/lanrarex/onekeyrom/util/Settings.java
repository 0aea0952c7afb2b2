/*
 * Holds an image address string, a flag that starts false, and a raw untyped HashMap.
 */
package com.lanrarex.onekeyrom.util;

import java.util.HashMap;

public class Settings {
	String imageUrl="http://images.example/pic/item/f8e68dfc5c15f6476c22ebb0.jpg";
	private Boolean enabled = false;
	private HashMap cache = new HashMap();
	

}
