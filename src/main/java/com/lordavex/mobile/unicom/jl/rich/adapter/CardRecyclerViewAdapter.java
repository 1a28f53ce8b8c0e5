/*
 * Shows a vertical list of cards, each holding a caller-supplied ScrollWebView, and lets the user
 * pin a card to the top or delete it from a popup menu. Card data lives in many parallel lists
 * that share one index per card; the append methods, addCardForEdit/addCardForEditLast, cardStick
 * and deleteCard must keep every list the same length and in the same order. onBindViewHolder
 * reads these lists by adapter position and moves the shared WebView and ImageView instances into
 * the holder being bound. Menu clicks open showEditPopWindow, whose buttons change the lists and
 * then report the new comma-joined menu id order to the registered listeners.
 */
package com.lordavex.mobile.unicom.jl.rich.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.view.ScrollWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Card count is driven by webViewList; every other per-card list is read at the same index, so a
 * list shorter than webViewList makes binding or the popup throw IndexOutOfBoundsException.
 */
public class CardRecyclerViewAdapter extends
		RecyclerView.Adapter<CardRecyclerViewAdapter.ViewHolder> {
	/**
	 * getItemViewType returns this for the last position; it only turns into a footer when
	 * mFooterView is set.
	 */
	public static final int TYPE_FOOTER = 1; // 说明是带有Footer的
	public static final int TYPE_NORMAL = 2; // 说明是不带有header和footer的
	/**
	 * Each adapter keeps its own footer. ViewHolder checks it by identity to skip the findViewById
	 * calls.
	 */
	private View mFooterView;
	private Context mContext;
	private ImageView cardImageView;
	/**
	 * Zero means "keep the layout's text size"; any other value is applied through
	 * TextView.setTextSize, which treats it as sp.
	 */
	private float card_text_title_size = 0;
	/**
	 * Unboxed when binding, so a null set through the setter throws NullPointerException there.
	 */
	private Boolean isCard_text_titleBlack = true;
	/**
	 * Fraction of windowHeight per card, e.g. 0.3 for a card 30% as tall as the window.
	 */
	private List<Double> itemHeightList;
	public List<String> cardItemTitleList;
	private List<Boolean> isShowCardMuemList;
	private List<Boolean> isShowDelteList;
	private List<Boolean> isShowDescList;
	private List<Boolean> isShowCardLayoutList;
	private List<Boolean> isShowCardAddLayoutList;
	private List<Boolean> isShowImageviewList;
	/**
	 * Views are owned by the adapter and reused across holders; a view can only sit in one parent
	 * at a time, so binding detaches it first.
	 */
	private List<ScrollWebView> webViewList;

	/**
	 * Scratch reference to the WebView being bound; it only keeps the last one bound and is not
	 * read elsewhere.
	 */
	private ScrollWebView webView;
	private Boolean isShowBottomRound = true;
	/**
	 * Optional per-card header image, moved into card_imageview_linearlayout when
	 * isShowImageviewList is true for that index.
	 */
	private List<ImageView> cardImageviewList;
	// 定义自己的ClickListener
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 */
	public CardRecyclerViewAdapter(Context mContext) {
		this.mContext = mContext;
		// 首页的卡片布局
		this.itemHeightList = new ArrayList<>();
		this.cardItemTitleList = new ArrayList<>();
		this.isShowCardMuemList = new ArrayList<>();
		this.isShowDelteList = new ArrayList<>();
		this.isShowDescList = new ArrayList<>();
		this.isShowCardLayoutList = new ArrayList<>();
		this.isShowCardAddLayoutList = new ArrayList<>();
		this.webViewList = new ArrayList<>();
		this.cardImageviewList = new ArrayList<>();
		this.isShowImageviewList = new ArrayList<>();
		this.menuIdList = new ArrayList<>();
		this.androidicon1List = new ArrayList<>();
		this.androidicon2List = new ArrayList<>();
		this.webUrlList = new ArrayList<>();
		this.moudleIdList=new ArrayList<>();
		this.APPIDList=new ArrayList<>();
	}

	/**
	 * Pixel height that itemHeightList fractions are multiplied by; it must be set before binding,
	 * and 0 collapses every web view container to zero height.
	 */
	public int windowHeight;

	public void setWindowHeight(int windowHeight) {
		this.windowHeight = windowHeight;
	}

	public float getCard_text_title_size() {
		return card_text_title_size;
	}

	public void setCard_text_title_size(float card_text_title_size) {
		this.card_text_title_size = card_text_title_size;
	}

	public Boolean getCard_text_titleBlack() {
		return isCard_text_titleBlack;
	}

	public void setCard_text_titleBlack(Boolean isCard_text_titleBlack) {
		this.isCard_text_titleBlack = isCard_text_titleBlack;
	}

	/**
	 * Passed unchanged to the stick and delete listeners so they know which group the reordered
	 * ids belong to.
	 */
	private String menuGroupId;
	/**
	 * Buttons of the most recently inflated popup; they are reassigned each time showEditPopWindow
	 * runs.
	 */
	private RelativeLayout carditem_delete;
	private RelativeLayout carditem_stick;


	public String getMenuGroupId() {
		return menuGroupId;
	}

	public void setMenuGroupId(String menuGroupId) {
		this.menuGroupId = menuGroupId;
	}

	public interface OnRecyclerDelectClickListener {
		/**
		 * menuIdsAfterChange is the remaining menu ids joined with commas, e.g. "a,c" after
		 * deleting "b" from "a,b,c".
		 */
		void onItemDelectClick(String menuGroupId, String menuIdsAfterChange);
	}

	public interface OnRecyclerStickClickListener {
		/**
		 * menuIdsAfterChange holds all menu ids in their new order after the card has been moved
		 * to index 0.
		 */
		void onItemStickClick(String menuGroupId, String menuIdsAfterChange);
	}

	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	private OnRecyclerDelectClickListener onRecyclerDelectClickListener = null;
	private OnRecyclerStickClickListener onRecyclerStickClickListener = null;

	public void setmOnItemClickListener(
			OnRecyclerViewItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public void setmOnItemDelectClickListener(
			OnRecyclerDelectClickListener onRecyclerDelectClickListener) {
		this.onRecyclerDelectClickListener = onRecyclerDelectClickListener;
	}

	public void setmOnItemStickClickListener(
			OnRecyclerStickClickListener onRecyclerStickClickListener) {
		this.onRecyclerStickClickListener = onRecyclerStickClickListener;
	}

	/**
	 * Holds the card's sub-views; for the footer every field stays null, which is why binding
	 * returns early for it.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public View itemView;
		public TextView card_text_title;
		public TextView card_muem;
		public LinearLayout card_imageview_linearlayout;
		public LinearLayout card_webview_layout;
		public LinearLayout card_item_linearlayout;
		public TextView add_card_btn;
		public RelativeLayout card_background_layout;
		public View background_view_rounded_battom;

		public ViewHolder(View itemView) {
			super(itemView);
			// 如果是header和footer的ITEM,那么我们就不进行赋值
			if (mFooterView != null && itemView == mFooterView) {
				return;
			}
			this.itemView = itemView;
			card_text_title = (TextView) itemView
					.findViewById(R.id.card_text_title);
			card_muem = (TextView) itemView.findViewById(R.id.card_muem);
			card_imageview_linearlayout = (LinearLayout) itemView
					.findViewById(R.id.card_imageview_linearlayout);
			card_webview_layout = (LinearLayout) itemView
					.findViewById(R.id.card_webview_layout);
			card_item_linearlayout = (LinearLayout) itemView
					.findViewById(R.id.card_item_linearlayout);
			add_card_btn = (TextView) itemView.findViewById(R.id.add_card_btn);
			card_background_layout = (RelativeLayout) itemView
					.findViewById(R.id.card_background_layout);
			background_view_rounded_battom = itemView
					.findViewById(R.id.background_view_rounded_battom);
			// isShowBottomRound is read only here, when the holder is created. Changing it later
			// affects only holders that this adapter inflates afterwards.
			if (!isShowBottomRound) {
				background_view_rounded_battom.setVisibility(View.GONE);
			} else {
				background_view_rounded_battom.setVisibility(View.VISIBLE);
			}

		}
	}

	// 创建新View，被LayoutManager所调用
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Both checks are needed because getItemViewType marks the last position as TYPE_FOOTER
		// even when no footer is set; in that case a normal card layout is inflated.
		if (mFooterView != null && viewType == TYPE_FOOTER) {
			return new ViewHolder(mFooterView);
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.jl_card_item_typeone, parent, false);
		return new ViewHolder(view);
	}

	/**
	 * Looks up the platform dimension by name; if the resource does not exist the id is 0 and
	 * getDimensionPixelSize throws Resources.NotFoundException.
	 */
	private int getNavigationBarHeight() {
		Resources resources = mContext.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);
		Log.v("dbw", "Navi height:" + height);
		return height;
	}

	// 将数据与界面进行绑定的操作
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// 如果是footerView,不需要定义
		if (mFooterView != null
				&& getItemViewType(viewHolder.getAdapterPosition()) == TYPE_FOOTER) {
			return;
		}
		// 如果是添加布局,显示添加按钮
		if (isShowCardAddLayoutList.get(viewHolder.getAdapterPosition())) {
			viewHolder.card_background_layout.setBackgroundColor(Color.WHITE);
			viewHolder.card_muem.setVisibility(View.GONE);
			viewHolder.add_card_btn.setVisibility(View.VISIBLE);
			viewHolder.add_card_btn.setTag(viewHolder.getAdapterPosition());
			viewHolder.add_card_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(view,
								(Integer) view.getTag());
					}
				}
			});
		} else {
			// Resets what the add-card branch changed, because a recycled holder may have last
			// shown an add-card row.
			if (viewHolder.add_card_btn != null) {
				viewHolder.add_card_btn.setVisibility(View.GONE);
				viewHolder.card_muem.setVisibility(View.VISIBLE);
				viewHolder.card_background_layout
						.setBackgroundResource(R.drawable.background_view_rounded_top_forcard);
			}
		}
		webView = webViewList.get(viewHolder.getAdapterPosition());
		// removeAllViews on the old parent clears the whole previous container, so a WebView bound
		// elsewhere is pulled out before addView, which would otherwise throw
		// IllegalStateException for a child that already has a parent.
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeAllViews();
		}
		if (viewHolder.card_webview_layout != null) {
			viewHolder.card_webview_layout.removeAllViews();
			viewHolder.card_webview_layout.addView(webView,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
		}
		if (viewHolder.card_webview_layout != null) {
			ViewGroup.LayoutParams linearParams = viewHolder.card_webview_layout
					.getLayoutParams();
			 // Converts px to dp and back to px, truncating each time; with windowHeight 1920,
			 // fraction 0.3 and density 3: 576 px, 192 dp, 576 px again; 577 px would also end at
			 // 576.
			 linearParams.height = setPxToDp(px2dip(mContext,
					(int)(windowHeight*itemHeightList.get(viewHolder.getAdapterPosition()))));
			viewHolder.card_webview_layout.setLayoutParams(linearParams);
		}
		// 设置 标题等是否显示
		if (isShowCardLayoutList.get(viewHolder.getAdapterPosition())) {
			if (viewHolder.card_item_linearlayout != null) {
				viewHolder.card_item_linearlayout.setVisibility(View.VISIBLE);
				// Skin colour is applied before the text and size so the title uses the current
				// skin on every bind.
				SkinConfig.setTextSkinColor(mContext,viewHolder.card_text_title,"card_title_text");
				viewHolder.card_text_title.setText(cardItemTitleList
						.get(viewHolder.getAdapterPosition()));
				// 设置标题的大小
				if (card_text_title_size != 0) {
					viewHolder.card_text_title.setTextSize(card_text_title_size);
				}
				// 设置标题是否加粗
				if (getCard_text_titleBlack()) {
					viewHolder.card_text_title.getPaint().
					setFakeBoldText(true);
				}
				// 设置添加的imageview
				final int i = viewHolder.getAdapterPosition();
				if (isShowImageviewList.get(i)) {
					viewHolder.card_imageview_linearlayout
							.setVisibility(View.VISIBLE);
					cardImageView = cardImageviewList.get(viewHolder.getAdapterPosition());
					// Same detach-then-add step as for the WebView, because the ImageView instance
					// is shared across binds.
					if (cardImageView.getParent() != null) {
						((ViewGroup) cardImageView.getParent()).removeAllViews();
					}
					viewHolder.card_imageview_linearlayout.removeAllViews();
					viewHolder.card_imageview_linearlayout
							.addView((View) cardImageView);
				} else
					viewHolder.card_imageview_linearlayout.setVisibility(View.GONE);
				if (isShowCardMuemList.get(viewHolder.getAdapterPosition())) {
					viewHolder.card_muem.setOnClickListener(new View.OnClickListener() {
						@Override 
						public void onClick(View v) {
							// Ignores the tap while a popup is already showing so only one menu is
							// open at a time.
							if (popupWindow != null && popupWindow.isShowing()) {
								return;
							} else {
								showEditPopWindow(viewHolder, viewHolder.getAdapterPosition(),
										viewHolder.card_muem);
							}
						}
					});
					viewHolder.itemView
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if (popupWindow != null
											&& popupWindow.isShowing()) {
										return false;
									} else {
										showEditPopWindow(viewHolder,
												viewHolder.getAdapterPosition(),
												viewHolder.card_muem);
									}
									// Returning false leaves the long press unconsumed, so other
									// handlers still see it after the popup opens.
									return false;
								}
							});
				}else{
					// INVISIBLE rather than GONE keeps the menu's space in the title row while
					// hiding it.
					viewHolder.card_muem.setVisibility(View.INVISIBLE);
					viewHolder.itemView.setOnLongClickListener(null);
				}
			}
		}

	}

	/**
	 * Despite the set prefix, this and the other single-value setters below append one entry;
	 * callers add a full card by calling each of them once, in the same order for every card.
	 */
	public void setItemHeight(double iteHeight) {
		itemHeightList.add(iteHeight);
	}

	public void setCardTitle(String title) {
		cardItemTitleList.add(title);
	}

	public void IsShowCardMuem(Boolean isShowCardMuem) {
		isShowCardMuemList.add(isShowCardMuem);
	}

	public void isShowDelte(Boolean isShowDelte) {
		isShowDelteList.add(isShowDelte);
	}

	public void isShowDesc(Boolean isShowDesc) {
		isShowDescList.add(isShowDesc);
	}

	public void isShowCardLayout(Boolean isShowCardLayout) {
		isShowCardLayoutList.add(isShowCardLayout);
	}

	public void isShowCardAddLayout(Boolean isShowCardAddLayout) {
		isShowCardAddLayoutList.add(isShowCardAddLayout);
	}

	public void setItemWebView(ScrollWebView itemWebView) {
		webViewList.add(itemWebView);
	}

	public void setCardImageView(ImageView cardImageview) {
		cardImageviewList.add(cardImageview);
	}

	public void isShowImageview(Boolean isShowImageview) {
		isShowImageviewList.add(isShowImageview);
	}

	public List<String> menuIdList;

	/**
	 * Appends; the list order is the order reported to listeners after stick or delete.
	 */
	public void setMenuIdList(String menuId) {
		menuIdList.add(menuId);
	}

	public List<String> androidicon1List;

	public void setAndroidicon1List(String icon1) {
		androidicon1List.add(icon1);
	}

	public List<String> androidicon2List;

	public void setAndroidicon2List(String icon2) {
		androidicon2List.add(icon2);
	}

	public List<String> webUrlList;

	public void setWebUrlList(String webUrl) {
		webUrlList.add(webUrl);
	}
	public List<String> moudleIdList;
	public void setmoudleIdList(String moudleId){
		moudleIdList.add(moudleId);
	}
	public List<String> APPIDList;
	public void setAPPIDList(String APPID){
		APPIDList.add(APPID);
	}
	// 获取数据项的数量
	@Override
	public int getItemCount() {
		// The footer adds one row after the last card.
		if (mFooterView != null) {
			return webViewList.size() + 1;
		} else {
			return webViewList.size();
		}
	}

	public void isShowBottomRound(Boolean isShowRound) {
		isShowBottomRound = isShowRound;
	}

	/**
	 * px转dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	private int px2dip(Context context, float pxValue) {
		// Integer cast truncates, e.g. 577 px at density 3 gives 192 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale);
	}

	private int setPxToDp(int i) {
		// Converts dp back to px with the display metrics, e.g. 28 dp at density 3 gives 84 px.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i,
				mContext.getResources().getDisplayMetrics()));
	}

	/**
	 * Most recent popup; checked before opening a new one and dismissed after stick or delete.
	 */
	private PopupWindow popupWindow;

	/**
	 * Builds a new popup each call, shows or hides its delete and stick buttons from the card's
	 * flags, and places it next to realView; positon is not read, the holder's adapter position is
	 * used instead.
	 */
	private void showEditPopWindow(final ViewHolder viewHolder, int positon, View realView) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.ji_popwindow_item,
				null);
		popupWindow = new PopupWindow(mContext);
		popupWindow.setContentView(v);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow visibility
		carditem_delete = (RelativeLayout) v.findViewById(R.id.carditem_delete);
		carditem_stick = (RelativeLayout) v.findViewById(R.id.carditem_stick);
		// Delete visibility follows isShowDelteList and stick visibility follows isShowDescList
		// for this card.
		if (!isShowDelteList.get(viewHolder.getAdapterPosition())) {
			carditem_delete.setVisibility(View.GONE);
		} else {
			carditem_stick.setVisibility(View.VISIBLE);
		}
		if (!isShowDescList.get(viewHolder.getAdapterPosition())) {
			carditem_stick.setVisibility(View.GONE);
		} else {
			carditem_stick.setVisibility(View.VISIBLE);
		}
		carditem_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRecyclerDelectClickListener != null) {
					// The card is removed first, then the id string is built from the shortened
					// list, leaving out the index the holder reports at that moment.
					deleteCard2(viewHolder.getAdapterPosition());
					StringBuffer menuIdsBuffer = new StringBuffer();
					for (int i = 0; i < menuIdList.size(); i++) {
						if (i != viewHolder.getAdapterPosition()) {
							menuIdsBuffer.append(menuIdList.get(i));
							if (i != menuIdList.size() - 1) {
								menuIdsBuffer.append(",");
							}
						}
					}
					onRecyclerDelectClickListener.onItemDelectClick(
							getMenuGroupId(), menuIdsBuffer.toString());
				}
			}
		});

		carditem_stick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onRecyclerStickClickListener != null) {
					// Moves the card to index 0 before joining, so the reported string starts with
					// the stuck card's menu id.
					cardStick(viewHolder.getAdapterPosition());
					StringBuffer menuIdsBuffer = new StringBuffer();
					for (int i = 0; i < menuIdList.size(); i++) {
						menuIdsBuffer.append(menuIdList.get(i));
						if (i != menuIdList.size() - 1) {
							menuIdsBuffer.append(",");
						}
					}
					onRecyclerStickClickListener.onItemStickClick(
							getMenuGroupId(), menuIdsBuffer.toString());
				}
			}
		});
		// PopupWindow background
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// PopupWindow touch modal
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Lets the popup extend past the screen edge instead of being shifted back inside.
		popupWindow.setClippingEnabled(false);
		int[] location = new int[2];
		realView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1]; // o坐标在最上面
		int heightReal = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
		// Anchors in the upper half open below the menu; lower ones are lifted by 76 dp plus the
		// anchor height. Example: on a 1920 px screen an anchor at y=1200 goes to the second
		// branch.
		if (y < heightReal / 2) {
			popupWindow.showAsDropDown(realView, -setPxToDp(28), 0);
		} else {
			popupWindow.showAsDropDown(realView, -setPxToDp(28),
					-(setPxToDp(76) + realView.getHeight()));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Only the index decides the type; with a footer set this is the footer row, without one
		// it is the last card.
		if (position == getItemCount() - 1) {
			return TYPE_FOOTER;
		}
		return TYPE_NORMAL;
	}

	public View getFooterView() {
		return mFooterView;
	}

	/**
	 * getItemCount already counts the new footer, so the inserted position is the last row;
	 * setting null does not notify.
	 */
	public void setFooterView(View footerView) {
		mFooterView = footerView;
		if (mFooterView != null) {
			notifyItemInserted(getItemCount() - 1);
		}
	}

	/**
	 * Moves the card at position to index 0 in every per-card list, shifting earlier cards down by
	 * one; e.g. A,B,C with position 2 becomes C,A,B.
	 */
	public void cardStick(int position) {
		List<Double> itemHeightListTemp = new ArrayList<>();
		List<String> cardItemTitleListTemp = new ArrayList<>();
		List<Boolean> isShowCardMuemListTemp = new ArrayList<>();
		List<Boolean> isShowCardLayoutListTemp = new ArrayList<>();
		List<Boolean> isShowCardAddLayoutListTemp = new ArrayList<>();
		List<ScrollWebView> webViewListTemp = new ArrayList<>();
		List<String> menuIdListTemp = new ArrayList<>();
		List<String> androidicon1ListTemp = new ArrayList<>();
		List<String> androidicon2ListTemp = new ArrayList<>();
		List<String> webUrlListTemp = new ArrayList<>();
		List<String> APPIDListTemp = new ArrayList<>();
		List<String> moudleIdListTemp = new ArrayList<>();
		// The values are copied out first because removing and reinserting in one step is only
		// done for the last four lists below.
		itemHeightListTemp.add(itemHeightList.get(position));
		cardItemTitleListTemp.add(cardItemTitleList.get(position));
		isShowCardMuemListTemp.add(isShowCardMuemList.get(position));
		isShowCardLayoutListTemp.add(isShowCardLayoutList.get(position));
		isShowCardAddLayoutListTemp.add(isShowCardAddLayoutList.get(position));
		webViewListTemp.add(webViewList.get(position));
		menuIdListTemp.add(menuIdList.get(position));
		androidicon1ListTemp.add(androidicon1List.get(position));
		androidicon2ListTemp.add(androidicon2List.get(position));
		webUrlListTemp.add(webUrlList.get(position));
		APPIDListTemp.add(APPIDList.get(position));
		moudleIdListTemp.add(moudleIdList.get(position));
		itemHeightList.remove(position);
		cardItemTitleList.remove(position);
		isShowCardMuemList.remove(position);
		isShowCardLayoutList.remove(position);
		isShowCardAddLayoutList.remove(position);
		webViewList.remove(position);
		menuIdList.remove(position);
		androidicon1List.remove(position);
		androidicon2List.remove(position);
		webUrlList.remove(position);
		APPIDList.remove(position);
		moudleIdList.remove(position);
		itemHeightList.add(0, itemHeightListTemp.get(0));
		cardItemTitleList.add(0, cardItemTitleListTemp.get(0));
		isShowCardMuemList.add(0, isShowCardMuemListTemp.get(0));
		isShowCardLayoutList.add(0, isShowCardLayoutListTemp.get(0));
		isShowCardAddLayoutList.add(0, isShowCardAddLayoutListTemp.get(0));
		webViewList.add(0, webViewListTemp.get(0));
		menuIdList.add(0, menuIdListTemp.get(0));
		androidicon1List.add(0, androidicon1ListTemp.get(0));
		androidicon2List.add(0, androidicon2ListTemp.get(0));
		webUrlList.add(0, webUrlListTemp.get(0));
		APPIDList.add(0, APPIDListTemp.get(0));
		moudleIdList.add(0, moudleIdListTemp.get(0));
		cardImageviewList.add(0, cardImageviewList.remove(position));
		isShowImageviewList.add(0, isShowImageviewList.remove(position));
		isShowDescList.add(0, isShowDescList.remove(position));
		isShowDelteList.add(0, isShowDelteList.remove(position));
		// The range change rebinds every card so positions stored in tags and listeners match the
		// new order.
		notifyItemMoved(position, 0);
		notifyItemRangeChanged(0, webViewList.size());

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Removes index position from every per-card list; later cards shift down by one, and a
	 * position past the end throws IndexOutOfBoundsException.
	 */
	public void deleteCard(final int position) {
		itemHeightList.remove(position);
		cardItemTitleList.remove(position);
		isShowCardMuemList.remove(position);
		isShowCardLayoutList.remove(position);
		isShowCardAddLayoutList.remove(position);
		webViewList.remove(position);
		menuIdList.remove(position);
		androidicon1List.remove(position);
		androidicon2List.remove(position);
		webUrlList.remove(position);
		APPIDList.remove(position);
		moudleIdList.remove(position);
		cardImageviewList.remove(position);
		isShowImageviewList.remove(position);
		isShowDescList.remove(position);
		isShowDelteList.remove(position);
		notifyItemRemoved(position);
		// Rebinds the remaining cards so stored positions and the popup's indices follow the
		// shift.
		notifyItemRangeChanged(0, webViewList.size());
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Does the same as deleteCard.
	 */
	public void deleteCard2(final int position) {
		deleteCard(position);
	}
	
	
	
	/**
	 * Inserts a card at the top; cardHeight is a decimal fraction of windowHeight such as "0.3"
	 * and a non-numeric string throws NumberFormatException before any list changes.
	 */
	public void addCardForEdit(String cardHeight, String itemTitle,
			Boolean isShowCardMuem, Boolean isShowCardLayout,
			Boolean isShowCardLayoutAdd, Boolean isShowImageview,
			ScrollWebView cardWebView, ImageView cardImageView,String menuId,
			String webUrl) {
		// num代表高度占屏幕的百分比
		Double numDouble = Double.parseDouble(cardHeight);
		itemHeightList.add(0, numDouble);
		cardItemTitleList.add(0, itemTitle);
		isShowCardMuemList.add(0, isShowCardMuem);
		isShowCardLayoutList.add(0, isShowCardLayout);
		isShowCardAddLayoutList.add(0, isShowCardLayoutAdd);
		isShowImageviewList.add(0, isShowImageview);
		webViewList.add(0, cardWebView);
		cardImageviewList.add(0, cardImageView);
		menuIdList.add(0, menuId);
		webUrlList.add(0, webUrl);
		// New top cards start without description or delete options and with null app and module
		// ids.
		isShowDescList.add(0, false);
		isShowDelteList.add(0, false);
		APPIDList.add(0, null);
		moudleIdList.add(0, null);
		// A full data refresh rebinds every row, since all later indices moved by one.
		notifyDataSetChanged();
	}

	/**
	 * Appends a card at the end with every per-card value supplied, so all lists grow by one
	 * together.
	 */
	public void addCardForEditLast(String cardHeight, String itemTitle,
			Boolean isShowCardMuem, Boolean isShowCardLayout,
			Boolean isShowCardLayoutAdd, Boolean isShowImageview,
			ScrollWebView cardWebView, ImageView cardImageView,String menuId,
			String icon1,String icon2, String webUrl,
			Boolean isShowDesc,Boolean isShowDelte,String APPID,String moudleId) {
		// num代表高度占屏幕的百分比
		Double numDouble = Double.parseDouble(cardHeight);
		itemHeightList.add(numDouble);
		cardItemTitleList.add(itemTitle);
		isShowCardMuemList.add(isShowCardMuem);
		isShowCardLayoutList.add(isShowCardLayout);
		isShowCardAddLayoutList.add(isShowCardLayoutAdd);
		isShowImageviewList.add(isShowImageview);
		webViewList.add(cardWebView);
		cardImageviewList.add(cardImageView);
		menuIdList.add(menuId);
		androidicon1List.add(icon1);
		androidicon2List.add(icon2);
		webUrlList.add(webUrl);
		isShowDescList.add(isShowDesc);
		isShowDelteList.add(isShowDelte);
		APPIDList.add(APPID);
		moudleIdList.add(moudleId);
		notifyDataSetChanged();
	}
}
