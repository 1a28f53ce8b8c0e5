/*
 * Supplies a table widget's adapter with the data and styling for a frozen-left-column grid whose
 * header is a tree of HeaderItemModel objects. Callers fill it through the set methods: body cells
 * as per-row lists of string maps, header models with column widths, and line, height and color
 * settings. The widget then pulls counts, sizes, colors and cell views through the overridden
 * getters. Getters for unset numeric settings substitute defaults and write them back into the
 * fields.
 */
package com.lordavex.mobile.framework;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lordavex.mobile.framework.DoubleDoubleListViewNormal.ManyLineListViewAdapter;

import java.util.List;
import java.util.Map;

/**
 * 模板adapter类
 */
public class DoubleDoubleListViewAdapter extends ManyLineListViewAdapter {
	private Context mContext;
	/**
	 * Number of frozen left columns; the constructor always overwrites this default.
	 */
	private int leftCount = 1;
	private List<List<Map<String, String>>> bodyLists;
	private List<Integer> eachItemWidths;
	private List<HeaderItemModel> headerList;
	private int lineWidth;
	private int headerLineColor;
	private int headerEachRowHeight;
	private int headerBackColor;
	private int headerTextSize;
	private int headerTextColor;
	private int bodyLineColor;
	private int itemMinHeight;
	
	private BottomViewListener bottomListener;
	/**
	 * headeritem最底端的view设置接口
	 */
	public interface BottomViewListener{
		/**
		 * 返回headerview的子view视图
		 * @param item
		 * @return one view
		 */
		View getBottomView(HeaderItemModel item);
	}
	/**
	 * Every body cell map is read with these keys. The text key supplies the label, the text-color
	 * key a color string, and the back-color key a decimal integer string.
	 */
	public static final String bodyTextKey = "bodytext";
	public static final String bodyItemTextColorKey = "bodyItemTextColor";
	public static final String bodyItemBackColorKey= "bodyItemBack";
	public DoubleDoubleListViewAdapter(int leftViewCount,Context context){
		this.leftCount = leftViewCount;
		mContext = context;
	}
	/**
	 * 设置表格体中的数据，数据集合中的map集合应该包括bodyTextKey，和bodyItemTextColorKey的value
	 * @param bodyLists 表格体中的数据
	 */
	public void setBodyDataInfor(List<List<Map<String, String>>> bodyLists){
		this.bodyLists = bodyLists;
	}
	/**
	 * 设置表格head区域的数据
	 * @param headerList head
	 * @param itemWidths 每列的宽度
	 */
	public void setHeaderDataInfor(List<HeaderItemModel> headerList,List<Integer> itemWidths){
		this.headerList = headerList;
		this.eachItemWidths = itemWidths;
	}
	/**
	 * 设置整个表格的一些基本设置
	 * @param lineWidth 每列每行之间的线的宽度
	 * @param itemMinHeight 表格体每行感觉最小高度
	 * @param bodyLineColor 表格体每行线的颜色
	 */
	public void setBodyInfor(int lineWidth,int itemMinHeight,int bodyLineColor){
		
		this.lineWidth = lineWidth;
		this.itemMinHeight = itemMinHeight;
		this.bodyLineColor = bodyLineColor;
	}
	/**
	 * 设计head区域的基本显示设置
	 * @param headerTextSize 文字大小
	 * @param headerTextColor 字体颜色
	 * @param headerBackColor header背景颜色
	 * @param headerLineColor header线颜色
	 * @param headerEachRowHeight 每行的高度
	 */
	public void setHeaderInfor(int headerTextSize,int headerTextColor,int headerBackColor,int headerLineColor,int headerEachRowHeight){
		this.headerTextSize = headerTextSize;
		this.headerTextColor = headerTextColor;
		this.headerBackColor = headerBackColor;
		this.headerLineColor = headerLineColor;
		this.headerEachRowHeight = headerEachRowHeight;
	}
	/**
	 * 设置headerbottom层的view定制类
	 * @param listener
	 */
	public void setBottomViewinteface(BottomViewListener listener){
		this.bottomListener = listener;
	}
	@Override
	public int getRowCount() {
		// A null body list counts as zero rows.
		return (bodyLists!=null?bodyLists.size():0);
	}

	@Override
	public int getColumnsCount() {
		int sum = 0;
		// Header leaf counts take priority over the body. For example, two header models spanning
		// 2 and 3 columns give 5 columns. Only without a header is the first body row's size used.
		if(headerList!=null&&headerList.size()>0){
			for(HeaderItemModel model:headerList){
				sum+=this.getHeaderViewcolumnsCount(model);
			}
			return sum;
		}
		else if(bodyLists!=null&&bodyLists.size()>0){
			return bodyLists.get(0).size();
		}
		return 0;
	}

	@Override
	public int getleftColumnsCount() {
		return this.leftCount;
	}

	@Override
	public int getLineWidth() {
		// A non-positive width is clamped to 1 and stored, so later calls skip the check.
		if(lineWidth<=0){
			lineWidth = 1;
		}
		return this.lineWidth;
	}

	@Override
	public int getWidthOfColumn(int column) {
        // The column index goes straight into the width list, so that list needs one entry per
        // column. Without any widths, each column is 100 wide.
        if(this.eachItemWidths!=null){
		   return this.eachItemWidths.get(column);
        }
		return 100;
	}
	// 颜色值为0表示未设置，使用默认颜色（不透明颜色为负数）
	@Override
	public int getHeaderLineColor() {
		if(headerLineColor==0){
			headerLineColor = Color.GRAY;
		}
		return headerLineColor;
	}
	@Override
	public int getheaderEachLineHeight() {
		// Row height, text size and text color follow the same rule: a non-positive or zero value
		// is replaced by the default (100, 18, black) and kept.
		if(headerEachRowHeight<=0){
			headerEachRowHeight = 100;
		}
		return headerEachRowHeight;
	}
	@Override
	public int getheaderBackGroundColor() {
		// Unlike the other colors, this one gets no default, so 0 is passed through unchanged.
		return headerBackColor;
	}
	@Override
	public float getHeaderTextSize() {
		if(headerTextSize<=0){
			headerTextSize = 18;
		}
		return headerTextSize;
	}

	@Override
	public int getHeaderTextColor() {
		if(headerTextColor==0){
			headerTextColor = Color.BLACK;
		}
		return headerTextColor;
	}
	@Override
	public int getBodyLineColor(int row) {
		if(bodyLineColor==0){
			bodyLineColor = Color.GRAY;
		}
		return bodyLineColor;
	}
	@Override
	public View getItemView(int row, int column, View convertView) {
		// Only a newly created TextView gets centering and the minimum height. A recycled view
		// keeps the ones it already has, and only its color and text are refreshed.
		TextView view = (TextView) convertView;
		if(convertView==null){
		   view = new TextView(getContext());
		   view.setGravity(Gravity.CENTER);
		   view.setMinHeight(itemMinHeight);
		}
		view.setTextColor(getBodyTextColor(row, column));
		// The text lookup assumes the row index and the column index both exist in the body data.
		view.setText(bodyLists.get(row).get(column).get(bodyTextKey));
		return view;
	}
	@Override
	public int getBodybackGroundColor(int row, int column) {
		String color = bodyLists.get(row).get(column).get(bodyItemBackColorKey);
		// The stored value is parsed as a decimal integer, so "-16777216" yields opaque black. A
		// missing key yields 0.
		return (color!=null)?Integer.parseInt(color):0;
	}
	@Override
	public Context getContext() {
		return mContext;
	}
	private int getBodyTextColor(int row,int col){
		String colorStr = bodyLists.get(row).get(col).get(bodyItemTextColorKey);
		// Color.parseColor expects a color string such as "#FF0000". A missing key falls back to
		// black.
		return (colorStr!=null)?Color.parseColor(colorStr):Color.BLACK;
	}
	@Override
	public List<HeaderItemModel> getHeaderItemModels() {
		return headerList;
	}
	@Override
	public View getheaderItemView(HeaderItemModel model) {
		// A bottom view is built only for leaf header models, meaning those without sub models,
		// and only when a listener is set. Every other case gives null.
		if(model.getSubModels()==null&&this.bottomListener!=null){
		   return this.bottomListener.getBottomView(model);
		}
		else{
			return null;
		}
	}
	
}
