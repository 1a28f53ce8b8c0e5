package com.lordavex.mobile.app.data;

/**
 * 接口规范中res_data的内容：desc / comp / data
 */
public class ResData {

	private String desc;
	private String comp;
	private String data;

	public ResData() {}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getComp() {
		return comp;
	}

	public void setComp(String comp) {
		this.comp = comp;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
