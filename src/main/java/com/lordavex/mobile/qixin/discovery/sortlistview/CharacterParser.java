package com.lordavex.mobile.qixin.discovery.sortlistview;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：getSelling("张三") 得到 "zhangsan"。汉字逐字转成不带声调的小写拼音，其他字符原样保留。
 * 拼音取自系统 ICU 的 Han-Latin 转写。
 */
public class CharacterParser {

	private static CharacterParser characterParser;

	private final Transliterator transliterator;

	private CharacterParser() {
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
	}

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	/**
	 * 词组转拼音
	 *
	 * @param chs 含汉字的字符串
	 * @return 拼音串，null 返回 ""
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); ) {
			int cp = chs.codePointAt(i);
			String key = new String(Character.toChars(cp));
			if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				buffer.append(transliterator.transliterate(key).trim());
			} else {
				buffer.append(key);
			}
			i += Character.charCount(cp);
		}
		return buffer.toString();
	}
}
