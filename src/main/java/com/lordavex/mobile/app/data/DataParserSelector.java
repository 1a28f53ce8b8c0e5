/*
 * Turns a data-mode constant into a fresh parser: JSON mode gives a JSONDataParser, XML mode gives
 * an XMLDataParser.
 */
package com.lordavex.mobile.app.data;

/**
 * 数据解析类选择器
 */
public class DataParserSelector {
	
	/**
	 * 选择合适的解析方式
	 * @param dataMode 数据解析模式
	 * @return 指定的解析类
	 */
	public DataParser select(int dataMode) {
		
		switch (dataMode) {
		case DataFactory.DATA_MODE_JSON:
			
			return new JSONDataParser();
			
		case DataFactory.DATA_MODE_XML:
			
			return new XMLDataParser();

		default:
			break;
		}
		
		// Any other mode yields null.
		return null;
	}
}
