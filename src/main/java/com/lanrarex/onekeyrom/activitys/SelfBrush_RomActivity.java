/*
 * Screen where a ROM zip path is received or chosen, then checked before the flow continues. The
 * path comes from an intent with action apkol.flashtool (extras romPath and romName) or
 * downloadeApdater (extra path). Alternatively, the scan image opens SelectRomActivity once
 * external storage is mounted. Next opens the path as a zip and moves on to
 * SelfBrush_ConfirmActivity with the path as rompath only when the archive holds one of the
 * expected entries.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarex.onekeyrom.R;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SelfBrush_RomActivity extends Activity implements View.OnClickListener
{
	private ImageView scanImage;
	private TextView romPathText;
	private Button prevButton, nextButton;
	/**
	 * Static, so the name set from an apkol.flashtool intent stays readable by other classes after
	 * this activity is gone.
	 */
	public static String romName;

	private void initViews()
	{
		scanImage = (ImageView)findViewById(R.id.ivScanSdcard);
		romPathText = (TextView)findViewById(R.id.tvSelfBrushRom);
		prevButton = (Button)findViewById(R.id.btnPre1);
		nextButton = (Button)findViewById(R.id.btnNext);

		scanImage.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ivScanSdcard:
		{
			// The storage state must equal MEDIA_MOUNTED for the ROM list to open; otherwise a
			// toast explains why it cannot.
			String sdCardPath = Environment.getExternalStorageState();
			if (!sdCardPath.equals(Environment.MEDIA_MOUNTED))
			{
				Toast.makeText(this, "SD卡不存在，请关闭手机的U盘模式", Toast.LENGTH_LONG).show();
			} else
			{
				Intent intent = new Intent(SelfBrush_RomActivity.this, SelectRomActivity.class);
				startActivity(intent);
				// This activity finishes, and SelectRomActivity starts it again when it is left.
				finish();
			}
			break;
		}
		case R.id.btnPre1:
		{
			finish();
			break;
		}
		case R.id.btnNext:
		{
			// A ROM package must contain system/build.prop, rom.zip or ROM.zip
			boolean isRomIntegerity = false;
			try
			{
				String romPath = romPathText.getText().toString();
				Log.i("SelfBrush_RomActivity", "RomPath= "+romPath);
				// Opening a missing file or a non-zip file throws. The catch below absorbs this
				// and leaves the check false.
				ZipFile rpkZipFile = new ZipFile(romPath);
				// The entries are tried in order and the first one found is enough. rom.zip and
				// ROM.zip are both tried because getEntry matches names exactly, including case.
				ZipEntry rpkProp = rpkZipFile.getEntry("system/build.prop");
				if (rpkProp == null)
				{
					rpkProp = rpkZipFile.getEntry("rom.zip");
				}
				if (rpkProp == null)
				{
					rpkProp = rpkZipFile.getEntry("ROM.zip");
				}
				if (rpkProp != null)
				{
					isRomIntegerity = true;
				}
			} catch (Exception e)
			{
			}
			// The toast is followed by break, so no intent is sent for a package that failed the
			// check.
			if (!isRomIntegerity)
			{
				Toast.makeText(this, "请选择正确的ROM包", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent(SelfBrush_RomActivity.this, SelfBrush_ConfirmActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("rompath", romPathText.getText().toString());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		default:
		{
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		this.setContentView(R.layout.self_brush_rom);
		MyApplication.getInstance().addActivity(this);
		Intent intent = this.getIntent();
		initViews();

		// String.valueOf turns a null action into the text "null", so a plain launch matches
		// neither branch instead of throwing.
		if(String.valueOf(intent.getAction()).equals("apkol.flashtool"))
		{
			Bundle b = intent.getExtras();
			String fileName = b.getString("romPath");
			romName = b.getString("romName");
			Log.i("SelfBrush_RomActivity", "fileName000= "+fileName+"///romName= "+romName);
			romPathText.setText(fileName);
		}
		if(String.valueOf(intent.getAction()).equals("downloadeApdater"))
		{
			String filename = intent.getStringExtra("path");
			romPathText.setText(filename);
		}
		// Lets a long path scroll inside the TextView.
		romPathText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
}
