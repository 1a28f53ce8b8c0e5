/*
 * Draws a filled, upward-pointing triangle, used as the arrow at the top of the popup. Its
 * half-width X and height Y are held in dp, 9dp each by default, and are converted to pixels when
 * it measures and draws. Its color defaults to opaque white and can come from an attribute or from
 * setPaintColor.
 */
package com.lordavex.mobile.plugin.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.utils.SizeConversionUtil;

public class TriangleView extends View {

    private static final int DEFAULT_PAINT_COLOR = 0xFFFFFFFF;
    private static final float DEFAULT_TRIANGLE_X = 9.0f;
    private static final float DEFAULT_TRIANGLE_Y = 9.0f;

    private float mTriangleX;
    private float mTriangleY;
    private int paintColor;

    private Paint paint = new Paint();

    private Context context;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.
                obtainStyledAttributes(attrs, R.styleable.TriangleView, defStyleAttr, 0);
        float density = context.getResources().getDisplayMetrics().density;
        try {
            // getDimension returns pixels, so dividing by density stores dp; at density 3 the
            // default 27px becomes 9.
            mTriangleX = typedArray.getDimension(R.styleable.TriangleView_triangle_line_x, DEFAULT_TRIANGLE_X * density) / density;
            mTriangleY = typedArray.getDimension(R.styleable.TriangleView_triangle_line_y, DEFAULT_TRIANGLE_Y * density) / density;
            paintColor =  typedArray.getColor(R.styleable.TriangleView_triangle_paint_color, DEFAULT_PAINT_COLOR);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path = new Path();

        // Apex at (X, 0), base from (0, Y) to (2X, Y); at density 2 with the defaults that is
        // (18,0), (0,36)… base at y 18 with corners at x 0 and x 36.
        path.moveTo(SizeConversionUtil.convertDipToPx(context, mTriangleX), 0);
        path.lineTo(0, SizeConversionUtil.convertDipToPx(context, mTriangleY));
        path.lineTo(SizeConversionUtil.convertDipToPx(context, 2 * mTriangleX),
                SizeConversionUtil.convertDipToPx(context, mTriangleY));
        path.close();

        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int triangleHeight = SizeConversionUtil.convertDipToPx(context, mTriangleY);
        // With wrap_content on both sides the width is twice the height, which matches 2X only
        // when X equals Y; exact sizes on both sides keep the result from super.onMeasure.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(triangleHeight * 2, triangleHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(SizeConversionUtil.convertDipToPx(context, 2 * mTriangleX), heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, triangleHeight);
        }
    }

    /**
     * The setters do not call invalidate, so a new value shows on the next draw.
     */
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setmTriangleX(float mTriangleX) {
        this.mTriangleX = mTriangleX;
    }

    public void setmTriangleY(float mTriangleY) {
        this.mTriangleY = mTriangleY;
    }
}
