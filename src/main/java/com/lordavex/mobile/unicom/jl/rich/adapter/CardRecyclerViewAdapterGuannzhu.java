/*
 * Shows a list of cards in a RecyclerView, each card hosting a prebuilt ScrollWebView and,
 * optionally, an ImageView, with an optional footer view after the last card. Card data lives in
 * sixteen parallel lists indexed by card position. The one-value setters and the two
 * addCardForEdit methods fill these lists, and pinning or deleting a card moves every list at the
 * same index. onBindViewHolder sizes each card's web view area as windowHeight times the card's
 * height fraction, and it wires the more button and a long press on the card to a popup menu. The
 * popup's delete and pin rows change the lists through deleteCard2 or cardStick, then report the
 * group id and the comma-joined menu ids to the registered listeners.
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

public class CardRecyclerViewAdapterGuannzhu extends
        RecyclerView.Adapter<CardRecyclerViewAdapterGuannzhu.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; TYPE_FOOTER only takes effect while a footer
     * view is set.
     */
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    // item 子项监听接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Receives the group id and a comma-joined menu id string, built after the delete row has
     * removed a card.
     */
    public interface OnRecyclerDelectClickListener{
        void onItemDelectClick(String menuGroupId, String menuIds);
    }

    /**
     * Receives the group id and all menu ids, comma-joined in their order after the chosen card
     * has moved to the top.
     */
    public interface OnRecyclerStickClickListener{
        void onItemStickClick(String menuGroupId, String menuIds);
    }
    /**
     * 初始化Item子项监听接口
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnRecyclerDelectClickListener onRecyclerDelectClickListener = null;
    private OnRecyclerStickClickListener onRecyclerStickClickListener = null;


    /**
     * Used for resources, for inflating the popup and for the display metrics in the dp/px
     * helpers.
     */
    private Context mContext;
    /**
     * Each adapter keeps its own footer; its ViewHolder compares against it.
     */
    private View mFooterView;// 底部布局

    /**
     * Rows of the popup menu; they are reassigned every time showEditPopWindow inflates a new
     * popup.
     */
    private RelativeLayout carditem_delete;
    private RelativeLayout carditem_stick;

    /**
     * Read when each ViewHolder is constructed, to show or hide the rounded bottom background.
     */
    private Boolean isShowBottomRound = true;
    /**
     * The most recently shown popup. Click handlers check it so a second popup is not opened, and
     * cardStick and deleteCard dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Per-card web view height as a fraction of windowHeight; onBindViewHolder multiplies the two
     * to size the container.
     */
    private List<Double> itemHeightList;
    public List<String> cardItemTitleList;
    private List<Boolean> isShowCardMuemList;
    private List<Boolean> isShowDelteList;
    private List<Boolean> isShowDescList;
    private List<Boolean> isShowCardLayoutList;
    private List<Boolean> isShowCardAddLayoutList;
    /**
     * The size of this list is the card count used by getItemCount, so every other per-card list
     * needs an entry at each of its indices.
     */
    private List<ScrollWebView> webViewList;
    /**
     * Scratch reference reassigned on every bind; it holds only the web view of the card being
     * bound.
     */
    private ScrollWebView webView;
    /**
     * Treated as pixels by the height calculation. It stays 0 until setWindowHeight is called, and
     * then every card's web view area gets a height of 0.
     */
    public int windowHeight;
    private List<ImageView> cardImageviewList;
    private List<Boolean> isShowImageviewList;
    private ImageView cardImageView;
    public List<String> menuIdList;
    public List<String> androidicon1List;
    public List<String> androidicon2List;
    public List<String> webUrlList;
    public List<String> moudleIdList;
    public List<String> APPIDList;

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }


    public String getMenuGroupId() {
        return menuGroupId;
    }

    public void setMenuGroupId(String menuGroupId) {
        this.menuGroupId = menuGroupId;
    }

    /**
     * Passed unchanged as the first argument to both popup callbacks.
     */
    private String menuGroupId;
    /**
     * Starts with every per-card list empty, so getItemCount is 0 until cards are added, or 1 once
     * a footer is set.
     */
    public CardRecyclerViewAdapterGuannzhu(Context context) {
        mContext = context;
        itemHeightList = new ArrayList<Double>();
        cardItemTitleList = new ArrayList<String>();
        isShowCardMuemList = new ArrayList<Boolean>();
        isShowDelteList = new ArrayList<Boolean>();
        isShowDescList =  new ArrayList<Boolean>();
        isShowCardLayoutList = new ArrayList<Boolean>();
        isShowCardAddLayoutList = new ArrayList<Boolean>();
        webViewList = new ArrayList<ScrollWebView>();
        cardImageviewList = new ArrayList<ImageView>();
        isShowImageviewList = new ArrayList<Boolean>();
        menuIdList = new ArrayList<String>();
        androidicon1List = new ArrayList<String>();
        androidicon2List = new ArrayList<String>();
        webUrlList = new ArrayList<String>();
        moudleIdList = new ArrayList<String>();
        APPIDList = new ArrayList<String>();
    }

    public void setmOnItemClickListener(
            OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    public void setmOnItemDelectClickListener(OnRecyclerDelectClickListener onRecyclerDelectClickListener) {
        this.onRecyclerDelectClickListener = onRecyclerDelectClickListener;
    }


    public void setmOnItemStickClickListener(OnRecyclerStickClickListener onRecyclerStickClickListener) {
        this.onRecyclerStickClickListener = onRecyclerStickClickListener;
    }
    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        // 标题
        public TextView card_text_title;
        // 更多按钮
        public TextView card_muem;
        // 标题下方的装图片的container
        public LinearLayout card_imageview_linearlayout;
        //网页View的Container
        public LinearLayout card_webview_layout;
        //卡片布局
        public LinearLayout card_item_linearlayout;
        //添加卡片按钮
        public TextView add_card_btn;
        //只有在新建卡片时候处于白色背景
        public RelativeLayout card_background_layout;
        //最后一项最底部的灰色圆角背景
        public View background_view_rounded_battom;

        /**
         * The footer holder returns before looking up any children, so all its view fields stay
         * null; onBindViewHolder returns early for the footer, so they are never read. Bottom
         * rounding is fixed here from the flag's value at creation, not on each bind.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            if (mFooterView != null && itemView == mFooterView) {
                return;
            }
            this.itemView = itemView;

            card_text_title = (TextView) itemView.findViewById(R.id.card_text_title);
            card_muem = (TextView) itemView.findViewById(R.id.card_muem);
            card_imageview_linearlayout = (LinearLayout) itemView.findViewById(R.id.card_imageview_linearlayout);
            card_webview_layout = (LinearLayout) itemView.findViewById(R.id.card_webview_layout);
            card_item_linearlayout = (LinearLayout)itemView.findViewById(R.id.card_item_linearlayout);
            add_card_btn = (TextView)itemView.findViewById(R.id.add_card_btn);
            card_background_layout = (RelativeLayout)itemView.findViewById(R.id.card_background_layout);
            background_view_rounded_battom = itemView.findViewById(R.id.background_view_rounded_battom);
            if(!isShowBottomRound){

                background_view_rounded_battom.setVisibility(View.GONE);
            }else {
                background_view_rounded_battom.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is TYPE_FOOTER for the last position even when no footer is set, so the
        // mFooterView check decides between the footer and a normal card layout.
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still passed so the XML layout params apply.
        View linearLayout = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.jl_card_item_typeone, viewGroup, false);
        ViewHolder vh = new ViewHolder(linearLayout);
        return vh;
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name and returns its size in
     * pixels.
     */
    private int getNavigationBarHeight(){

        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Uses the holder's current adapter position instead of the position argument throughout.
        // The footer is skipped because its holder has no child views.
        if (mFooterView != null && getItemViewType(holder.getAdapterPosition()) == TYPE_FOOTER){//判断是否是最后一个条目
            return;
        }

        // Add-card cards get a white background, no more button and a visible add button whose tag
        // carries the position for the click callback.
        if(isShowCardAddLayoutList.get(holder.getAdapterPosition())){
            //背景变为白色
            holder.card_background_layout.setBackgroundColor(Color.WHITE);
            //隐藏更多按钮
            holder.card_muem.setVisibility(View.GONE);
            //添加卡片按钮显示
            holder.add_card_btn.setVisibility(View.VISIBLE);
            // The position is stored on the view at bind time and read back in the click, so the
            // callback reports the position as of the last bind.
            holder.add_card_btn.setTag(holder.getAdapterPosition());
            holder.add_card_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            });

        }else{
            // A recycled holder may have been bound as an add-card card before, so the add button,
            // the more button and the rounded top background are reset here.
            if (holder.add_card_btn != null){
                //立即 add_card_btn 置为不可见
                holder.add_card_btn.setVisibility(View.GONE);
                holder.card_muem.setVisibility(View.VISIBLE);
                holder.card_background_layout.setBackgroundResource(R.drawable.background_view_rounded_top_forcard);
            }
        }

        // Each card owns one ScrollWebView instance that moves between recycled holders. A view
        // can have only one parent and addView would throw otherwise, so it is detached first;
        // removeAllViews also clears any other children of that old container.
        webView = webViewList.get(holder.getAdapterPosition());
        if(webView.getParent() != null ) {
            ((ViewGroup)webView.getParent()).removeAllViews();
        }
        if(holder.card_webview_layout != null) {
            holder.card_webview_layout.removeAllViews();
            holder.card_webview_layout.addView(webView , new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        }
        //展示WebView
        if(holder.card_webview_layout != null){


            //设置根据网页截取的高度
            ViewGroup.LayoutParams params = holder.card_webview_layout.getLayoutParams();
            // Converts windowHeight × fraction to dp and back to px, truncating at each step. With
            // windowHeight 1920, fraction 0.25 and density 3.0, 480 px becomes 160 dp and then 480
            // px again.
            params.height = setPxToDp(px2dip(mContext,(int)(windowHeight * itemHeightList.get(holder.getAdapterPosition()))));
            holder.card_webview_layout.setLayoutParams(params);
        }

        // Cards with the layout flag off have their whole content row hidden and skip the title,
        // image and menu setup.
        if(isShowCardLayoutList.get(holder.getAdapterPosition())){

           if(holder.card_item_linearlayout != null){
               holder.card_item_linearlayout.setVisibility(View.VISIBLE);

               SkinConfig.setTextSkinColor(mContext, holder.card_text_title,
                       "card_title_text");
               // The skin colour is applied before the text, so the theme's card_title_text colour
               // is used for the card's title entry.
               holder.card_text_title.setText(cardItemTitleList.get(holder.getAdapterPosition()));
               holder.card_text_title.getPaint().setFakeBoldText(true);
               final int adapterPosition = holder.getAdapterPosition();
               // The per-card ImageView is moved into this holder the same way as the web view,
               // after detaching it from any previous parent.
               if(isShowImageviewList.get(adapterPosition)){
                   holder.card_imageview_linearlayout.setVisibility(View.VISIBLE);

                   cardImageView = cardImageviewList.get(holder.getAdapterPosition());
                   if(cardImageView.getParent() != null ) {
                       ((ViewGroup)cardImageView.getParent()).removeAllViews();
                   }

                   holder.card_imageview_linearlayout.removeAllViews();
                   holder.card_imageview_linearlayout.addView(cardImageView);
               }else{
                   holder.card_imageview_linearlayout.setVisibility(View.GONE);
               }

               // Both the more button and a long press on the whole card open the edit popup; the
               // open-popup check stops a second popup from stacking on the first.
               if(isShowCardMuemList.get(holder.getAdapterPosition())){
                   holder.card_muem.setOnClickListener(new View.OnClickListener() {

                       @Override
                       public void onClick(View v) {
                           if (popupWindow != null && popupWindow.isShowing()) {
                               return;
                           }
                           showEditPopWindow(holder,holder.getAdapterPosition(), holder.card_muem);
                       }
                   });

                   holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                       @Override
                       public boolean onLongClick(View v) {
                           // Returns false in both paths, so the long press is reported as not
                           // consumed.
                           if (popupWindow != null && popupWindow.isShowing()) {
                               return false;
                           }
                           showEditPopWindow(holder,holder.getAdapterPosition(), holder.card_muem);
                           return false;
                       }
                   });
               }else{
                   // INVISIBLE keeps the button's space in the layout. The long-press listener is
                   // cleared because a recycled holder may still carry one from an earlier card.
                   holder.card_muem.setVisibility(View.INVISIBLE);
                   holder.itemView.setOnLongClickListener(null);
               }
           }
        }else if(holder.card_item_linearlayout != null){
            holder.card_item_linearlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each of these one-value setters appends to a single list. Call every one once per card, in
     * the same card order, because bind, popup, pin and delete read all lists by one shared index.
     */
    public void setItemHeight(double height){
        itemHeightList.add(height);
    }

    public void setCardTitle(String cardTitle){
        cardItemTitleList.add(cardTitle);
    }

    public void IsShowCardMuem(Boolean isShowCardMuem){
        isShowCardMuemList.add(isShowCardMuem);
    }

    public void isShowDelte(Boolean isShowDelte){
        isShowDelteList.add(isShowDelte);
    }

    public void isShowDesc(Boolean isShowDesc){
        isShowDescList.add(isShowDesc);
    }

    public void isShowCardLayout(Boolean isShowCardLayout){
        isShowCardLayoutList.add(isShowCardLayout);
    }

    public void isShowCardAddLayout(Boolean isShowCardAddLayout){
        isShowCardAddLayoutList.add(isShowCardAddLayout);
    }

    public void setItemWebView(ScrollWebView scrollWebView){
        webViewList.add(scrollWebView);
    }
    public void setCardImageView(ImageView imageView){
        cardImageviewList.add(imageView);
    }
    public void isShowImageview(Boolean isShowImageview){
        isShowImageviewList.add(isShowImageview);
    }

    public void setMenuIdList (String menuId) {
        menuIdList.add(menuId);
    }


    public void setAndroidicon1List (String icon) {
        androidicon1List.add(icon);
    }

    public void setAndroidicon2List (String icon) {
        androidicon2List.add(icon);
    }

    public void setWebUrlList (String webUrl) {
        webUrlList.add(webUrl);
    }

    public void setmoudleIdList (String menoudleId) {
        moudleIdList.add(menoudleId);
    }


    public void setAPPIDList (String APPID) {
        APPIDList.add(APPID);
    }

    @Override
    public int getItemCount() {
        // The card count comes from webViewList alone; the footer adds one slot after the last
        // card.
        if (mFooterView != null){//底布局不为空时，条目数加1
            return webViewList.size() + 1;
        }else {
            return webViewList.size();
        }
    }



    /**
     * Applies only to holders that this adapter creates after the call.
     */
    public void isShowBottomRound(Boolean isShow){
        isShowBottomRound = isShow;
    }

    // px 转 dp
    private int px2dip(Context context, float pxValue) {
        // Divides by display density and truncates: 480 px at density 3.0 gives 160, and 481 px
        // also gives 160.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale);
    }
    // 把数值按 dp 换算成 px
    private int  setPxToDp(int dp){
        // Multiplies by density through TypedValue.applyDimension and truncates to int; 28 dp at
        // density 3.0 gives 84 px.
        Resources r = mContext.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
        return (int)px;
    }

    private void showEditPopWindow(final ViewHolder holder,final int position, final View anchor) {

        // A new popup and content view are built on every call. The row listeners capture this
        // holder, so they act on its adapter position at click time.
        final View popView = LayoutInflater.from(mContext).inflate(
                R.layout.ji_popwindow_item, null);
        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(popView);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        carditem_delete = (RelativeLayout) popView.findViewById(R.id.carditem_delete);
        carditem_stick = (RelativeLayout) popView.findViewById(R.id.carditem_stick);
        // Each row is hidden when the card's matching flag is false; isShowDescList decides
        // carditem_stick's visibility last.
        if(!isShowDelteList.get(holder.getAdapterPosition())){
            carditem_delete.setVisibility(View.GONE);
        }else{
            carditem_stick.setVisibility(View.VISIBLE);
        }
        if(!isShowDescList.get(holder.getAdapterPosition())){
            carditem_stick.setVisibility(View.GONE);
        }else{
            carditem_stick.setVisibility(View.VISIBLE);
        }
        carditem_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no delete listener is registered, nothing happens, not even the delete.
                if(onRecyclerDelectClickListener != null){
                    //删除卡片
                    deleteCard2(holder.getAdapterPosition());

                    // Joins menu ids with commas, skipping the index equal to the holder's adapter
                    // position as read after the delete. With ids a, b, c and position 1, this
                    // yields "a,c".
                    StringBuffer MenuIdBuffer = new StringBuffer();
                    for(int i=0;i<menuIdList.size();i++){
                        if(i != holder.getAdapterPosition()){
                            MenuIdBuffer.append(menuIdList.get(i));
                            if(i != menuIdList.size() -1){
                                MenuIdBuffer.append(",");
                            }
                        }
                    }
                    onRecyclerDelectClickListener.onItemDelectClick(getMenuGroupId(),MenuIdBuffer.toString());
                }
            }
        });
        carditem_stick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is moved to the top first, so the ids sent below are in the new order.
                if (onRecyclerStickClickListener != null){
                    //卡片置顶
                    cardStick(holder.getAdapterPosition());

                    // Joins every menu id with commas; after pinning position 2 of a, b, c, d this
                    // yields "c,a,b,d".
                    StringBuffer MenuIdBuffer = new StringBuffer();
                    for(int i=0;i<menuIdList.size();i++){
                        MenuIdBuffer.append(menuIdList.get(i));
                        if(i != menuIdList.size() -1){
                            MenuIdBuffer.append(",");
                        }

                    }

                    onRecyclerStickClickListener.onItemStickClick(getMenuGroupId(),MenuIdBuffer.toString());
                }
            }
        });

        // 保证获得焦点的关键代码
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Touches outside the popup dismiss it, and with clipping off it may extend past the
        // screen edges.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);

        int[] location = new int[2];
        // The anchor's screen coordinates decide placement; y is its top edge.
        anchor.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Full display height in pixels, used to split the screen into an upper and a lower half.
        int ret = wm.getDefaultDisplay().getHeight();

        // An anchor in the upper half gets the popup below it, shifted 28 dp left. A lower anchor
        // shifts the popup up by the anchor height plus 76 dp, so it opens above. On a 1920 px
        // display, y 800 is below 960, so the popup drops down.
        if (y < ret / 2) {
            popupWindow.showAsDropDown(anchor,-setPxToDp(28),0);
        }else {
            popupWindow.showAsDropDown(anchor, -setPxToDp(28), -(anchor.getHeight() + setPxToDp(76)));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position counts as the footer. Create and bind also check mFooterView, so
        // without a footer the last card is still created and bound as a normal card.
        if (position == getItemCount() -1){
            return TYPE_FOOTER;
        }else {
            return TYPE_NORMAL;
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        if (mFooterView != null){
            // Called after the assignment, so getItemCount already includes the footer: with 3
            // cards this inserts at position 3. Passing null sends no notification.
            notifyItemInserted(getItemCount() -1 );
        }
    }

    /**
     * Each of the twelve main lists copies its entry to a one-item temp list, removes it, then
     * reinserts it at index 0; the other four lists remove and insert in one step. Pinning
     * position 2 of A, B, C, D gives C, A, B, D. Position 0 leaves the order unchanged, and an
     * out-of-range index throws IndexOutOfBoundsException.
     */
    public void cardStick(int position) {

        List<Double> itemHeightList = new ArrayList<Double>();
        List<String> cardItemTitleList = new ArrayList<String>();
        List<Boolean> isShowCardMuemList = new ArrayList<Boolean>();
        List<Boolean> isShowCardLayoutList = new ArrayList<Boolean>();
        List<Boolean> isShowCardAddLayoutList = new ArrayList<Boolean>();
        List<ScrollWebView> webViewList = new ArrayList<ScrollWebView>();
        List<String> menuIdList = new ArrayList<String>();
        List<String> androidicon1List = new ArrayList<String>();
        List<String> androidicon2List = new ArrayList<String>();
        List<String> webUrlList = new ArrayList<String>();
        List<String> APPIDList = new ArrayList<String>();
        List<String> moudleIdList = new ArrayList<String>();

        itemHeightList.add(this.itemHeightList.get(position));
        cardItemTitleList.add(this.cardItemTitleList.get(position));
        isShowCardMuemList.add(this.isShowCardMuemList.get(position));
        isShowCardLayoutList.add(this.isShowCardLayoutList.get(position));
        isShowCardAddLayoutList.add(this.isShowCardAddLayoutList.get(position));
        webViewList.add(this.webViewList.get(position));
        menuIdList.add(this.menuIdList.get(position));
        androidicon1List.add(this.androidicon1List.get(position));
        androidicon2List.add(this.androidicon2List.get(position));
        webUrlList.add(this.webUrlList.get(position));
        APPIDList.add(this.APPIDList.get(position));
        moudleIdList.add(this.moudleIdList.get(position));


        this.itemHeightList.remove(position);
        this.cardItemTitleList.remove(position);
        this.isShowCardMuemList.remove(position);
        this.isShowCardLayoutList.remove(position);
        this.isShowCardAddLayoutList.remove(position);
        this.webViewList.remove(position);
        this.menuIdList.remove(position);
        this.androidicon1List.remove(position);
        this.androidicon2List.remove(position);
        this.webUrlList.remove(position);
        this.APPIDList.remove(position);
        this.moudleIdList.remove(position);


        this.itemHeightList.add(0,itemHeightList.get(0));
        this.cardItemTitleList.add(0,cardItemTitleList.get(0));
        this.isShowCardMuemList.add(0,isShowCardMuemList.get(0));
        this.isShowCardLayoutList.add(0,isShowCardLayoutList.get(0));
        this.isShowCardAddLayoutList.add(0,isShowCardAddLayoutList.get(0));
        this.webViewList.add(0,webViewList.get(0));
        this.menuIdList.add(0,menuIdList.get(0));
        this.androidicon1List.add(0,androidicon1List.get(0));
        this.androidicon2List.add(0,androidicon2List.get(0));
        this.webUrlList.add(0,webUrlList.get(0));
        this.APPIDList.add(0,APPIDList.get(0));
        this.moudleIdList.add(0,moudleIdList.get(0));
        this.cardImageviewList.add(0, this.cardImageviewList.remove(position));
        this.isShowImageviewList.add(0, this.isShowImageviewList.remove(position));
        this.isShowDescList.add(0, this.isShowDescList.remove(position));
        this.isShowDelteList.add(0, this.isShowDelteList.remove(position));
        // Signals a single move from position to 0, so RecyclerView moves that card to the top.
        notifyItemMoved(position, 0);

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Removes the index from all sixteen per-card lists so they stay aligned; an out-of-range
     * index throws IndexOutOfBoundsException.
     */
    public void deleteCard(int position) {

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

        // The range change after the removal rebinds the remaining cards, so bind-time state such
        // as the add button's tag picks up the shifted positions.
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, webViewList.size());
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    /**
     * Does the same as deleteCard.
     */
    public void deleteCard2(int position) {
        deleteCard(position);
    }

    public void addCardForEdit(String cardHeight, String cardTitle,Boolean isShowCardMuem,
                               Boolean isShowCardLayout, Boolean isShowCardAddLayout,Boolean isShowCardImageView,
                               ScrollWebView scrollWebView,ImageView cardImageview,String menuId,String webUrl){

        // Throws NumberFormatException for non-numeric text and NullPointerException for null,
        // before any list is changed.
        Double doubleHeight = Double.parseDouble(cardHeight);
        // Inserts the new card at the top. Fields not passed in get null, and the description and
        // delete flags get false, which hides both popup rows for this card.
        itemHeightList.add(0,doubleHeight);
        cardItemTitleList.add(0,cardTitle);
        isShowCardMuemList.add(0,isShowCardMuem);
        isShowCardLayoutList.add(0,isShowCardLayout);
        isShowCardAddLayoutList.add(0,isShowCardAddLayout);
        isShowImageviewList.add(0,isShowCardImageView);
        webViewList.add(0,scrollWebView);
        cardImageviewList.add(0,cardImageview);
        menuIdList.add(0,menuId);
        webUrlList.add(0,webUrl);
        androidicon1List.add(0,null);
        androidicon2List.add(0,null);
        isShowDescList.add(0,false);
        isShowDelteList.add(0,false);
        APPIDList.add(0,null);
        moudleIdList.add(0,null);

        // A full data-set change rebinds every card, since every position after 0 has shifted.
        notifyDataSetChanged();
    }
    public void addCardForEditLast(String cardHeight, String cardTitle,Boolean isShowCardMuem,
                               Boolean isShowCardLayout, Boolean isShowCardAddLayout,Boolean isShowCardImageView,
                               ScrollWebView scrollWebView,ImageView cardImageview,String menuId,
                               String androidicon1String,String androidicon2String, String webUrl,Boolean isShowDesc, Boolean isShowDelte, String APPID, String moudleId){

        // Appends a card at the end with every per-card field supplied; new Double(String) parses
        // like Double.parseDouble and throws on non-numeric text.
        Double doubleHeight = new Double(cardHeight);
        itemHeightList.add(doubleHeight);
        cardItemTitleList.add(cardTitle);
        isShowCardMuemList.add(isShowCardMuem);
        isShowCardLayoutList.add(isShowCardLayout);
        isShowCardAddLayoutList.add(isShowCardAddLayout);
        isShowImageviewList.add(isShowCardImageView);
        webViewList.add(scrollWebView);
        cardImageviewList.add(cardImageview);
        menuIdList.add(menuId);
        androidicon1List.add(androidicon1String);
        androidicon2List.add(androidicon2String);
        webUrlList.add(webUrl);
        isShowDescList.add(isShowDesc);
        isShowDelteList.add(isShowDelte);
        APPIDList.add(APPID);
        moudleIdList.add(moudleId);
        notifyDataSetChanged();
    }

}
