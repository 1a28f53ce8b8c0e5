package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lordavex.mobile.normal.skin.R;

/**
 * 矩形进度条 (皮肤包下载进度), 进度范围 0 - 100
 */
public class RcetProgressbar extends View {

    private static final int MAX_PROGRESS = 100;
    private int progress;
    private Paint backgroundPaint;
    private Paint progressPaint;

    public RcetProgressbar(Context context) {
        this(context, null);
    }

    public RcetProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(R.color.rcet_progress_background_color));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(getResources().getColor(R.color.rcet_progress_color));
    }

    /**
     * 设置进度, 超出范围的值取边界值
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        canvas.drawRect(0, 0, width * progress / (float) MAX_PROGRESS, height, progressPaint);
    }
}
