/*
 * Shows a paged list of ROM entries from the server and loads more as the user scrolls to the end.
 * onCreate builds the list with a hidden loading footer and sends the first request for page
 * pageNumber with pageSize items. A successful response posts loadMessageId to uiHandler, a
 * RomMessageHandler. When scrolling stops with the last row visible, nothing in flight and
 * noMoreData false, a RomLoadThread is started and the footer shown.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.net.RequestListener;
import com.lanrarex.onekeyrom.net.RequestTask;
import com.lanrarex.onekeyrom.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class RomActivity extends Activity implements AbsListView.OnScrollListener,
		RequestListener {
	public static Boolean isBusy = false;
	String deviceId = "";
	View footerView = null;
	LinearLayout listContainer;
    List romList = new ArrayList();
    RomListAdapter adapter;
    /**
     * The only message posted from onRequestSuccess.
     */
    private final int loadMessageId = 1001;
    int lastVisibleItem;
    RequestTask romRequest;
    int pageCount = 0;
    private Thread loadThread;
    int pageNumber = 1;
    final int pageSize = 10;
    boolean noMoreData = false;
    /**
     * Set in loadRomList; while it is true, scrolling starts no new load.
     */
    boolean isRequesting = false;
    private Handler uiHandler = new RomMessageHandler(this);

    private ListView softListView;
	
	private AdapterView.OnItemClickListener itemClickListener = new RomItemClickListener(this);



	@Override
	public void onRequestError(String arg0) {
	}

	@Override
	public void onRequestSuccess(String what, String obj) {
		uiHandler.sendEmptyMessage(loadMessageId);
	}

	public void initListView() {
		
		listContainer = (LinearLayout)findViewById(R.id.listid);
		// 初始化view
		footerView = this.getLayoutInflater().inflate(R.layout.data_loading,
				null);
		footerView.setVisibility(View.INVISIBLE);
		softListView = (ListView) findViewById(R.id.softall_listview);
		// The footer is added as non-selectable before setAdapter and counts as a row in the
		// scroll positions.
		softListView.addFooterView(footerView, null, false);
		softListView.setOnScrollListener(this);
		softListView.setOnItemClickListener(itemClickListener);
		softListView.setDivider(null);
	

		// 设置内容
		adapter = new RomListAdapter(this, romList);   
        softListView.setAdapter(adapter);
	}

    
	public void loadRomList() {
		romRequest = new RequestTask(this, uiHandler);
	 	deviceId = UiUtil.getDeviceId(this);
		romRequest.request(111, deviceId, String.valueOf(pageNumber),
				String.valueOf(pageSize), this);
		isRequesting = true;
		// The list background depends on the global UpdateManager cleanRom flag.
		if(UpdateManager.getInstance().cleanRom==true){
			this.listContainer .setBackgroundResource(R.drawable.my_type);
		}else{
			this.listContainer.setBackgroundResource(R.drawable.my_wl);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rom_main);
		MyApplication.getInstance().addActivity(this);
		initListView();
		loadRomList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back is passed to the grandparent activity, and false is returned instead of
			// handling it here.
			this.getParent().getParent().onKeyDown(keyCode, msg);
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index one past the last visible row, footer included; for example, first 5 with 6
		// visible gives 11.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		// Because lastVisibleItem counts the footer and the adapter count does not, the check
		// passes once the footer scrolls into view; the thread check stops two loads from
		// overlapping.
		if (lastVisibleItem >= adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& noMoreData == false && isRequesting == false
				&& (loadThread == null || loadThread.isAlive() == false)) {
			loadThread = new RomLoadThread(this);
			footerView.setVisibility(View.VISIBLE);
			loadThread.start();
		}
	}
}
