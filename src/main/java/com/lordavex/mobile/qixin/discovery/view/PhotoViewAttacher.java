package com.lordavex.mobile.qixin.discovery.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 PhotoView 接手势：单击图片时回调 OnPhotoTapListener，坐标为点在视图里的相对位置（0~1）
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	/**
	 * 图片被单击
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (photoTapListener != null) {
					float w = Math.max(1, PhotoViewAttacher.this.imageView.getWidth());
					float h = Math.max(1, PhotoViewAttacher.this.imageView.getHeight());
					photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, e.getX() / w, e.getY() / h);
					return true;
				}
				return false;
			}
		});
		imageView.setOnTouchListener(this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
