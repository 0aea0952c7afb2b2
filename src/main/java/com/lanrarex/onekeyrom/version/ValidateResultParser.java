/*
 * Reads a MobileValidateResult reply, shaped like the sample below, from an XML stream into a
 * ValidateResult. The object is created at the root start tag, and each known child element's text
 * goes through its setter. Unknown tags, and anything before the root, are skipped.
 */
package com.lanrarex.onekeyrom.version;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * <?xml version="1.0" encoding="utf-8"?>
 *  <MobileValidateResult>
 *  	<ResponseCode>0</ResponseCode>
 *  	<ErrorMessage>xxxx</ErrorMessage>
 *  	<Version>1.0</Version>
 *  	<Url>xxxxx</Url>
 *  	<MD5>Erjl123</MD5>
 *  	<Description>xxxxxx</Description>
 *  	<UpdateTime>xxxxxx</UpdateTime>
 *  </MobileValidateResult>
 */
public class ValidateResultParser {
	/**
	 * Returns null if no MobileValidateResult start tag appears. Names are matched at any depth
	 * after the root, so a repeated Version tag overwrites the earlier value. nextText throws
	 * XmlPullParserException if one of these elements holds child elements instead of text.
	 */
	public static ValidateResult parse(InputStream inputStream)
			throws IOException, XmlPullParserException {
		ValidateResult validateResult = null;

		// 得到pull解析器
		XmlPullParser parser = Xml.newPullParser();

		// 初始化解析器
		parser.setInput(inputStream, "UTF-8");

		// 得到当前的事件类型
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("MobileValidateResult".equals(parser.getName())) {
					validateResult = new ValidateResult();
				}
				if (validateResult != null) {

					if ("ResponseCode".equals(parser.getName())) {
						validateResult.setResponseCode(parser.nextText());
					} else if ("ErrorMessage".equals(parser.getName())) {
						validateResult.setErrorMessage(parser.nextText());
					} else if ("Version".equals(parser.getName())) {
						validateResult.setVersion(parser.nextText());
					} else if ("Url".equals(parser.getName())) {
						validateResult.setUrl(parser.nextText());
					} else if ("MD5".equals(parser.getName())) {
						validateResult.setMd5(parser.nextText());
					} else if ("Description".equals(parser.getName())) {
						validateResult.setDescription(parser.nextText());
					} else if ("UpdateTime".equals(parser.getName())) {
						validateResult.setUpdateTime(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("MobileValidateResult".equals(parser.getName())) {

				}
				break;

			default:
				break;
			}
			// 进入下一个元素并触发相应事件
			eventType = parser.next();
		}
		return validateResult;
	}
}
