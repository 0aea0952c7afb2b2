/*
 * Mutable record of device fields. Each starts as an empty string, so readers never meet null
 * unless a caller assigns one. The four volume fields hold formatted text, not numbers.
 */
package com.lanrarex.onekeyrom.data;

/**
 * The phone's properties as UpdateManager.loadDeviceProps reads them: getprop values, and the
 * storage figures in GB as text.
 */
public class DeviceProps {
	public String model = "";
	public String device = "";
	public String board = "";
	public String product = "";
	public String hardware = "";
	public String buildDescription = "";
	public String release = "";
	public String mobileVolume = "";
	public String mobileFreeVolume = "";
	public String sdVolume = "";
	public String sdFreeVolume = "";
}
