/*
 * Menu screen whose four rows each start a new activity: system settings, about, contact backup
 * and restore. A back press is not handled here but passed to the activity two parents up.
 */
package com.lanrarex.onekeyrom.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lanrarex.onekeyrom.R;

/**
 * 更多：系统设置、关于、联系人备份与还原
 */
public class MoreActivity extends SubActivity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more_set:
			startActivity(new Intent(this, SystemSetActivity.class));
			break;
		case R.id.more_about:
			startActivity(new Intent(this, AboutMessageActivity.class));
			break;
		case R.id.more_back:
			startActivity(new Intent(this, BackActivity.class));
			break;
		case R.id.more_recovery:
			startActivity(new Intent(this, RecoveryActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_main);
		// Registers the screen with MyApplication's instance before the click listeners are
		// attached.
		MyApplication.getInstance().addActivity(this);
		findViewById(R.id.more_set).setOnClickListener(this);
		findViewById(R.id.more_about).setOnClickListener(this);
		findViewById(R.id.more_back).setOnClickListener(this);
		findViewById(R.id.more_recovery).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Hands the key to the grandparent, so this screen relies on being nested two levels
			// deep. It returns false without calling super, so this screen's own back handling
			// never runs.
			getParent().getParent().onKeyDown(keyCode, event);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
