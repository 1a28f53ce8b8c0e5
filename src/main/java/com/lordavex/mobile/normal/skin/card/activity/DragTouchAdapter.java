/*
 * Binds a list of Map rows to item_drag_touch views, using the keys MENU_NAME (title),
 * ANDROID_IOCN1 (icon URL), IS_DELETE and IS_DESC. Each holder shares the one
 * SwipeMenuRecyclerView. Its delete icon opens that row's right menu, and pressing its touch
 * handle starts a drag at once. The list is kept by reference, and getmDataList returns that same
 * list.
 */
package com.lordavex.mobile.normal.skin.card.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuRecyclerView;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * @Description: 拖动卡片窗适配器,服务列表适配器
 */
public class DragTouchAdapter extends RecyclerView.Adapter<DragTouchAdapter.ViewHolder> {

  private List<Object> mDataList;
  private SwipeMenuRecyclerView mMenuRecyclerView;
  private Context context;

  public DragTouchAdapter(Context context, List<Object> dataList, SwipeMenuRecyclerView menuRecyclerView) {
    mMenuRecyclerView = menuRecyclerView;
    this.context = context;
    this.mDataList = dataList;
  }

  @Override
  public int getItemCount() {
    // A null list is shown as zero rows.
    return mDataList == null ? 0 : mDataList.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drag_touch, parent, false));
    // The holder needs the recycler to call startDrag from its touch handler.
    holder.mMenuRecyclerView = mMenuRecyclerView;
    return holder;
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    // Each element must be a Map, and MENU_NAME and ANDROID_IOCN1 must hold Strings or null; any
    // other type throws ClassCastException.
    Map m = (Map) mDataList.get(position);
    String cardName = (String) m.get("MENU_NAME");
    holder.tvTitle.setText(cardName);
    String imgUrl = (String) m.get("ANDROID_IOCN1");
    Drawable drawable = SkinConfig.getSkinOrLocalDrawable(context, "card_loadimagedefault");
    Glide.with(context).load(imgUrl)
        .dontAnimate()
        .placeholder(drawable)
        .into(holder.cardIv);
    // The tag keeps the position at bind time. The click uses getAdapterPosition, which stays
    // correct after rows have been moved.
    holder.deleteIv.setTag(position);
    holder.deleteIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mMenuRecyclerView.smoothOpenRightMenu(holder.getAdapterPosition(), 0);
      }
    });
    // String concatenation makes Integer 1 and String "1" both "1". A missing key gives "null", so
    // the icon is hidden.
    String isDelete = ""+m.get("IS_DELETE");
    if (!TextUtils.equals("1",isDelete)) {
      // INVISIBLE hides the icon but keeps its space, so row layouts stay aligned.
      holder.deleteIv.setVisibility(View.INVISIBLE);
    } else {
      holder.deleteIv.setVisibility(View.VISIBLE);
    }
    String isDesc = ""+m.get("IS_DESC");
    // Only IS_DESC equal to "1" shows the drag handle.
    if (!TextUtils.equals("1",isDesc)) {
      holder.ivTouch.setVisibility(View.INVISIBLE);
    } else {
      holder.ivTouch.setVisibility(View.VISIBLE);
    }
  }

  /**
   * @description 返回数据
   */
  public List<Object> getmDataList() {
    return mDataList;
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

    public TextView tvTitle;
    public ImageView deleteIv, cardIv, ivTouch;
    public SwipeMenuRecyclerView mMenuRecyclerView;

    public ViewHolder(View itemView) {
      super(itemView);
      tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
      // The handle's listener is set here, and the same view is stored below as ivTouch.
      itemView.findViewById(R.id.iv_touch).setOnTouchListener(this);
      deleteIv = (ImageView) itemView.findViewById(R.id.iv_icon);
      cardIv = (ImageView) itemView.findViewById(R.id.iv_title);
      ivTouch = (ImageView) itemView.findViewById(R.id.iv_touch);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Drag starts on the first touch-down, with no long press needed.
      if (event.getAction() == MotionEvent.ACTION_DOWN)
        mMenuRecyclerView.startDrag(this);
      // Returning false lets the event go on to the view's other handlers.
      return false;
    }
  }
}
