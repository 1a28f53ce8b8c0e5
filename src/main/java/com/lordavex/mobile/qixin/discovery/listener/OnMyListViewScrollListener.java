/*
 * Loads head images for visible list rows only once scrolling stops, and tells the adapter whether
 * the list is moving so it can defer loading. Each row carries a "headimgtag" tag holding the
 * resource id of its ImageView. That ImageView's own tag holds either the pending image URL or "1"
 * once an image has been set. On touch scrolling the soft keyboard is also hidden.
 */
package com.lordavex.mobile.qixin.discovery.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.HeadImgBaseAdapter;

public class OnMyListViewScrollListener implements AbsListView.OnScrollListener {
	private BaseActivity mContext;
	private HeadImgBaseAdapter mAdapter;
	/**
	 * The context must be a BaseActivity, because the cast here fails otherwise; its Volley
	 * ImageLoader is used when idle.
	 */
	public OnMyListViewScrollListener(Context context, HeadImgBaseAdapter adapter) {
		this.mContext=(BaseActivity)context;
		this.mAdapter=adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		switch (scrollState){
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Clears the adapter's scroll flag first so rows bound from now on load their
					// images directly; the loop then catches the rows bound while the list was
					// moving.
					mAdapter.setScrollState(false);
					int count = view.getChildCount();
					final ImageLoader imageLoader=mContext.getvImageLoader();
					Log.e("MainActivity",""+count);
					for (int i = 0; i < count; i++) {
							// Rows without the headimgtag tag, such as rows of another layout, are
							// skipped.
							if (view.getChildAt(i)==null || view.getChildAt(i).getTag(MResource.getIdByName(mContext,"id","headimgtag"))==null) {
								Log.i("TAG","    view.getChildAt(i) == null  ||  view.getChildAt(i).getTag(R.id.headimgtag)==null ");
								continue;
								
							}
							//布局中headimgtag这个tag的值是一个ImageView控件的资源id，先取出来，以便再下面使用
							final int resId = (Integer)view.getChildAt(i).getTag(MResource.getIdByName(mContext,"id","headimgtag"));
							if (resId==0) {
								Log.i("TAG","imageview的资源id为空");
								continue;
							}
							//再根据resId从根view里面查找对应的ImageView控件
							ImageView iv = (ImageView) view.getChildAt(i).findViewById(resId);
							if (iv==null) {
								Log.i("TAG","没有找到 resId");
								continue;
							}
						
							final ImageView tempImageView=iv;
							// A null tag means nothing to load; "1" means an image or default is
							// already shown.
							final String url=(String)iv.getTag();
							
							if (url==null) {
								Log.i("TAG","iv.getTag() == null ");
								continue;
							}
							if ("1".equals(url)) {
								Log.i("TAG","iv.getTag() 值为  1  已经加载过了  ");
								continue;
							}
							
							imageLoader.get(url, new ImageLoader.ImageListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// Applies the result only if the view's tag still equals this
									// URL, so a recycled view now showing another row is left
									// alone.
									if(tempImageView!=null && url.equals(tempImageView.getTag())){
									    //设置默认图片
										tempImageView.setImageResource(MResource.getIdByName(mContext,"drawable","friends_headimg"));
										// Marking "1" after the error stops the next idle pass
										// from requesting the same URL again.
										tempImageView.setTag("1");
									}
									Log.e("TAG", error.getMessage(), error);
								}

								@Override
								public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
									 Bitmap bitmap = response.getBitmap();
									    if(bitmap!=null && tempImageView!=null && url.equals(tempImageView.getTag())){

									    	tempImageView.setImageBitmap(bitmap);
											//设置标识，表示已经加载过了
											tempImageView.setTag("1");
									    }
								}
							});
						}
					break;
					
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 在触摸滑动
            	// 隐藏软键盘
            	hideSoftInput();
  				// Touch scrolling and flinging both set the adapter's scroll flag, so it defers
  				// network loads until the state returns to idle.
  				mAdapter.setScrollState(true);
            	break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性滑动
            	mAdapter.setScrollState(true);
  				break;
            
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
	}
	/**
	 * InputMethodManager is fetched lazily on the first hide and then reused.
	 */
	InputMethodManager im = null;
	protected void hideSoftInput() {
		if(im == null){
			im = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// Hides the keyboard only when the input method is active and some view holds focus, since
		// the window token comes from that view.
		if(im.isActive() && mContext.getCurrentFocus()!=null){
			im.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),0);
		}
	}
}
