/*
 * Converts between Body and an XML document whose root holds res_code, res_msg and an optional
 * res_data with desc, comp and data children. parse walks the pull-parser events and accepts the
 * result only if both required elements were read and the root element closed. write builds the
 * string by concatenation, escaping each value and leaving out null ones.
 */
package com.lordavex.mobile.app.data;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML格式数据解析类
 */
public class XMLDataParser implements DataParser {

	/**
	 * 根元素,其下是与JSON格式同名的元素res_code、res_msg、res_data(desc、comp、data)
	 */
	private static final String ROOT = "body";

	@Override
	public Body parse(String data) {
		Body body = new Body();
		ResData resData = null;
		boolean hasCode = false;
		boolean hasMsg = false;
		boolean closed = false;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(data));
			// nextText leaves the parser on the element's END_TAG, so the loop's next() carries on
			// after the element it consumed.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// 根元素结束才是完整的数据
				if (event == XmlPullParser.END_TAG && parser.getDepth() == 1) closed = true;
				if (event != XmlPullParser.START_TAG) continue;
				String name = parser.getName();
				if (NamingPool.RES_CODE.equals(name)) {
					// Surrounding whitespace is trimmed before parsing; non-numeric text throws
					// NumberFormatException, which parse turns into null.
					body.setResCode(Integer.parseInt(parser.nextText().trim()));
					hasCode = true;
				} else if (NamingPool.RES_MSG.equals(name)) {
					body.setResMsg(parser.nextText());
					hasMsg = true;
				} else if (NamingPool.RES_DATA.equals(name)) {
					// desc, comp and data are only read once a res_data start tag has been seen;
					// before that they are ignored.
					resData = new ResData();
				} else if (resData != null && NamingPool.DESC.equals(name)) {
					resData.setDesc(parser.nextText());
				} else if (resData != null && NamingPool.COMP.equals(name)) {
					resData.setComp(parser.nextText());
				} else if (resData != null && NamingPool.DATA.equals(name)) {
					resData.setData(parser.nextText());
				}
			}
		} catch (XmlPullParserException | IOException | NumberFormatException e) {
			return null;
		}
		// 与JSON格式相同:res_code和res_msg必须有,res_data可以没有
		if (!hasCode || !hasMsg || !closed) return null;
		// resData stays null when the document had no res_data element.
		body.setResData(resData);
		return body;
	}
	
	/**
	 * 将ResData对象格式化成XML格式
	 * @param resData 待格式化的ResData对象
	 * @return 格式化之后的XML格式字符串
	 */
	private String writeResData(ResData resData) {
		return "<" + NamingPool.RES_DATA + ">" + element(NamingPool.DESC, resData.getDesc())
				+ element(NamingPool.COMP, resData.getComp()) + element(NamingPool.DATA, resData.getData())
				+ "</" + NamingPool.RES_DATA + ">";
	}

	/** 一个元素;值为null时没有该元素 */
	private static String element(String name, String value) {
		// htmlEncode escapes markup characters in the value, so for example a & b is written as a
		// &amp; b.
		return value == null ? "" : "<" + name + ">" + TextUtils.htmlEncode(value) + "</" + name + ">";
	}
	
	private ResData getResData(String xmlString) throws JSONException {
		ResData resData = new ResData();
		JSONObject jObject = new JSONObject(xmlString);
		resData.setDesc(jObject.getString(NamingPool.DESC));
		resData.setComp(jObject.getString(NamingPool.COMP));
		resData.setData(jObject.getString(NamingPool.DATA));
		return null;
	}

	@Override
	public String write(Body body) {
		// res_code is always written, but a null message leaves out res_msg, and parse rejects a
		// document without it.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + ROOT + ">"
				+ element(NamingPool.RES_CODE, String.valueOf(body.getResCode()))
				+ element(NamingPool.RES_MSG, body.getResMsg())
				+ (body.getResData() == null ? "" : writeResData(body.getResData()))
				+ "</" + ROOT + ">";
	}

}
