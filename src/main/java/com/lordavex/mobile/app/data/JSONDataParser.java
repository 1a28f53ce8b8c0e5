/*
 * Converts between JSON text and Body: parse requires res_code and res_msg and reads res_data as
 * an optional nested object through getResData, while write builds the same shape through
 * writeResData; a JSONException on either side returns null.
 */
package com.lordavex.mobile.app.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON数据解析类
 */
public class JSONDataParser implements DataParser {

	@Override
	public Body parse(String data) {
		JSONObject jObject = null;
		Body body = null;
		try {
			body = new Body();
			jObject = new JSONObject(data);
			// getInt and getString throw when the key is missing, so a reply lacking res_code or
			// res_msg parses to null.
			body.setResCode(jObject.getInt(NamingPool.RES_CODE));
			body.setResMsg(jObject.getString(NamingPool.RES_MSG));
			if (!jObject.isNull(NamingPool.RES_DATA)) {
				// isNull is true for an absent key or a JSON null, which makes res_data optional;
				// its nested object comes back as text that getResData parses again.
				body.setResData(getResData(jObject.getString(NamingPool.RES_DATA)));
			}
			return body;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String write(Body body) {
		JSONObject jObject = null;
		try {
			jObject = new JSONObject();
			jObject.put(NamingPool.RES_CODE, body.getResCode());
			jObject.put(NamingPool.RES_MSG, body.getResMsg());
			jObject.put(NamingPool.RES_DATA, writeResData(body.getResData()));
			return jObject.toString();
		} catch (JSONException e) {
		}
		return null;
	}
	
	/**
	 * 将返回json数据中的res_data的相应数据注入到ResData对象中返回
	 * @param jobString
	 * @return
	 * @throws JSONException
	 */
	private ResData getResData(String jobString) throws JSONException {
		ResData resData = new ResData();
		JSONObject jObject = new JSONObject(jobString);
		if (!jObject.isNull(NamingPool.DESC)) resData.setDesc(jObject.getString(NamingPool.DESC));
		if (!jObject.isNull(NamingPool.COMP)) resData.setComp(jObject.getString(NamingPool.COMP));
		if (!jObject.isNull(NamingPool.DATA)) resData.setData(jObject.getString(NamingPool.DATA));
		return resData;
	}
	
	/**
	 * 将ResData对象转换成JSONObject返回
	 * @param resData
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject writeResData(ResData resData) throws JSONException {
		JSONObject jObject = new JSONObject();
		// org.json drops a key that is put with a null value, so null fields are left out of the
		// output.
		jObject.put(NamingPool.DESC, resData.getDesc());
		jObject.put(NamingPool.COMP, resData.getComp());
		jObject.put(NamingPool.DATA, resData.getData());
		return jObject;
	}

}
