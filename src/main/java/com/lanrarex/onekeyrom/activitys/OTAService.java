/*
 * Asks a remote SOAP service for a ROM that matches this device and, when the reply carries a
 * download URL, posts a notification that opens MainActivity with the ROM's details. onCreate
 * reads the device model and build display id through getprop. onStart sends them in the request
 * from buildRequestXml, parses the reply into a RomInfo in fetchRomList, and then builds the
 * notification. Every failure is caught and only logged or dropped, so the service reports no
 * error and may simply post nothing.
 */
package com.lanrarex.onekeyrom.activitys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.Xml;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.data.RomInfo;
import com.lanrarex.onekeyrom.shell.CommandRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OTAService extends Service {

	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Last parsed result, kept across onStart calls; if a fetch throws, the value from an earlier
	 * call is used for the notification step.
	 */
	RomInfo romBean;
	private String machineName;
	private String systemName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 创建
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 获取机型版本号
		try {
			// A failed getprop leaves the field null, which escapeXml later sends as the text
			// null.
			machineName = CommandRunner
					.execute("getprop", "ro.product.model", "/");
			machineName = machineName.replace("\n", "").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			systemName = CommandRunner.execute("getprop",
					"ro.build.display.id", "/");
			systemName = systemName.replace("\n", "").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("yong", "OTAService" + "MachineName= " + machineName
				+ "///SystemName= " + systemName);
		Log.i("yong", "OTAService" + "service_romBean= " + "onCreate()");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 请求服务器获取ROM信息
		try {
			this.romBean = fetchRomList();
			Log.i("yong", "OTAService" + "service_romBean= " + this.romBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A null romBean, from a non-200 reply or a reply without a result element, throws
			// here, and the empty catch ends onStart with no notification.
			if (romBean.getDownloadUrl() != null) {
				Log.i("yong", "OTAService" + "MachineName= " + machineName
						+ "///SystemName= " + systemName);
				Log.i("yong", "OTAService" + "getRomUrl= " + romBean.getDownloadUrl());
				// 创建通知
				notification = new Notification();
				String ticker = romBean.getShortDescription();
				long when = System.currentTimeMillis();
				Log.i("yong", "OTAService" + "when= " + when);
				notification.icon = R.drawable.app_icon;
				notification.tickerText = ticker;
				notification.when = when;
				// 设置声音
				notification.defaults |= Notification.DEFAULT_SOUND;
				// 设置震动
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				// 点击后自动取消
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// 设置闪灯时长
				notification.ledOnMS |= 300;
				// ledOnMS and ledOffMS start at 0 on a new Notification, so the ORs just set 300
				// ms on and 1000 ms off.
				notification.ledOffMS |= 1000;
				Intent intentMain = new Intent(OTAService.this,
						MainActivity.class);
				Bundle mBundle = new Bundle();
				// These extra keys must match the ones MainActivity.onCreate reads; the id is put
				// as a long, which MainActivity accepts through Number.
				mBundle.putLong("getOID", romBean.getRomId());
				mBundle.putString("getRomName", romBean.getRomName());
				mBundle.putString("getRomSize", romBean.getRomSize());
				mBundle.putString("getDownloadUrl", romBean.getDownloadUrl());
				mBundle.putString("getImageUrl", romBean.getImageUrl());
				mBundle.putString("getMd5", romBean.getMd5());

				intentMain.putExtras(mBundle);
				// FLAG_UPDATE_CURRENT with request code 0 makes a repeat notification replace the
				// extras of the earlier pending intent, and the fixed notify id replaces the
				// earlier notification itself.
				PendingIntent contentIntent = PendingIntent.getActivity(
						OTAService.this, 0, intentMain,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(OTAService.this, romBean.getNotificationTitle(),
						romBean.getDescription(), contentIntent);
				// 通知
				notificationManager.notify(10001, notification);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Returns null for any status other than 200; otherwise returns the RomInfo built from the
	 * reply, which is still null if no GetMoblieRomListResult element appears.
	 */
	private RomInfo fetchRomList() throws IOException, XmlPullParserException {
		String requestXML = buildRequestXml();
		// 创建Xml,并解析
		byte[] xml = requestXML.getBytes();
		Log.i("yong", "OTAService" + "request=" + requestXML);
		URL serviceUrl = new URL(
				"http://service.example/RefreshService.asmx?op=GetMoblieRomList");
		HttpURLConnection conn = (HttpURLConnection) serviceUrl.openConnection();
		Log.i("yong", "OTAService" + "path= "
				+ "http://service.example/RefreshService.asmx?op=GetMoblieRomList");
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/soap+xml; charset=utf-8");
		// The length is the byte count of the encoded request, not its character count.
		conn.setRequestProperty("Content-Length", String.valueOf(xml.length));
		// 发送请求
		OutputStream outStream = conn.getOutputStream();
		outStream.write(xml);
		Log.i("yong", "OTAService" + "conn.getResponseCode()= "
				+ conn.getResponseCode());
		if (conn.getResponseCode() == 200) {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(conn.getInputStream(), "UTF-8");
			RomInfo romBean = null;
			int eventType = xmlParser.getEventType();
			// Only start tags are handled, and each field is read with nextText, which moves the
			// parser on to the matching end tag.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Each GetMoblieRomListResult start tag creates a fresh RomInfo, so tags
					// before it are ignored and a second result element discards the first.
					if ("GetMoblieRomListResult".equals(xmlParser.getName())) {
						romBean = new RomInfo();
					}
					if (romBean != null) {
						// The status tags are only logged; Canupgrade does not stop a download URL
						// in the same reply from being used.
						if ("Issuccess".equals(xmlParser.getName())) {
							String success = xmlParser.nextText();
							Log.i("yong", "OTAService" + "success= " + success);
						} else if ("ErrorMessage".equals(xmlParser.getName())) {
							String errormessage = xmlParser.nextText();
							Log.i("yong", "OTAService"
									+ "errormessage= " + errormessage);
						} else if ("Canupgrade".equals(xmlParser.getName())) {
							String canupgrade = xmlParser.nextText();
							Log.i("yong", "OTAService"
									+ "canupgrade= " + canupgrade);
						} else if ("Roms".equals(xmlParser.getName())) {
							Log.i("yong", "OTAService" + "Roms= ");
						} else if ("Rom".equals(xmlParser.getName())) {
							Log.i("yong", "OTAService" + "Rom= ");
						} else if ("OID".equals(xmlParser.getName())) {
							// Bad numeric text throws NumberFormatException out of fetchRomList to
							// the catch in onStart, which leaves romBean unchanged.
							romBean.setRomId(Long.parseLong(xmlParser.nextText()));
							Log.i("yong", "OTAService" + "romBean.RomID= "
									+ romBean.getRomId());
						} else if ("MachineName".equals(xmlParser.getName())) {
							romBean.setMachineName(xmlParser.nextText());
						} else if ("Serialnumber".equals(xmlParser.getName())) {
							romBean.setSerialNumber(Integer.parseInt(xmlParser
									.nextText()));
						} else if ("Md5".equals(xmlParser.getName())) {
							romBean.setMd5(xmlParser.nextText());
						} else if ("DownloadUrl".equals(xmlParser.getName())) {
							romBean.setDownloadUrl(xmlParser.nextText());
						} else if ("Nottitle".equals(xmlParser.getName())) {
							romBean.setNotificationTitle(xmlParser.nextText());
						} else if ("NotShortDescription".equals(xmlParser
								.getName())) {
							romBean.setShortDescription(xmlParser.nextText());
						} else if ("NotDescription".equals(xmlParser.getName())) {
							romBean.setDescription(xmlParser.nextText());
						} else if ("ImageUrl".equals(xmlParser.getName())) {
							romBean.setImageUrl(xmlParser.nextText());
						} else if ("IsUpdate".equals(xmlParser.getName())) {
							romBean.setIsUpdate(Integer.parseInt(xmlParser
									.nextText()));
						} else if ("RomSize".equals(xmlParser.getName())) {
							romBean.setRomSize(xmlParser.nextText());
						} else if ("RomName".equals(xmlParser.getName())) {
							romBean.setRomName(xmlParser.nextText());
						}
					}
					break;
				}
				eventType = xmlParser.next();
			}
			return romBean;
		} else {
			return null;
		}
	}

	// 创建一个Xml
	private String buildRequestXml() {
		// Builds a SOAP 1.2 envelope whose only data are the escaped machine and system names.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version='1.0' encoding='utf-8'?>")
				.append("\n")
				.append("<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'")
				.append("\n")
				.append("xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>")
				.append("\n").append("<soap12:Body>").append("\n")
				.append("<GetMoblieRomList xmlns='http://tempuri.org/'>")
				.append("\n").append("<request>").append("\n")
				.append("<TypeList>").append("\n").append("<RomTypeData>")
				.append("\n").append("<MachineName>" + escapeXml(this.machineName) + "</MachineName>").append("\n")
				.append("<SystemName>" + escapeXml(this.systemName) + "</SystemName>").append("\n")
				.append("</RomTypeData>").append("\n").append("</TypeList>")
				.append("\n").append("</request>").append("\n")
				.append("</GetMoblieRomList>").append("\n").append("</soap12:Body>")
				.append("\n").append("</soap12:Envelope>");
		return sb.toString();
	}

	// 转义XML特殊字符
	private static String escapeXml(String value) {
		// Example: A&B<1> becomes A&amp;B&lt;1&gt;; ampersands are replaced first so the entities
		// added afterwards are not escaped a second time.
		if (value == null) {
			return "null";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}

}
