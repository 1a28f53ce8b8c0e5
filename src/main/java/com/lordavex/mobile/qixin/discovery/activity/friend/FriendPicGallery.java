/*
 * Shows a swipeable full-screen gallery of images that starts on a given page and counts pages as
 * "n/total" in the subtitle. The images are either a list of URLs from the intent or, when that
 * list is absent, the local images held in Bimp.tempSelectBitmap. The pager adapter builds one
 * PhotoView per page. It loads URLs with Glide and local paths with the image loader that
 * initOption configures. Each swipe updates currentIndex, which onSaveInstanceState stores with
 * the list, and each photo tap slides the header bar in or out.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.util.Bimp;
import com.lordavex.mobile.qixin.discovery.view.PagerAdapter;
import com.lordavex.mobile.qixin.discovery.view.PhotoView;
import com.lordavex.mobile.qixin.discovery.view.PhotoViewAttacher;
import com.lordavex.mobile.qixin.discovery.view.ViewPager;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FriendPicGallery extends BaseActivity {

	/** 当前显示图片的索引 */
	protected int currentIndex;
	protected PicPagerAdapter adapter;
	protected ViewPager friend_pic_gallery_vp;
	/**
	 * Remote image URLs; when null the gallery shows the local images in Bimp.tempSelectBitmap
	 * instead, and the count, the subtitle and page loading all check this field to pick the
	 * source.
	 */
	protected ArrayList<String> imageList;
	/** 展示图片时顶部标题栏 */
	protected RelativeLayout header;
	/** 返回按钮 */
	protected ImageView logo_image_back;

	/** 用于判断顶部标题栏动画方向的标识符 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout", "activity_friend_pic_gallery"));
		// A fresh launch reads the start index and URL list from the intent; after recreation the
		// values saved in onSaveInstanceState are used instead, so the viewer reopens on the page
		// the user last reached.
		if (null == savedInstanceState) {
			currentIndex = getIntent().getIntExtra("currentIndex", 0);
			imageList = getIntent().getStringArrayListExtra("imageList");
		} else {
			currentIndex = savedInstanceState.getInt("currentIndex", 0);
			imageList = savedInstanceState.getStringArrayList("imageList");
		}
		initWidget();
		// The counter is one-based: index 2 in a list of 5 gives "3/5".
		if (imageList == null) {
			app_name = (currentIndex + 1) + "/" + Bimp.tempSelectBitmap.size();
		} else {
			app_name = (currentIndex + 1) + "/" + imageList.size();
		}
		initOption();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// currentIndex follows the page-change listener, so this saves the page being viewed
		// rather than the start page.
		outState.putInt("currentIndex", currentIndex);
		outState.putStringArrayList("imageList", imageList);
	}

	@Override
	protected void initWidget() {

		friend_pic_gallery_vp = (ViewPager) findViewById(MResource.getIdByName(context, "id", "friend_pic_gallery_vp"));
		header = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "header"));
		// The header starts hidden; the first photo tap in setTranslate brings it in.
		header.setVisibility(View.GONE);
		logo_image_back = (ImageView) findViewById(MResource.getIdByName(context, "id", "logo_image_back"));

		adapter = new PicPagerAdapter();
		friend_pic_gallery_vp.setAdapter(adapter);
		// Opens on the page passed in rather than the first one.
		friend_pic_gallery_vp.setCurrentItem(currentIndex);
		friend_pic_gallery_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position, int oldPosition) {
				// Keeping currentIndex in step with the pager lets both the subtitle and the saved
				// state follow swipes.
				currentIndex = position;
				if (imageList != null) {
					subtitle.setText((currentIndex + 1) + "/" + imageList.size());
				} else {
					subtitle.setText((currentIndex + 1) + "/" + Bimp.tempSelectBitmap.size());
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		super.initWidget();
	}

	/**
	 * Configures the image loader that only the local branch uses; remote pages go through Glide.
	 * The memory cache is 2 * 1024 * 1024 = 2,097,152 bytes, the disk cache 50 * 1024 * 1024 =
	 * 52,428,800 bytes with at most 100 files, and downloads allow 5,000 ms to connect and 30,000
	 * ms to read. LIFO order serves the newest request first, which favours the page just swiped
	 * to.
	 */
	private void initOption() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).writeDebugLogs() // Remove for release app
				.build();
		mImageLoader.init(config);
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and EXACTLY scales the
		// decoded bitmap down to the target view size.
		options = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY) // 设置ImageScaleType
				.build(); // 构建完成
	}

	// 当用户点击图片时顶部标题栏出现与隐藏
	public void setTranslate() {
		// flag true means the header is hidden: it slides from one header height above down to its
		// place, and fillAfter keeps it there.
		if (flag == true) {
			flag = false;
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			translateAnimation.setDuration(500);
			translateAnimation.setFillAfter(true);
			header.startAnimation(translateAnimation);
			header.setVisibility(View.VISIBLE);
		} else {
			// Slides the header up by its own height; fillAfter is false, so no offset is kept and
			// the next show starts from the normal position.
			flag = true;
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
			translateAnimation.setDuration(500);
			translateAnimation.setFillAfter(false);
			header.startAnimation(translateAnimation);
			header.setVisibility(View.GONE);
		}
	}

	// 定义适配器
	class PicPagerAdapter extends PagerAdapter {

		@SuppressLint("UseSparseArrays")
		public Map<Integer, PhotoView> views = new HashMap<Integer, PhotoView>();

		public PicPagerAdapter() {
		}

		@Override
		public int getCount() {
			if (imageList == null) {
				// With no URL list, the count comes from the shared local selection, and a null
				// selection counts as zero pages.
				return null == Bimp.tempSelectBitmap ? 0 : Bimp.tempSelectBitmap.size();
			}
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity check is enough because instantiateItem returns the same PhotoView it
			// added to the pager.
			return arg0 == (PhotoView) arg1;
		}

		@Override
		public Object instantiateItem(View contain, int position) {
			View view;

			// Remote branch: Glide loads the URL and shows the skin drawable both while loading
			// and when loading fails, with no fade.
			if (imageList != null) {
				String url = imageList.get(position);
				PhotoView imageView = new PhotoView(FriendPicGallery.this.context);
				imageView.setBackgroundColor(Color.BLACK);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				Drawable drawable = SkinConfig.getSkinOrLocalDrawable(FriendPicGallery.this.context,
						"friend_camera_no_pictures");
				Glide.with(FriendPicGallery.this.context)
						.load(url)
						.dontAnimate() // 去除淡入淡出
						.placeholder(drawable) // 图片加载期间显示的图片
						.error(drawable) // 图片加载失败显示的图片
						.into(imageView);
				// Each tap toggles the header, so taps alternate between showing and hiding it.
				imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View arg0, float arg1, float arg2) {
						setTranslate();
					}
				});

				((ViewPager) contain).addView(imageView);
				views.put(Integer.valueOf(position), imageView);
				view = imageView;
			} else {
				// Local branch: the skin drawable is shown first, and the image loader replaces it
				// once the selected image's path, given a file scheme, is decoded with the options
				// from initOption.
				PhotoView imageView = new PhotoView(FriendPicGallery.this.context);
				imageView.setBackgroundColor(Color.BLACK);
				imageView.setImageDrawable(SkinConfig.getSkinOrLocalDrawable(FriendPicGallery.this.context,
						"friend_camera_no_pictures"));
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				((ViewPager) contain).addView(imageView);
				mImageLoader.displayImage("file:/" + Bimp.tempSelectBitmap.get(position).getImagePath(), imageView,
						options);
				views.put(Integer.valueOf(position), imageView);
				view = imageView;
			}
			return view;
		}

		@Override
		public void destroyItem(View contain, int position, Object object) {
			PhotoView imageView = (PhotoView) object;
			((ViewPager) contain).removeView(imageView);
			// Dropping the entry keeps the map limited to live pages.
			views.remove(Integer.valueOf(position));
		}

		@Override
		public Parcelable saveState() {
			// Returning null stores no pager state; the activity saves currentIndex itself.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getItemPosition(Object object) {
			// 始终返回 POSITION_NONE(-2)，数据变化时重建页面
			return -2;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
	}

	@Override
	public void updateTheme() {
		super.updateTheme();
	}
}
