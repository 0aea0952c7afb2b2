/*
 * Asks the upgrade service about the current version. The oldversion.xml asset gets the given
 * version in place of $oldversion and is posted as SOAP 1.2, and a 200 reply is parsed by
 * ValidateResultParser. Any other status shows a toast naming the code and returns an empty
 * ValidateResult.
 */
package com.lanrarex.onekeyrom.version;

import android.app.Activity;
import android.content.res.AssetManager;
import android.widget.Toast;

import com.lanrarex.onekeyrom.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

public class UpgradeClient {

	/**
	 * Network and parse errors propagate. A 200 reply without a MobileValidateResult element still
	 * gives null. The toast path goes through the given activity, so this must run where toasts
	 * can be shown.
	 */
	public static ValidateResult validate(Activity activity, String oldVersion)
			throws IOException, XmlPullParserException {
		String soapXml = readOldVersion(activity);

		String xmlString = soapXml.replaceAll("\\$oldversion", oldVersion);

		byte[] requestData = xmlString.getBytes();

		URL url = new URL("http://service.example/VersionUpgrade.asmx?op=MobileValidate");
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setConnectTimeout(5000);
		// 设置请求的方法为 POST
		urlConn.setRequestMethod("POST");

		// 下面 四个方法设置post请求特有的
		urlConn.setDoOutput(true);

		urlConn.setRequestProperty("Content-Type",
				"application/soap+xml; charset=utf-8");
		urlConn.setRequestProperty("Content-Length",
				String.valueOf(requestData.length));

		OutputStream outputStream = urlConn.getOutputStream();

		outputStream.write(requestData);
		outputStream.close();

		ValidateResult validateResult = null;

		if (urlConn.getResponseCode() == 200) {
			validateResult = ValidateResultParser.parse(urlConn
					.getInputStream());
		} else {
			String message = new StringBuilder("").append(urlConn.getResponseCode())
					.append("联网失败，返回不是200").toString();
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

			validateResult = new ValidateResult();
		}
		urlConn.disconnect();

		return validateResult;
	}

	private static String readOldVersion(Activity activity) throws IOException {
		AssetManager assetManager = activity.getResources().getAssets();
		InputStream inputStream = assetManager.open("oldversion.xml");
		byte[] byteData = StreamUtil.readStream(inputStream);
		String loginXml = new String(byteData);
		return loginXml;
	}
}
