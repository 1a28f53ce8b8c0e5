package com.lordavex.mobile.normal.skin.card.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lordavex.mobile.normal.skin.card.touch.OnItemMoveListener;
import com.lordavex.mobile.normal.skin.card.touch.OnItemStateChangedListener;

import java.util.List;

/**
 * @Description: 支持侧滑菜单和拖拽排序的RecyclerView
 * 横向滑动一行露出该行viewType的菜单（向左滑露出右侧菜单），点击菜单项回调{@link SwipeMenuItemClickListener}；
 * 拖拽由ItemTouchHelper完成，移动和状态变化交给card.touch下的监听。
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /**
     * 左侧菜单（向右滑出）
     */
    public static final int LEFT_DIRECTION = 1;
    /**
     * 右侧菜单（向左滑出）
     */
    public static final int RIGHT_DIRECTION = -1;

    private static final int DEFAULT_ANIM_DURATION = 200;

    private final int mTouchSlop;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ItemTouchHelper mItemTouchHelper;

    private boolean mLongPressDragEnabled;
    private boolean mItemViewSwipeEnabled;
    private boolean mDragging;

    private SwipeMenuCreator mSwipeMenuCreator;
    private SwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private OnItemMoveListener mOnItemMoveListener;
    private OnItemStateChangedListener mOnItemStateChangedListener;

    /**
     * viewType -> {左侧菜单, 右侧菜单}
     */
    private final SparseArray<SwipeMenu[]> mMenus = new SparseArray<>();

    /** 当前菜单处于打开状态的Item */
    private View mOpenView;

    private float mDownX, mDownY;
    private View mTouchView;
    private float mTouchStartTranslation;
    /** 正在横向滑动一行 */
    private boolean mSwiping;
    /** 本次手势由菜单处理（点击菜单项或关闭菜单），不再交给列表 */
    private boolean mMenuGesture;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 菜单画在onDraw里，在子View之下
        setWillNotDraw(false);
        mItemTouchHelper = new ItemTouchHelper(new DragCallback());
        mItemTouchHelper.attachToRecyclerView(this);
    }

    public void setLongPressDragEnabled(boolean canDrag) {
        mLongPressDragEnabled = canDrag;
    }

    public void setItemViewSwipeEnabled(boolean canSwipe) {
        mItemViewSwipeEnabled = canSwipe;
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        mSwipeMenuCreator = swipeMenuCreator;
        mMenus.clear();
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener swipeMenuItemClickListener) {
        mSwipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        mOnItemMoveListener = onItemMoveListener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener onItemStateChangedListener) {
        mOnItemStateChangedListener = onItemStateChangedListener;
    }

    /**
     * 开始拖拽某一行（例如按下拖拽把手时）
     */
    public void startDrag(ViewHolder viewHolder) {
        closeMenu(mOpenView);
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * 打开某一行的右侧菜单
     *
     * @param position Adapter中的位置
     * @param duration 动画时长（毫秒），0为立即打开
     */
    public void smoothOpenRightMenu(int position, int duration) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        SwipeMenu menu = getMenu(holder.getItemViewType(), RIGHT_DIRECTION);
        if (menu == null) {
            return;
        }
        View itemView = holder.itemView;
        if (mOpenView != null && mOpenView != itemView) {
            closeMenu(mOpenView);
        }
        mOpenView = itemView;
        moveTo(itemView, -menu.getWidth(), duration);
    }

    /**
     * 关闭某一行的菜单
     */
    void closeMenu(View itemView) {
        if (itemView == null) {
            return;
        }
        if (itemView == mOpenView) {
            mOpenView = null;
        }
        moveTo(itemView, 0, DEFAULT_ANIM_DURATION);
    }

    private void moveTo(final View itemView, float target, int duration) {
        if (duration <= 0 || itemView.getTranslationX() == target) {
            itemView.setTranslationX(target);
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(itemView.getTranslationX(), target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                itemView.setTranslationX((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * @param direction {@link #LEFT_DIRECTION} 或 {@link #RIGHT_DIRECTION}
     * @return 该viewType在该侧的菜单，没有菜单项时为null
     */
    private SwipeMenu getMenu(int viewType, int direction) {
        if (mSwipeMenuCreator == null) {
            return null;
        }
        SwipeMenu[] menus = mMenus.get(viewType);
        if (menus == null) {
            menus = new SwipeMenu[]{new SwipeMenu(), new SwipeMenu()};
            mSwipeMenuCreator.onCreateMenu(menus[0], menus[1], viewType);
            mMenus.put(viewType, menus);
        }
        SwipeMenu menu = direction == LEFT_DIRECTION ? menus[0] : menus[1];
        return menu.hasMenuItems() ? menu : null;
    }

    private int getItemViewTypeOf(View itemView) {
        ViewHolder holder = getChildViewHolder(itemView);
        return holder == null ? 0 : holder.getItemViewType();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!mDragging) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mSwiping = false;
                    mMenuGesture = false;
                    if (mOpenView != null) {
                        // 菜单打开时，这次按下只用来点击菜单或关闭菜单
                        mMenuGesture = true;
                        return true;
                    }
                    mTouchView = findChildViewUnder(mDownX, mDownY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (startSwipe(e, true)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * 横向滑过一行、且该侧有菜单时开始滑动菜单，让列表和拖拽助手放弃这次手势（取消长按拖拽）
     */
    private boolean startSwipe(MotionEvent e, boolean intercepting) {
        if (mTouchView == null || mSwiping) {
            return false;
        }
        float dx = e.getX() - mDownX;
        float dy = e.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                && getMenu(getItemViewTypeOf(mTouchView), dx < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION) != null) {
            mSwiping = true;
            mTouchStartTranslation = mTouchView.getTranslationX();
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            if (intercepting) {
                super.onInterceptTouchEvent(cancel);
            } else {
                super.onTouchEvent(cancel);
            }
            cancel.recycle();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mMenuGesture) {
            handleMenuGesture(e);
            return true;
        }
        // 按下时没有子View接住事件（行不可点击），之后的移动不再经过onInterceptTouchEvent
        if (!mDragging && e.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(e, false)) {
            return true;
        }
        if (mSwiping) {
            handleSwipe(e);
            return true;
        }
        return super.onTouchEvent(e);
    }

    private void handleMenuGesture(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            mMenuGesture = false;
            View openView = mOpenView;
            if (openView == null) {
                return;
            }
            boolean isTap = Math.abs(e.getX() - mDownX) < mTouchSlop && Math.abs(e.getY() - mDownY) < mTouchSlop;
            if (isTap && !dispatchMenuClick(openView, e.getX(), e.getY())) {
                closeMenu(openView);
            } else if (!isTap) {
                closeMenu(openView);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mMenuGesture = false;
            closeMenu(mOpenView);
        }
    }

    /**
     * @return 点在打开的菜单的某一项上并已回调时为true
     */
    private boolean dispatchMenuClick(View openView, float x, float y) {
        if (y < openView.getTop() || y > openView.getBottom()) {
            return false;
        }
        float translation = openView.getTranslationX();
        int direction = translation < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION;
        SwipeMenu menu = getMenu(getItemViewTypeOf(openView), direction);
        if (menu == null) {
            return false;
        }
        float menuLeft = direction == RIGHT_DIRECTION ? openView.getRight() + translation : openView.getLeft();
        float menuRight = direction == RIGHT_DIRECTION ? openView.getRight() : openView.getLeft() + translation;
        if (x < menuLeft || x > menuRight) {
            return false;
        }
        List<SwipeMenuItem> items = menu.getMenuItems();
        float left = direction == RIGHT_DIRECTION ? openView.getRight() - menu.getWidth() : openView.getLeft();
        for (int i = 0; i < items.size(); i++) {
            float right = left + items.get(i).getWidth();
            if (x >= left && x <= right) {
                if (mSwipeMenuItemClickListener != null) {
                    ViewHolder holder = getChildViewHolder(openView);
                    int adapterPosition = holder == null ? NO_POSITION : holder.getAdapterPosition();
                    mSwipeMenuItemClickListener.onItemClick(new SwipeMenuBridge(this, openView, direction, i, adapterPosition));
                }
                return true;
            }
            left = right;
        }
        return false;
    }

    private void handleSwipe(MotionEvent e) {
        View view = mTouchView;
        if (view == null) {
            mSwiping = false;
            return;
        }
        int viewType = getItemViewTypeOf(view);
        SwipeMenu rightMenu = getMenu(viewType, RIGHT_DIRECTION);
        SwipeMenu leftMenu = getMenu(viewType, LEFT_DIRECTION);
        int rightWidth = rightMenu == null ? 0 : rightMenu.getWidth();
        int leftWidth = leftMenu == null ? 0 : leftMenu.getWidth();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float translation = mTouchStartTranslation + e.getX() - mDownX;
                translation = Math.max(-rightWidth, Math.min(leftWidth, translation));
                view.setTranslationX(translation);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                float current = view.getTranslationX();
                // 滑过菜单一半宽度则打开，否则收回
                if (current < 0 && rightWidth > 0 && -current > rightWidth / 2f) {
                    mOpenView = view;
                    moveTo(view, -rightWidth, DEFAULT_ANIM_DURATION);
                } else if (current > 0 && leftWidth > 0 && current > leftWidth / 2f) {
                    mOpenView = view;
                    moveTo(view, leftWidth, DEFAULT_ANIM_DURATION);
                } else {
                    closeMenu(view);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        // 回收的Item不能带着打开的菜单被复用
        if (child == mOpenView) {
            mOpenView = null;
        }
        if (!mDragging) {
            child.setTranslationX(0);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (mDragging) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            float translation = child.getTranslationX();
            if (translation == 0) {
                continue;
            }
            int direction = translation < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION;
            SwipeMenu menu = getMenu(getItemViewTypeOf(child), direction);
            if (menu == null) {
                continue;
            }
            // 菜单贴着Item露出的一侧排列
            float left = direction == RIGHT_DIRECTION ? child.getRight() - menu.getWidth() : child.getLeft();
            float visibleLeft = direction == RIGHT_DIRECTION ? child.getRight() + translation : child.getLeft();
            float visibleRight = direction == RIGHT_DIRECTION ? child.getRight() : child.getLeft() + translation;
            c.save();
            c.clipRect(visibleLeft, child.getTop() + child.getTranslationY(), visibleRight, child.getBottom() + child.getTranslationY());
            for (SwipeMenuItem item : menu.getMenuItems()) {
                drawMenuItem(c, item, (int) left, child);
                left += item.getWidth();
            }
            c.restore();
        }
    }

    private void drawMenuItem(Canvas c, SwipeMenuItem item, int left, View child) {
        int top = (int) (child.getTop() + child.getTranslationY());
        int bottom = (int) (child.getBottom() + child.getTranslationY());
        if (item.getHeight() != ViewGroup.LayoutParams.MATCH_PARENT && item.getHeight() > 0 && item.getHeight() < bottom - top) {
            int offset = (bottom - top - item.getHeight()) / 2;
            top += offset;
            bottom = top + item.getHeight();
        }
        int right = left + item.getWidth();
        Drawable background = item.getBackground();
        if (background != null) {
            background.setBounds(left, top, right, bottom);
            background.draw(c);
        }
        if (!TextUtils.isEmpty(item.getText())) {
            mTextPaint.setColor(item.getTextColor());
            mTextPaint.setTextSize(item.getTextSize());
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
            c.drawText(item.getText(), (left + right) / 2f, baseline, mTextPaint);
        }
    }

    /**
     * 拖拽：长按或startDrag开始，只与card.touch监听交互
     */
    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            int dragFlags;
            int swipeFlags;
            if (layoutManager instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = 0;
            } else if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(dragFlags, mItemViewSwipeEnabled ? swipeFlags : 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            return mOnItemMoveListener != null && mOnItemMoveListener.onItemMove(viewHolder, target);
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (mOnItemMoveListener != null) {
                mOnItemMoveListener.onItemDismiss(viewHolder);
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return mLongPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return mItemViewSwipeEnabled;
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            mDragging = actionState == ItemTouchHelper.ACTION_STATE_DRAG;
            if (mOnItemStateChangedListener != null) {
                mOnItemStateChangedListener.onSelectedChanged(viewHolder, actionState);
            }
        }
    }
}
