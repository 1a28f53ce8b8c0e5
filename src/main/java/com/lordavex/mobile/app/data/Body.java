package com.lordavex.mobile.app.data;

/**
 * 接口规范的数据载体：res_code / res_msg / res_data
 */
public class Body {

	private int resCode;
	private String resMsg;
	private ResData resData;

	public Body() {}

	public int getResCode() {
		return resCode;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public ResData getResData() {
		return resData;
	}

	public void setResData(ResData resData) {
		this.resData = resData;
	}
}
