/*
 * Picks and caches the contact reader for the running platform: SDK level 5 and above uses
 * ContactAPISdk5, and lower levels use ContactAPISdk3. Callers set a resolver on the instance and
 * then call loadContacts.
 */
package com.lanrarex.onekeyrom.backup;

import android.content.ContentResolver;

public abstract class ContactSource {
	
	private static ContactSource instance;
	 
	public static ContactSource getInstance() {
		if(instance == null) {
			// For example, SDK text 8 parses to 8, which is at least 5, so the Sdk5 class is
			// loaded by name.
			String sdkVersion = android.os.Build.VERSION.SDK;  
			String className = "com.lanrarex.onekeyrom.backup.ContactAPISdk3";
			if (Integer.parseInt(sdkVersion) >= 5) {
				className = "com.lanrarex.onekeyrom.backup.ContactAPISdk5";
			} else {
				className = "com.lanrarex.onekeyrom.backup.ContactAPISdk3";
			}
			try {
				instance = Class.forName(className).asSubclass(ContactSource.class).newInstance();
			} catch (Exception exception) {
				// A class that cannot be loaded or instantiated is rethrown as an
				// IllegalStateException.
				throw new IllegalStateException(exception);
			} 		
		}
		return instance;
	}
    
   public abstract void setContentResolver(ContentResolver contentResolver);
 	  
   public abstract ContactList loadContacts();
}
