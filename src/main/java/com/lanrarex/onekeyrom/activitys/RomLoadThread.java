package com.lanrarex.onekeyrom.activitys;

class RomLoadThread extends Thread {
	final RomActivity romActivity;

	RomLoadThread(RomActivity activity) {
		this.romActivity = activity;
	}

	public void run() {
		// Asks for page pageNumber at pageSize items per page, under code 111.
		romActivity.romRequest.request(111, romActivity.deviceId, String.valueOf(romActivity.pageNumber), String.valueOf(romActivity.pageSize),
				romActivity);
		romActivity.isRequesting = true;
	}
}
