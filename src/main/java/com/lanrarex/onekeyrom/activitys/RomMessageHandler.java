/*
 * Handles results on the ROM list screen: code 111 is the reply to a page request, and code 1001
 * only redraws the list and clears the container background.
 */
package com.lanrarex.onekeyrom.activitys;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lanrarex.onekeyrom.data.ServerConfig;

class RomMessageHandler extends Handler {
	final RomActivity romActivity;

	RomMessageHandler(RomActivity activity) {
		this.romActivity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			// The request flag clears and the footer hides whatever the outcome, before arg1 is
			// checked.
			romActivity.isRequesting = false;
			romActivity.footerView.setVisibility(View.INVISIBLE);
			if (msg.arg1 == 3) {
				ServerConfig config = (ServerConfig) msg.obj;
				// The page count is parsed as an integer; a non-numeric value throws. Once pageNumber
				// reaches it, noMoreData is set.
				romActivity.pageCount = Integer.valueOf(config.getPageCount());
				if (romActivity.pageNumber >= romActivity.pageCount) {
					romActivity.noMoreData = true;
				}
				romActivity.romList.addAll(config.getRomList());
				// With an activity page size of 10: adapter.pageSize starts at 10, and after 10
				// rows load, 10 <= 10, so it becomes 20 and pageNumber 20 / 10 = 2. A short page
				// of 7 rows leaves both as they were.
				if (romActivity.adapter.pageSize <= romActivity.romList.size()) {
					romActivity.adapter.pageSize += romActivity.pageSize;
					romActivity.pageNumber = romActivity.adapter.pageSize / romActivity.pageSize;
				}
				romActivity.adapter.notifyDataSetChanged();
				romActivity.listContainer.setBackgroundDrawable(null);
			} else {
				Toast.makeText(romActivity, "网络连接较缓慢，请重新进入本页面!", Toast.LENGTH_LONG).show();
			}
			break;
		case 1001:
			romActivity.adapter.notifyDataSetChanged();
			romActivity.listContainer.setBackgroundDrawable(null);
			break;
		}
	}
}
