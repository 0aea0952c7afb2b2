/*
 * Base activity that sends launches of other SubActivity classes into the parent
 * CommonActivityGroup instead of starting them as separate activities. Each such intent is tagged
 * with the caller's class name under fromSubActivity. Any other target goes through the normal
 * Activity methods.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.content.Intent;

public abstract class SubActivity extends Activity {

	private SubActivity subActivity = null;

	public void setSubActivity(SubActivity m)
	{
		subActivity = m;
	}

	/**
	 * Returns null when the intent has no explicit component or the named class cannot be loaded,
	 * which sends the launch down the normal path.
	 */
	private Class resolveTargetClass(Intent i) {
		Class activityClass = null;
		try {
			if (i.getComponent() != null)
				activityClass = Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return activityClass;

	}

	// Sub activities are shown inside the parent CommonActivityGroup
	public void startActivity(Intent i) {
		if (resolveTargetClass(i) != null
				&& SubActivity.class.isAssignableFrom(resolveTargetClass(i))) {
			// When the parent is not a CommonActivityGroup, a SubActivity target is not started by
			// either path.
			if (getParent() instanceof CommonActivityGroup) {
				i.putExtra("fromSubActivity", this.getClass().getName());
				((CommonActivityGroup) getParent()).showActivity(i);
			}
		} else {
			super.startActivity(i);
		}
	}

	/**
	 * Same routing as startActivity, but passes the caller and request code so the group can
	 * return a result to it.
	 */
	public void startActivityForResult(Intent i, int requestCode) {
		if (resolveTargetClass(i) != null
				&& SubActivity.class.isAssignableFrom(resolveTargetClass(i))) {

			if (getParent() instanceof CommonActivityGroup) {
				i.putExtra("fromSubActivity", this.getClass().getName());
				((CommonActivityGroup) getParent()).startSubActivity(this, i,
						requestCode);
			}

		} else {
			super.startActivityForResult(i, requestCode);
		}
	}
}
