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

public class AboutMessageActivity extends Activity implements View.OnClickListener{

	
	private TextView homepageUrl;
	private TextView sinaUrl;
	private TextView qqUrl;
	private Button messageButton;
	
	
	private String version;
	
	private void initViews()
	{
		
		version = AppInfo.getVersionName(this);
		TextView t =(TextView) findViewById(R.id.version);
		t.setText(version);
		
		
		homepageUrl = (TextView) findViewById(R.id.onekeyrom);
		SpannableString builder2 = new SpannableString("http://www.sampleapp.example");
		String str2 = "http://www.sampleapp.example";
		 
		builder2.setSpan(new URLSpan(str2), 0, str2.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder2.setSpan(new ForegroundColorSpan(Color.parseColor("#2ea4f4")), 0, str2.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		homepageUrl.setText(builder2);
		homepageUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		sinaUrl = (TextView) findViewById(R.id.sinaUrl);
		SpannableString builder3 = new SpannableString("http://e.weibo.com/sampleshop");
		String str3 = "http://e.weibo.com/sampleshop";
		
		builder3.setSpan(new URLSpan(str3), 0, str3.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder3.setSpan(new ForegroundColorSpan(Color.parseColor("#2ea4f4")), 0, str3.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sinaUrl.setText(builder3);
		sinaUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		qqUrl = (TextView) findViewById(R.id.qqUrl);
		String str4 = "http://e.t.qq.com/sampleapp";
		SpannableString builder4 = new SpannableString(str4);
		 
		builder4.setSpan(new URLSpan(str4), 0, str4.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder4.setSpan(new ForegroundColorSpan(Color.parseColor("#2ea4f4")), 0, str4.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		qqUrl.setText(builder4);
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
