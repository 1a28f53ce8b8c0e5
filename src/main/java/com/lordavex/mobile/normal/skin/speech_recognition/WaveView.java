package com.lordavex.mobile.normal.skin.speech_recognition;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 语音按钮外的水波纹：start()后每隔speed毫秒从中心发出一圈，
 * 每圈在duration毫秒内从initialRadius扩散到maxRadius并逐渐变透明。
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> circles = new ArrayList<>();
    private long duration = 2000;
    private int speed = 500;
    private float initialRadius;
    private float maxRadius;
    private boolean maxRadiusSet;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;

    private final Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                newCircle();
                postDelayed(createCircle, speed);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setInitialRadius(float radius) {
        initialRadius = radius;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        maxRadiusSet = true;
    }

    public void start() {
        if (!running) {
            running = true;
            createCircle.run();
        }
    }

    /**
     * 立即停止并清除所有波纹
     */
    public void stopImmediately() {
        running = false;
        removeCallbacks(createCircle);
        circles.clear();
        invalidate();
    }

    private void newCircle() {
        circles.add(System.currentTimeMillis());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!maxRadiusSet) {
            maxRadius = Math.min(w, h) / 2f;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopImmediately();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        int baseAlpha = paint.getAlpha();
        Iterator<Long> iterator = circles.iterator();
        while (iterator.hasNext()) {
            long createTime = iterator.next();
            float progress = (now - createTime) * 1.0f / duration;
            if (progress >= 1) {
                iterator.remove();
                continue;
            }
            float value = interpolator.getInterpolation(progress);
            float radius = initialRadius + value * (maxRadius - initialRadius);
            paint.setAlpha((int) (baseAlpha * (1 - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        paint.setAlpha(baseAlpha);
        if (!circles.isEmpty()) {
            postInvalidateDelayed(10);
        }
    }
}
