/*
 * Turns status messages from the flashing steps into rows of the start screen's list. Each handled
 * code builds a map with ItemImage, ItemTitle and ItemText keys, appends it to the activity's
 * listItems and calls notifyDataSetChanged on its listAdapter so the row appears. In most codes
 * obj is the String title of the row.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanrarex.onekeyrom.R;

import java.util.HashMap;

class BrushStatusHandler extends Handler {
	final SelfBrush_StartActivity activity;

	BrushStatusHandler(SelfBrush_StartActivity activity) {
		this.activity = activity;
	}

	/**
	 * The Handler runs on the looper of the thread that built it, so it must be made on the UI
	 * thread for these adapter updates; codes outside 0 to 6 add no row.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Codes 0, 2, 3 and 5 differ only in the status text (success, download, done, normal)
			// and share the shuaji_plv icon.
			case 0:
				String s00 = (String) msg.obj;
				HashMap<String, Object> map00 = new HashMap<String, Object>();
				map00.put("ItemImage", R.drawable.shuaji_plv);
				map00.put("ItemTitle", s00);
				map00.put("ItemText", "成功");
				activity.listItems.add(map00);
				activity.listAdapter.notifyDataSetChanged();
				break;
			// Code 1 is the only one with the shuaji_phs icon, paired with the failure text.
			case 1:
				String s11 = (String) msg.obj;
				HashMap<String, Object> map11 = new HashMap<String, Object>();
				map11.put("ItemImage", R.drawable.shuaji_phs);
				map11.put("ItemTitle", s11);
				map11.put("ItemText", "失败");
				activity.listItems.add(map11);
				activity.listAdapter.notifyDataSetChanged();
				break;
			case 2:
				String s22 = (String) msg.obj;
				HashMap<String, Object> map22 = new HashMap<String, Object>();
				map22.put("ItemImage", R.drawable.shuaji_plv);
				map22.put("ItemTitle", s22);
				map22.put("ItemText", "下载");
				activity.listItems.add(map22);
				activity.listAdapter.notifyDataSetChanged();
				break;
			case 3:
				String s33 = (String) msg.obj;
				HashMap<String, Object> map33 = new HashMap<String, Object>();
				map33.put("ItemImage", R.drawable.shuaji_plv);
				map33.put("ItemTitle", s33);
				map33.put("ItemText", "完成");
				activity.listItems.add(map33);
				activity.listAdapter.notifyDataSetChanged();
				break;
			case 4:
				String s44 = (String) msg.obj;
				Log.i("SelfBrush_StartActivity", "s04=" + s44);
				// Here obj is a flag rather than a title: only the string "1" adds the fixed row
				// marking the flash file download as done; any other value is only logged.
				if (s44.equals("1")) {
					HashMap<String, Object> map44 = new HashMap<String, Object>();
					map44.put("ItemImage", R.drawable.shuaji_plv);
					map44.put("ItemTitle", "下载刷机文件");
					map44.put("ItemText", "完成");
					activity.listItems.add(map44);
					activity.listAdapter.notifyDataSetChanged();
				}
				break;
			case 5:
				String s55 = (String) msg.obj;
				HashMap<String, Object> map55 = new HashMap<String, Object>();
				map55.put("ItemImage", R.drawable.shuaji_plv);
				map55.put("ItemTitle", s55);
				map55.put("ItemText", "正常");
				activity.listItems.add(map55);
				activity.listAdapter.notifyDataSetChanged();
				break;
			case 6:
				String s66 = (String) msg.obj;
				HashMap<String, Object> map66 = new HashMap<String, Object>();
				map66.put("ItemImage", R.drawable.shuaji_plv);
				map66.put("ItemTitle", s66);
				// Code 6 shows the title with an empty status text.
				map66.put("ItemText", "");
				activity.listItems.add(map66);
				activity.listAdapter.notifyDataSetChanged();
				break;
		}
		super.handleMessage(msg);
	}
}
