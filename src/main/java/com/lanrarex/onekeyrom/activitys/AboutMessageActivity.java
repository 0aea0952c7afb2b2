/*
 * Shows an about screen with the app's version name, three fixed web addresses shown as tappable,
 * tinted links, and a button that closes the screen. onCreate inflates the layout, passes the
 * activity to MyApplication.getInstance().addActivity, and only then calls initViews, because
 * every findViewById there needs the layout in place.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.version.AppInfo;

/**
 * The activity is its own click listener; messageButton is the only view it is attached to, so
 * onClick does not check the view id.
 */
public class AboutMessageActivity extends Activity implements View.OnClickListener{

	
	private TextView homepageUrl;
	private TextView sinaUrl;
	private TextView qqUrl;
	private Button messageButton;
	
	
	private String version;
	
	private void initViews()
	{
		
		// The version name is read once per creation and written straight into the version
		// TextView.
		version = AppInfo.getVersionName(this);
		TextView t =(TextView) findViewById(R.id.version);
		t.setText(version);
		
		
		homepageUrl = (TextView) findViewById(R.id.onekeyrom);
		SpannableString homepageText = new SpannableString("http://www.sampleapp.example");
		String homepageLink = "http://www.sampleapp.example";
		 
		// Both spans run from 0 to homepageLink.length(), which fits only because the shown text
		// and the link string are identical; if their lengths differ, setSpan throws for an end
		// past the text.
		homepageText.setSpan(new URLSpan(homepageLink), 0, homepageLink.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		homepageText.setSpan(new ForegroundColorSpan(Color.parseColor("#2ea4f4")), 0, homepageLink.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		homepageUrl.setText(homepageText);
		// Without LinkMovementMethod the URLSpan is only drawn, and taps do not open the link.
		homepageUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		sinaUrl = (TextView) findViewById(R.id.sinaUrl);
		SpannableString sinaText = new SpannableString("http://e.weibo.com/sampleshop");
		String sinaLink = "http://e.weibo.com/sampleshop";
		
		sinaText.setSpan(new URLSpan(sinaLink), 0, sinaLink.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sinaText.setSpan(new ForegroundColorSpan(Color.parseColor("#2ea4f4")), 0, sinaLink.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sinaUrl.setText(sinaText);
		sinaUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		qqUrl = (TextView) findViewById(R.id.qqUrl);
		// Here one string feeds both the text and the spans, so the span range always matches the
		// text.
		String qqLink = "http://e.t.qq.com/sampleapp";
		SpannableString qqText = new SpannableString(qqLink);
		 
		qqText.setSpan(new URLSpan(qqLink), 0, qqLink.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		qqText.setSpan(new ForegroundColorSpan(Color.parseColor("#2ea4f4")), 0, qqLink.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		qqUrl.setText(qqText);
		qqUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		
		messageButton = (Button) findViewById(R.id.btnMessage);
		messageButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		finish();
		
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

     
        setContentView(R.layout.about_message);
        
     
        
        MyApplication.getInstance().addActivity(this);     
        	initViews();
        
    }
}
