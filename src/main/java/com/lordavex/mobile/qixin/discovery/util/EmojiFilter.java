package com.lordavex.mobile.qixin.discovery.util;

/**
 * 去掉文字里的 emoji 表情（服务端不收）
 */
public class EmojiFilter {

	/**
	 * 去掉补充平面字符（大部分 emoji）、变体选择符、零宽连接符和杂项符号/装饰符号区的字符；null 原样返回
	 */
	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder(source.length());
		int i = 0;
		while (i < source.length()) {
			int cp = source.codePointAt(i);
			i += Character.charCount(cp);
			if (!isEmoji(cp)) {
				buf.appendCodePoint(cp);
			}
		}
		return buf.toString();
	}

	private static boolean isEmoji(int cp) {
		return cp > 0xFFFF
				|| (cp >= 0x2600 && cp <= 0x27BF)
				|| (cp >= 0xFE00 && cp <= 0xFE0F)
				|| cp == 0x200D || cp == 0x20E3;
	}
}
