/*
 * Holds a bucket name, an image list and a separately kept count.
 */
package com.lordavex.mobile.qixin.discovery.bean;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
