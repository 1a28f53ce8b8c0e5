package com.lordavex.mobile.app.data;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * XML格式数据解析类
 */
public class XMLDataParser implements DataParser {

	@Override
	public Body parse(String data) {
		Body body = new Body();
		Xml.newPullParser();
		return null;
	}
	
	/**
	 * 将ResData对象格式化成XML格式
	 * @param resData 待格式化的ResData对象
	 * @return 格式化之后的XML格式字符串
	 */
	private String writeResData(ResData resData) {
		return null;
	}
	
	private ResData getResData(String xmlString) throws JSONException {
		ResData resData = new ResData();
		JSONObject jObject = new JSONObject(xmlString);
		// Unlike the JSON parser, each key is required here; a missing one throws JSONException.
		resData.setDesc(jObject.getString(NamingPool.DESC));
		resData.setComp(jObject.getString(NamingPool.COMP));
		resData.setData(jObject.getString(NamingPool.DATA));
		return null;
	}

	@Override
	public String write(Body body) {
		return null;
	}

}
