/*
 * Keeps one shared UpdateManager that reads device properties, asks a SOAP service for this
 * device's update plan, and keeps boolean flags in the "Common" shared preferences.
 * loadDeviceProps fills deviceProps from getprop and HardwareInfo. checkUpdate sends those fields
 * to SoapClient.getMachineInfo, so it sends whatever deviceProps holds at that moment unless
 * loadDeviceProps has run first. A response is kept in updateResponse and logged with code "1" and
 * its plan id. No response is logged with code "2".
 */
package com.lanrarex.onekeyrom.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.lanrarex.onekeyrom.device.HardwareInfo;
import com.lanrarex.onekeyrom.shell.CommandRunner;
import com.lanrarex.onekeyrom.util.SoapClient;
import com.lanrarex.onekeyrom.util.UiUtil;

/**
 * 检查是否有新版本
 */
public class UpdateManager {
	
	/**
	 * These public flags are separate from the preference keys of similar names, and the
	 * preference methods neither read nor write them.
	 */
	public boolean versionUpgrade = false;
	public boolean wifiStatus = false;
	public boolean cleanRom = false;
	public String machineName = "";
	
	public UpdateResponse updateResponse;
	public String deviceId = "";
	public DeviceProps deviceProps = new DeviceProps();
	
	private static UpdateManager instance;
	
    /**
     * The instance is built on the first call, and every later call returns that same object.
     */
    public static UpdateManager getInstance() {
        if(null == instance) {
            instance = new UpdateManager();
        }

        return instance;
    }
	
	
	public void checkUpdate(Activity activity) {
		
		// deviceId is stored on the instance before any telephony read, so it is set even if later
		// steps fail.
		deviceId = UiUtil.getDeviceId(activity);
		
		String imeiString = "";
		String imsiString = "";
		// Each null from TelephonyManager becomes "", so the log calls never receive null. If a
		// read throws, for example a SecurityException when the permission is missing, the
		// remaining values stay "".
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			imeiString = tm.getDeviceId();
			if (imeiString == null) imeiString = "";
			imsiString = tm.getSubscriberId();
			if (imsiString == null) imsiString = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			UpdateResponse response = SoapClient.getMachineInfo(deviceProps.model, deviceProps.device, deviceProps.board, deviceProps.product, deviceProps.hardware, deviceId, activity);
	
			// On a null response, updateResponse keeps its earlier value, and the log gets an
			// empty plan id.
			if(null == response) {
				SoapClient.sendMachineLog("2", "", deviceId, imeiString, imsiString, activity);
			} else {	
	             updateResponse = response;
	             // An empty name leaves machineName at its earlier value.
	             if(!updateResponse.machineName.equals("")) this.machineName = updateResponse.machineName;	     
	             // The planId goes out as a decimal string, so 42 is sent as "42".
	             SoapClient.sendMachineLog("1", String.valueOf(updateResponse.planId), deviceId, imeiString, imsiString, activity);  
	        }       
	        
		} catch (Exception e) {
			// Exceptions from the SOAP calls are printed and swallowed, so checkUpdate never
			// throws. updateResponse may already be replaced when a later step fails.
			e.printStackTrace();
		}
       
        
	}
	
	
	
	
    /**
     * commit writes synchronously, so the value is stored by the time this returns. The
     * versionUpgrade field is not changed.
     */
    public void setVersionUpgrade(Context context,boolean upgrade) {
		SharedPreferences preferences = context.getSharedPreferences("Common", 
			    context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("versionupgrade", upgrade);
		editor.commit();
	}
	
   public boolean isVersionUpgrade(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Common", 
			    Activity.MODE_PRIVATE);
		// Returns true when the key has never been written.
		return preferences.getBoolean("versionupgrade", true);
	}
   
   /**
    * Every getprop read runs before any field is assigned.
    */
   public void loadDeviceProps() {
       String board, release, model, device, hardware, product, description;
       // Each getprop result is stripped of newlines and surrounding whitespace before use.
       description = CommandRunner.execute("getprop", "ro.build.description", "/").replace("\n", "").trim();
       release = CommandRunner.execute("getprop", "ro.build.version.release", "/").replace("\n", "").trim();
       model = CommandRunner.execute("getprop", "ro.product.model", "/").replace("\n", "").trim();
       device = CommandRunner.execute("getprop", "ro.product.device", "/").replace("\n", "").trim();
       hardware = CommandRunner.execute("getprop", "ro.hardware", "/").replace("\n", "").trim();
       product = CommandRunner.execute("getprop", "ro.build.product", "/").replace("\n", "").trim();
       board = CommandRunner.execute("getprop", "ro.product.board", "/").replace("\n", "").trim();

       // Storage figures come from HardwareInfo and are written alongside the getprop values.
       deviceProps.mobileVolume =  HardwareInfo.getMobileVolume();
       deviceProps.mobileFreeVolume =  HardwareInfo.getMobileFreeVolume();
       deviceProps.sdVolume =  HardwareInfo.getSdVolume();
       deviceProps.sdFreeVolume =  HardwareInfo.getSdFreeVolume();
       deviceProps.buildDescription = description;
       deviceProps.release = release;
       deviceProps.model = model;
       deviceProps.device = device;
       deviceProps.hardware = hardware;
       deviceProps.product = product;
       deviceProps.board = board;
   }
	
    public void setWifiStatus(Context context,boolean status) {
		SharedPreferences preferences = context.getSharedPreferences("Common", 
			    context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("wifistatus", status);
		editor.commit();
	}
	
   public boolean isWifiStatus(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Common", 
			    Activity.MODE_PRIVATE);
		return preferences.getBoolean("wifistatus", true);
	}
   
   /**
    * No method here writes "cleanrom", so this returns true unless other code stores the key.
    */
   public boolean isCleanRom(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Common", 
			    Activity.MODE_PRIVATE);
		return preferences.getBoolean("cleanrom", true);
   }

   

}
