/*
 * Container activity that shows one child screen at a time in a ViewFlipper, started through its
 * LocalActivityManager. onCreate reads the "forwardClass" extra as a number and picks the first
 * child: 0 home, 1 ROM center, 2 downloads, 3 more. Both start methods clear the flipper and add
 * the decor view of the newly started activity, so only one child view is ever attached.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ViewFlipper;

import com.lanrarex.onekeyrom.R;

/**
 * 子界面容器
 * 处理两类跳转 一、由forwardClass指定的跳转，二、子界面内的跳转
 *
 */
public class CommonActivityGroup extends ActivityGroup {
	private Intent currentIntent;
	private ViewFlipper flipper;
	private int forwardOrder;

	/**
	 * The child id is its short class name plus forwardOrder, so one class opened from different
	 * tabs gets distinct ids; CLEAR_TOP is added to the caller's intent.
	 */
	public void showActivity(Intent intent) {
		this.flipper.removeAllViews();
		this.flipper.addView(this
				.getLocalActivityManager()
				.startActivity(
						intent.getComponent().getShortClassName()
								+ this.forwardOrder,
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	/**
	 * Passes order as a "requestCode" extra. After the start, the new current activity receives
	 * the caller through setSubActivity, so it must be a SubActivity.
	 */
	public void startSubActivity(SubActivity currentActivity, Intent intent,
			int order) {
        intent.putExtra("requestCode",order);

        flipper.removeAllViews();

        flipper.addView(

                getLocalActivityManager().startActivity(

                        intent.getComponent().getShortClassName() + forwardOrder,

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());

	    ((SubActivity)getCurrentActivity()).setSubActivity(currentActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_group);
		flipper = (ViewFlipper) this.findViewById(R.id.common_group_flipper);
		Intent activityIntent;

		currentIntent = this.getIntent();
		if (currentIntent != null) {
			String order = currentIntent.getStringExtra("forwardClass");
			Log.i("test","order= " + order);
			activityIntent = null;
			// parseInt throws when the extra is missing or not numeric; a number outside 0 to 3
			// leaves activityIntent null for showActivity.
			this.forwardOrder = Integer.parseInt(order);
			switch (this.forwardOrder) {
			case 0: //首页
				activityIntent = new Intent(this, BrushActivity.class);
				break;
			case 1: // ROM中心
				activityIntent = new Intent(this, RomActivity.class);
				break;
			case 2: //下载管理
				activityIntent = new Intent(this, DownLoadActivity.class);
				break;
			case 3: //更多，高级
				activityIntent = new Intent(this, MoreActivity.class);
				break;
			}
			this.showActivity(activityIntent);
		}
	}
}
