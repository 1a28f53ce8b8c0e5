/*
 * Builds an editing screen with two vertical lists: a SwipeMenuRecyclerView whose rows are
 * reordered by long-press drag, with swipe-to-dismiss turned off, and a plain RecyclerView.
 * onCreate inflates the layout, attaches the layout managers and a divider decoration, and colours
 * the header and status bar. updateTheme reapplies those two colours when the skin changes.
 * setStatusBarBg does work only on API 21 and above. The protected fields give subclasses access
 * to both lists, their layout managers and the decoration.
 */
package com.lordavex.mobile.normal.skin.card.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.card.widget.DefaultItemDecoration;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuRecyclerView;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;

/**
 * @Description: 所有能拖动的Activity的基类
 * 包含一个可拖动的列表（mRecyclerView）和一个不能拖动的列表（noAddList）
 */
public class BaseDragActivity extends SkinBaseActivity {

  /**
   * 可以拖动的列表
   */
  protected SwipeMenuRecyclerView mRecyclerView;
  /**
   * 不可以拖动的列表
   */
  protected RecyclerView noAddList;
  protected RecyclerView.ItemDecoration mItemDecoration;
  protected RecyclerView.LayoutManager mLayoutManager;
  protected RecyclerView.LayoutManager cardLayoutManager;
  protected DragTouchAdapter mAdapter;
  private RelativeLayout header;

  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_card_edit_layout);
    mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
    mRecyclerView.setLongPressDragEnabled(true); // 长按拖拽
    mRecyclerView.setItemViewSwipeEnabled(false); // 不可划动删除

    noAddList = (RecyclerView) findViewById(R.id.no_add_lv);

    //设置导航栏的颜色
    header = (RelativeLayout) findViewById(R.id.header);
    // The header first gets the local resource colour; the skin call below then sets the header's
    // colour again by name.
    header.setBackgroundColor(getResources().getColor(R.color.navigation_background_color));

    mLayoutManager = new LinearLayoutManager(this);
    // The context field is inherited, not declared here.
    cardLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    // Auto-measure lets this list size itself to its rows, for example when it sits at
    // wrap_content height inside the layout.
    cardLayoutManager.setAutoMeasureEnabled(true);
    noAddList.setLayoutManager(cardLayoutManager);
    // The decoration draws dividers in divider_color_1 and is added only to the draggable list.
    mItemDecoration = new DefaultItemDecoration(ContextCompat.getColor(this, R.color.divider_color_1));
    //初始化可拖动的列表
    mRecyclerView.setLayoutManager(mLayoutManager); // 布局管理器。
    mRecyclerView.addItemDecoration(mItemDecoration);
    //换肤：设置导航栏
    SkinConfig.setBackgroundColor(findViewById(R.id.header), "navigation_background_color");
    // The status bar takes the same colour key as the header, so both match the current skin.
    setStatusBarBg(SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
  }


  @Override
  public void updateTheme() {
    //本地换肤
    super.updateTheme();
    // The same key as in onCreate, read through the SkinResKey constant instead of a literal
    // string.
    SkinConfig.setBackgroundColor(findViewById(R.id.header), SkinResKey.NormalResKey.navigation_background_color);
    setStatusBarBg(SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
  }


  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  protected void setStatusBarBg(int statusBarBg) {
    // Window.setStatusBarColor exists only from API 21, so older devices keep their default status
    // bar.
    if (Build.VERSION.SDK_INT >= 21) {
      //5.0 及以上
      Window window = getWindow();
      // While the translucent-status flag is set, the colour given to setStatusBarColor does not
      // show.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // The window must draw the system bar backgrounds itself for setStatusBarColor to take
      // effect.
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(statusBarBg);
      ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
      if (mContentView != null) {
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
          // This pads the root content view for the status bar, so the header is laid out below
          // the bar, not under it.
          ViewCompat.setFitsSystemWindows(mChildView, true);
        }
      }
    }
  }
}
