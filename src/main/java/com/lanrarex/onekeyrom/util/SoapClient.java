/*
 * Calls a SOAP 1.2 service over HTTP POST. Each request loads an XML template from the assets,
 * replaces its $-prefixed placeholders with the caller's values, posts the bytes to
 * ServiceUrls.refreshServiceUrl and checks for HTTP 200. getMachineInfo then pulls the reply into
 * an UpdateResponse and sets the shared UpdateManager.cleanRom flag. The two log senders only
 * report success, turning every exception into false.
 */
package com.lanrarex.onekeyrom.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.Xml;

import com.lanrarex.onekeyrom.data.RomPackage;
import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.data.UpdateResponse;
import com.lanrarex.onekeyrom.data.VersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapClient {
	/**
	 * Returns null for a non-200 status, for a reply without a GetMachineInfoResult element, or as
	 * soon as IsSuccess reads "false". Network and parse errors propagate, and
	 * NumberFormatException escapes if a numeric element holds non-numeric text.
	 */
	public static UpdateResponse getMachineInfo(String model, String device,
			String board, String product, String hardware, String parterId,
			Activity activity) throws IOException, XmlPullParserException {
		UpdateResponse updateResponse = null;
		Log.i(
				"request",
				"model=" + model + ",device=" + device + ",board=" + board
						+ ",product=" + product + ",hardware=" + hardware
						+ ",parterId=" + parterId);
		UpdateManager updateManager = UpdateManager.getInstance();

		String soapXml12 = readSoap12Template(activity);

		// Each value is used as a regex replacement string. It must not be null, and a '$' or '\\'
		// inside it is read as a group reference or escape, not copied.
		String xmlString = soapXml12.replaceAll("\\$model", model)
				.replaceAll("\\$device", device).replaceAll("\\$board", board)
				.replaceAll("\\$product", product).replaceAll("\\$hardware",
						hardware).replaceAll("\\$parterId", parterId);

		// Content-Length must be the encoded byte count, so it is taken from this array, not from
		// the string length.
		byte[] requestData = xmlString.getBytes();

		String refreshServiceUrl = ServiceUrls.refreshServiceUrl;

		URL url = new URL(refreshServiceUrl);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		// Only the connect step gets the 5000 ms limit here.
		urlConn.setConnectTimeout(5000);
		// 设置请求的方法为 POST
		urlConn.setRequestMethod("POST");

		// 下面 四个方法设置post请求特有的
		urlConn.setDoOutput(true);

		urlConn.setRequestProperty("Content-Type",
				"application/soap+xml; charset=utf-8");
		urlConn.setRequestProperty("Content-Length",
				String.valueOf(requestData.length));

		// Opening the output stream connects, so every setRequestProperty call must come before
		// this line.
		OutputStream outputStream = urlConn.getOutputStream();

		outputStream.write(requestData);
		outputStream.close();

		// On a 200 reply, cleanRom is set before parsing starts, so it stays set even when this
		// method then returns null.
		if (urlConn.getResponseCode() == 200) {
			// 连接网络成功
			updateManager.cleanRom = true;

			// 得到pull解析器
			XmlPullParser parser = Xml.newPullParser();

			// 初始化解析器
			parser.setInput(urlConn.getInputStream(), "UTF-8");

			// 得到当前的事件类型
			int eventType = parser.getEventType();
			// Records the section being filled: 0 is none, 1 means after a Process tag (flowFile),
			// 2 means after an Attachment tag (attachment). It is never reset, so later tags go to
			// the last section opened.
			int addBusi = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// Tags before this element are ignored because updateResponse is still
						// null. A second such tag starts a fresh object.
						if ("GetMachineInfoResult".equals(parser.getName())) {
							updateResponse = new UpdateResponse();
						}
						if (updateResponse != null) {
							if ("IsSuccess".equals(parser.getName())) {
								// nextText() consumes the text and the end tag. "false"
								// disconnects and returns null; any other text continues.
								if (parser.nextText().equals("false")) {
									urlConn.disconnect();
									return null;
								}
							} else if ("ErrorMessage".equals(parser.getName())) {
								// The message is read only to step past it.
								parser.nextText();
							} else if ("MachineID".equals(parser.getName())) {
								updateResponse.planId = Long
										.parseLong(parser.nextText());
							} else if ("MachineName"
									.equals(parser.getName())) {
								updateResponse.machineName = parser.nextText();
							} else if ("ShowName".equals(parser.getName())) {
								updateResponse.showName = parser.nextText();
							} else if ("MachineCode".equals(parser.getName())) {
								updateResponse.deviceCode = parser.nextText();
							} else if ("Process".equals(parser.getName())) {
								updateResponse.flowFile = new RomPackage();
								addBusi = 1;
							} else if ("Attachment".equals(parser.getName())) {
								updateResponse.attachment = new VersionInfo();
								addBusi = 2;
							}
							// Version, DownloadUrl and MD5 occur in both sections. They are stored
							// in whichever section addBusi currently selects.
							if (addBusi == 1) {
								if (updateResponse.flowFile != null) {
									if ("ProcessID".equals(parser.getName())) {
										updateResponse.flowFile.id = Long
												.parseLong(parser.nextText());
									} else if ("Version"
											.equals(parser.getName())) {
										updateResponse.flowFile.version = Integer
												.parseInt(parser.nextText());
									} else if ("DownloadUrl".equals(parser
											.getName())) {
										updateResponse.flowFile.url = parser
												.nextText();
									} else if ("MD5"
											.equals(parser.getName())) {
										updateResponse.flowFile.md5 = parser
												.nextText();
									} else if ("TempUrl".equals(parser
											.getName())) {
										updateResponse.flowFile.tempUrl = parser
												.nextText();
									} else if ("ProcessType".equals(parser
											.getName())) {
										updateResponse.flowFile.processType = Integer
												.parseInt(parser.nextText());
									}
								}

							} else if (addBusi == 2) {
								if (updateResponse.attachment != null) {
									if ("AttachID".equals(parser.getName())) {
										updateResponse.attachment.id = Long
												.parseLong(parser.nextText());
									} else if ("Version".equals(parser
											.getName())) {
										updateResponse.attachment.version = Integer
												.parseInt(parser.nextText());
									} else if ("DownloadUrl".equals(parser
											.getName())) {
										updateResponse.attachment.url = parser
												.nextText();
									} else if ("MD5".equals(parser.getName())) {
										updateResponse.attachment.md5 = parser
												.nextText();
									} else if ("Order".equals(parser.getName())) {
										updateResponse.attachment.order = Integer
												.parseInt(parser.nextText());
									}
								}

							}
						}
						break;

					default:
						break;
				}
				// 进入下一个元素并触发相应事件
				eventType = parser.next();
			}
		} else {
			updateResponse = null;
		}
		urlConn.disconnect();
		return updateResponse;
	}

	/**
	 * Decodes the asset with the platform default charset. StreamUtil.readStream closes the asset
	 * stream.
	 */
	private static String readSoap12Template(Activity activity)
			throws IOException {
		AssetManager assetManager = activity.getResources().getAssets();
		InputStream inputStream = assetManager.open("soap12.xml");
		byte[] byteData = StreamUtil.readStream(inputStream);
		String loginXml = new String(byteData);
		return loginXml;
	}

	private static String readMachineLogTemplate(Context context)
			throws IOException {
		AssetManager assetManager = context.getResources().getAssets();
		InputStream inputStream = assetManager.open("machinelog.xml");
		byte[] byteData = StreamUtil.readStream(inputStream);
		String loginXml = new String(byteData);
		return loginXml;
	}

	/**
	 * Fills machinelog.xml with $status, $machineid, $partnercode, $imei and $imsi, and returns
	 * true only for HTTP 200. A null argument or a network failure is caught and returns false.
	 */
	public static boolean sendMachineLog(String milestone, String com_imei,
			String partnerCode, String imei, String imsi, Context context) {
		try {
			String soapXml = readMachineLogTemplate(context);
			String xmlString = soapXml.replaceAll("\\$status", milestone)
					.replaceAll("\\$machineid", com_imei).replaceAll(
							"\\$partnercode", partnerCode).replaceAll("\\$imei",
							imei).replaceAll("\\$imsi", imsi);

			byte[] requestData = xmlString.getBytes();

			String refreshServiceUrl = ServiceUrls.refreshServiceUrl;

			URL url = new URL(refreshServiceUrl);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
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
			// The status is read before disconnect, and the reply body is never read.
			int responseCode = urlConn.getResponseCode();
			urlConn.disconnect();

			if (responseCode == 200) {
				return true;
			}

			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Same flow as sendMachineLog, but with refreshlog.xml and the extra placeholders $model and
	 * $errorcode.
	 */
	public static boolean sendRefreshLog(String model, String status,
			String errorCode, String com_imei, String partnerCode, String imei,
			String imsi, Context context) {
		try {
			String soapXml = readRefreshLogTemplate(context);

			String xmlString = soapXml.replaceAll("\\$model", model)
					.replaceAll("\\$status", status).replaceAll("\\$errorcode",
							errorCode).replaceAll("\\$machineid", com_imei)
					.replaceAll("\\$partnercode", partnerCode).replaceAll(
							"\\$imei", imei).replaceAll("\\$imsi", imsi);

			byte[] requestData = xmlString.getBytes();

			String refreshServiceUrl = ServiceUrls.refreshServiceUrl;

			URL url = new URL(refreshServiceUrl);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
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
			int responseCode = urlConn.getResponseCode();
			urlConn.disconnect();

			if (responseCode == 200) {
				return true;
			}

			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	private static String readRefreshLogTemplate(Context context)
			throws IOException {
		AssetManager assetManager = context.getResources().getAssets();
		InputStream inputStream = assetManager.open("refreshlog.xml");
		byte[] byteData = StreamUtil.readStream(inputStream);
		String loginXml = new String(byteData);
		return loginXml;
	}
}
