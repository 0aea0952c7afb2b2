/*
 * Confirmation screen that shows the ROM path received in the rompath extra and opens a confirm
 * dialog when the flash button is pressed. The dialog's confirm button is handled by
 * StartClickListener and its cancel button by ConfirmBackClickListener; both receive this activity
 * and so can reach romPath and confirmDialog. The light image toggles through
 * ToggleCheckClickListener.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarex.onekeyrom.R;

public class SelfBrush_ConfirmActivity extends Activity implements View.OnClickListener
{
	private TextView titleText;
	private Button prevButton, flashButton;
	ImageView lightImage;
	String romPath;
	AlertDialog confirmDialog;

	private void initViews()
	{
		titleText = (TextView)findViewById(R.id.tvSelfBrush_confirm);
		lightImage = (ImageView)findViewById(R.id.ivSelect_light);

		prevButton = (Button)findViewById(R.id.btnPre2);
		flashButton = (Button)findViewById(R.id.btnSelfBrush);

		prevButton.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		lightImage.setOnClickListener(new ToggleCheckClickListener(this));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnPre2:
		{
			// Returns to the ROM screen by starting SelfBrush_RomActivity, which leaves this
			// activity on the stack.
			Intent intent = new Intent(SelfBrush_ConfirmActivity.this, SelfBrush_RomActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnSelfBrush:
		{
			showConfirmDialog();

			break;
		}
		default:
		{
			break;
		}
		}
	}

	private void showConfirmDialog()
	{
		confirmDialog = new AlertDialog.Builder(SelfBrush_ConfirmActivity.this).create();
		// The dialog is shown before setContentView so that the common layout replaces the default
		// dialog content rather than being overwritten by it.
		confirmDialog.show();

		Window window = confirmDialog.getWindow();

		window.setContentView(R.layout.common_dialog_layout);
		window.setGravity(Gravity.CENTER);

		Button btnConfirm = (Button)window.findViewById(R.id.dialog_btnConfirm);
		btnConfirm.setOnClickListener(new StartClickListener(this));
		Button btnCancel = (Button)window.findViewById(R.id.dialog_btnCancel);
		btnCancel.setOnClickListener(new ConfirmBackClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.self_brush_confirm);
		MyApplication.getInstance().addActivity(this);

		// initViews must run before titleText is used below, because it is what looks the view up.
		initViews();
		Bundle bundle = this.getIntent().getExtras();
		// Requires intent extras that carry a rompath string. Without extras, bundle is null and
		// this line throws.
		romPath = bundle.getString("rompath");
		Log.i("SelfBrush_ConfirmActivity", romPath);
		titleText.setText(romPath);
	}

}
