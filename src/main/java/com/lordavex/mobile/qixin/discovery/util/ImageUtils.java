/*
 * Reads an image already held in Universal Image Loader's memory cache, without starting a load.
 */
package com.lordavex.mobile.qixin.discovery.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public class ImageUtils {
	
	public static Bitmap getBitmapFromCache(String imgUrl,ImageLoader imageLoader) {
		Bitmap img = null;
		MemoryCache memoryCache = imageLoader.getMemoryCache();
		List<String> cacheKeysForImageUri = MemoryCacheUtils.findCacheKeysForImageUri(imgUrl, memoryCache);
		// Several cache keys can exist for one URL; the bitmap under the first key is returned,
		// and null means no copy is cached.
		if(cacheKeysForImageUri != null && cacheKeysForImageUri.size() > 0) {
			img = imageLoader.getMemoryCache().get(cacheKeysForImageUri.get(0));
		}
		return img;
	}

}
