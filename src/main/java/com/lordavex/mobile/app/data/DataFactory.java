package com.lordavex.mobile.app.data;

/**
 * 数据解析工厂
 */
public class DataFactory {
	
	public static final int DATA_MODE_JSON = 0x1000;
	public static final int DATA_MODE_XML = 0x1001;
	
	private int dataMode;
	
	public DataFactory() {}
	
	public DataFactory(int dataMode) {
		this.dataMode = dataMode;
	}
	
	/**
	 * 解析数据，将数据转化为接口规范的Body载体
	 * @param data 待解析的数据
	 * @param dataMode 数据格式化方式
	 * @return Body 解析好的规范格式
	 */
	public static Body parse(String data, int dataMode) {
		// A fresh selector and parser are made on every call. A mode other than DATA_MODE_JSON or
		// DATA_MODE_XML gives a null dp, so the next line throws NullPointerException.
		DataParser dp = new DataParserSelector().select(dataMode);
		return dp.parse(data);
	}
	
	/**
	 * 写出正规数据
	 * @param body 传入Body对象
	 * @param dataMode 格式方式
	 * @return 返回格式化数据
	 */
	public static String write(Body body, int dataMode) {
		// Same selection as parse, so an unknown mode throws here too.
		DataParser dp = new DataParserSelector().select(dataMode);
		return dp.write(body);
	}
}
