package com.lordavex.mobile.utils.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩/解压工具类
 */
public class GZipTools {

	private static final int BUFFER_SIZE = 1024 * 10;

	/**
	 * GZIP压缩
	 * @param data 原数据
	 * @return 压缩后的数据
	 */
	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		try {
			gzip.write(data);
		} finally {
			gzip.close();
		}
		return bos.toByteArray();
	}

	/**
	 * GZIP解压
	 * @param data GZIP格式的数据
	 * @return 解压后的数据
	 */
	public static byte[] decompress(byte[] data) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[BUFFER_SIZE];
			int len;
			while ((len = gzip.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
		} finally {
			gzip.close();
		}
		return bos.toByteArray();
	}
}
