/*
 * Builds a query URL with UTF-8 encoded parameters and passes it to RequestManager with itself as
 * the response listener. On reply it picks the SAX handler by the detail flag. The flag and the
 * listener are instance fields set by each request call, so the latest call decides how the next
 * reply is parsed and who hears of it.
 */
package com.lanrarex.onekeyrom.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrarex.onekeyrom.text.RequestManager;
import com.lanrarex.onekeyrom.text.ResponseListener;
import com.lanrarex.onekeyrom.util.ServiceUrls;
import com.lanrarex.onekeyrom.xml.RomDetailHandler;
import com.lanrarex.onekeyrom.xml.RomListHandler;

import java.io.StringReader;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Asks the service for a page of the ROM list or for one ROM's detail, and hands the parsed
 * result to the handler as Message(what = code, arg1 = 3, obj = result), or arg1 = 1 on failure.
 */
public class RequestTask implements ResponseListener {
	private final Context context;
	private final Handler handler;
	private RequestListener listener;
	private boolean detail;

	public RequestTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void request(int code, String deviceId, String page, String pageSize,
			RequestListener listener) {
		this.listener = listener;
		this.detail = false;
		send(ServiceUrls.romListUrl + "?deviceid=" + encode(deviceId) + "&page=" + encode(page)
				+ "&pagesize=" + encode(pageSize), code);
	}

	public void request(int code, String deviceId, String appId) {
		this.listener = null;
		this.detail = true;
		send(ServiceUrls.romDetailUrl + "?deviceid=" + encode(deviceId) + "&id=" + encode(appId),
				code);
	}

	private void send(String url, int code) {
		RequestManager.getInstance().request(context, url, null, this, code);
	}

	private static String encode(String value) {
		try {
			// String.valueOf turns null into the text "null" before encoding, and an encoding
			// failure yields an empty parameter.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onResponse(String data, int type, int requestId) {
		Object result = null;
		// Only type 3 is a body to parse. Any other type is passed on as a failure with the data
		// unchanged.
		if (type == 3) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				if (detail) {
					RomDetailHandler romHandler = new RomDetailHandler();
					factory.newSAXParser().parse(new InputSource(new StringReader(data)), romHandler);
					result = romHandler.getRom();
				} else {
					RomListHandler listHandler = new RomListHandler();
					factory.newSAXParser().parse(new InputSource(new StringReader(data)), listHandler);
					result = listHandler.getPage();
				}
			} catch (Exception e) {
				// A parse error turns the reply into a failure, with the exception message as the
				// error text and a null result.
				type = 1;
				data = e.getMessage();
			}
		}
		// The handler always hears first, with arg1 set to 3 or 1 and the parsed object or null.
		// The listener is then called on the same thread with the raw body or the error text.
		Message msg = handler.obtainMessage(requestId, type == 3 ? 3 : 1, 0, result);
		handler.sendMessage(msg);
		if (listener != null) {
			if (type == 3) {
				listener.onRequestSuccess(String.valueOf(requestId), data);
			} else {
				listener.onRequestError(data);
			}
		}
	}
}
