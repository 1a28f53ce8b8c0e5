package com.lordavex.mobile.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格
 * <br>1,手指划过的圆点依次连线，抬起手指时把划过的圆点交给{@link OnPatternListener#onPatternDetected(List)}
 * <br>2,可设置圆点的默认/选中图片{@link #setmBitmapCircleDefault(Bitmap)}、{@link #setmBitmapCircleGreen(Bitmap)}，未设置时画圆
 * <br>3,可设置连线颜色{@link #setPathColor(int)}
 */
public class PatternView extends View {

	/** 每行每列的圆点数 */
	private static final int SIZE = 3;
	/** 圆点半径占格子边长的比例 */
	private static final float CIRCLE_RATIO = 0.3f;

	private final Cell[][] cells = new Cell[SIZE][SIZE];
	private final boolean[][] selected = new boolean[SIZE][SIZE];
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(SIZE * SIZE);

	private Bitmap mBitmapCircleDefault;
	private Bitmap mBitmapCircleGreen;
	private int mPathColor = Color.parseColor("#34ABFF");

	private Paint circlePaint;
	private Paint pathPaint;
	private Paint bitmapPaint;
	private final Path path = new Path();
	private final RectF dst = new RectF();

	private boolean inputEnabled = true;
	private boolean patternInProgress = false;
	private float touchX = -1;
	private float touchY = -1;

	private OnPatternListener onPatternListener;

	public PatternView(Context context) {
		this(context, null);
	}

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < SIZE; i++) {
			for (int j = 0; j < SIZE; j++) {
				cells[i][j] = new Cell(i, j);
			}
		}
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * 圆点，row、column从0开始
	 */
	public static class Cell {
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/**
	 * 手势绘制过程的回调
	 */
	public interface OnPatternListener {
		/** 开始绘制 */
		void onPatternStart();

		/** 手势被清除 */
		void onPatternCleared();

		/** 新增了一个圆点 */
		void onPatternCellAdded(List<Cell> pattern);

		/** 绘制完成(抬起手指) */
		void onPatternDetected(List<Cell> pattern);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	public void setPathColor(int pathColor) {
		this.mPathColor = pathColor;
		invalidate();
	}

	public void setmBitmapCircleDefault(Bitmap bitmap) {
		this.mBitmapCircleDefault = bitmap;
		invalidate();
	}

	public void setmBitmapCircleGreen(Bitmap bitmap) {
		this.mBitmapCircleGreen = bitmap;
		invalidate();
	}

	/**
	 * 清除已绘制的手势
	 */
	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < SIZE; i++) {
			for (int j = 0; j < SIZE; j++) {
				selected[i][j] = false;
			}
		}
		patternInProgress = false;
		if (onPatternListener != null) {
			onPatternListener.onPatternCleared();
		}
		invalidate();
	}

	/** 允许手势输入 */
	public void enableInput() {
		inputEnabled = true;
	}

	/** 禁止手势输入，已绘制的手势保留显示 */
	public void disableInput() {
		inputEnabled = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 九宫格保持正方形
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (size == 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = Math.min(cellWidth(), cellHeight()) * CIRCLE_RATIO;

		// 连线
		if (!pattern.isEmpty()) {
			path.reset();
			for (int i = 0; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				if (i == 0) {
					path.moveTo(centerX(cell.column), centerY(cell.row));
				} else {
					path.lineTo(centerX(cell.column), centerY(cell.row));
				}
			}
			if (patternInProgress && touchX >= 0) {
				path.lineTo(touchX, touchY);
			}
			pathPaint.setColor(mPathColor);
			canvas.drawPath(path, pathPaint);
		}

		// 圆点
		for (int i = 0; i < SIZE; i++) {
			for (int j = 0; j < SIZE; j++) {
				float cx = centerX(j);
				float cy = centerY(i);
				Bitmap bitmap = selected[i][j] ? mBitmapCircleGreen : mBitmapCircleDefault;
				if (bitmap != null) {
					dst.set(cx - radius, cy - radius, cx + radius, cy + radius);
					canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
				} else {
					circlePaint.setStyle(Paint.Style.STROKE);
					circlePaint.setColor(selected[i][j] ? mPathColor : Color.parseColor("#B7B6BA"));
					canvas.drawCircle(cx, cy, radius, circlePaint);
					if (selected[i][j]) {
						circlePaint.setStyle(Paint.Style.FILL);
						canvas.drawCircle(cx, cy, radius / 3f, circlePaint);
					}
				}
			}
		}
	}

	/**
	 * 找到触点所在的圆点，不在任何圆点内时返回null
	 */
	private Cell hitCell(float x, float y) {
		float hitRadius = Math.min(cellWidth(), cellHeight()) * CIRCLE_RATIO * 1.3f;
		for (int i = 0; i < SIZE; i++) {
			for (int j = 0; j < SIZE; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					return cells[i][j];
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// 跨过中间圆点时(如第一行的左右两点)，中间的圆点一并选中
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				int midRow = last.row + dRow / 2;
				int midColumn = last.column + dColumn / 2;
				if (!selected[midRow][midColumn]) {
					selected[midRow][midColumn] = true;
					pattern.add(cells[midRow][midColumn]);
				}
			}
		}
		selected[cell.row][cell.column] = true;
		pattern.add(cell);
		if (onPatternListener != null) {
			onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				clearPattern();
				Cell cell = hitCell(x, y);
				patternInProgress = true;
				if (onPatternListener != null) {
					onPatternListener.onPatternStart();
				}
				if (cell != null) {
					addCell(cell);
				}
				touchX = x;
				touchY = y;
				invalidate();
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				if (patternInProgress) {
					Cell cell = hitCell(x, y);
					if (cell != null && !selected[cell.row][cell.column]) {
						addCell(cell);
					}
					touchX = x;
					touchY = y;
					invalidate();
				}
				return true;
			}
			case MotionEvent.ACTION_UP: {
				if (patternInProgress) {
					patternInProgress = false;
					touchX = -1;
					touchY = -1;
					invalidate();
					if (!pattern.isEmpty() && onPatternListener != null) {
						onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
					}
				}
				return true;
			}
			case MotionEvent.ACTION_CANCEL: {
				clearPattern();
				return true;
			}
			default:
				return false;
		}
	}
}
