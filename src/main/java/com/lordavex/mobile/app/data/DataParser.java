package com.lordavex.mobile.app.data;

/**
 * 数据解析父接口
 */
public interface DataParser {
	
	/**
	 * Same values as the DataFactory constants, which are the ones the selector switches on.
	 */
	public static final int DATA_MODE_JSON = 0x1000;
	public static final int DATA_MODE_XML = 0x1001;
	
	/**
	 * 完成对接口格式规范的解析
	 * @param data 解析数据
	 * @return 解析后的实体化对象
	 */
	public Body parse(String data);
	
	/**
	 * 将实体对象写成接口格式规范的数据
	 * @param body 待写出的实体对象
	 * @return 验证数据格式之后的String
	 */
	public String write(Body body);
}
