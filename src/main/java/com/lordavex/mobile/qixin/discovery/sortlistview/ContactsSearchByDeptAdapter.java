/*
 * Adapter for department search results that mixes two row layouts chosen by each bean's type.
 * Type "1" rows show a person with head image, title, department, leader icon and a phone button.
 * Other rows show only a name and an arrow icon. Person rows start a Volley head-image load only
 * when the inherited scroll flag is false. While scrolling they show the default image and leave
 * the URL in the ImageView tag for OnMyListViewScrollListener to load later. Skin colors and
 * drawables are reapplied on every bind.
 */
package com.lordavex.mobile.qixin.discovery.sortlistview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.HeadImgBaseAdapter;

import java.util.List;

public class ContactsSearchByDeptAdapter extends HeadImgBaseAdapter  {

	private List<GroupMemberBean> list = null;
	protected Logger logger=Logger.getLogger(ContactsSearchByDeptAdapter.class);
	private BaseActivity mContext;
	private Resources mResources;
	private ImageLoader imageLoader;
	/**
	 * The context must be a BaseActivity; its shared ImageLoader is captured once here.
	 */
	public ContactsSearchByDeptAdapter(Context mContext, List<GroupMemberBean> list) {
		this.mContext=(BaseActivity)mContext;
		this.list = list;
		imageLoader=this.mContext.getvImageLoader();
	}
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<GroupMemberBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every recycled view must carry a ViewHolder tag whose type names the layout it was inflated
	 * from. A view of the other type is dropped and a fresh one inflated, because the two layouts
	 * contain different child views.
	 */
	public View getView(int position, View view, ViewGroup arg2) {

		final GroupMemberBean bean = list.get(position);

		if (bean.getType().equals("1")) {
				if (view!=null) {
				String s=((ViewHolder)view.getTag()).type;
				logger.i("String s = ((ViewHolder) view.getTag()).type;   "+s);
				if (!"1".equals(s)) {
					view=null;
				}
			}

			// For a recycled view, the holder is taken from its tag instead of repeating the
			// findViewById lookups.
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","contacts_lv_item"), null);
				viewHolder.tv_name = (TextView) view.findViewById(MResource.getIdByName(mContext,"id","contacts_lv_item_tv_name"));
				viewHolder.tv_org = (TextView) view.findViewById(MResource.getIdByName(mContext,"id","contacts_lv_item_tv_org"));
				viewHolder.iv_headimg = (ImageView) view.findViewById(MResource.getIdByName(mContext,"id","contacts_lv_item_iv_headimg"));
				viewHolder.iv_phone = (ImageView) view.findViewById(MResource.getIdByName(mContext,"id","contacts_lv_item_iv_phone"));
				viewHolder.leader_iv=(ImageView) view.findViewById(MResource.getIdByName(mContext,"id","leader_iv"));
				viewHolder.tvLetter = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "catalog"));
				viewHolder.type="1";
				
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			logger.i(""+view.getTag());
			logger.i(viewHolder + "   " + viewHolder.tvLetter);				
	        SkinConfig.setImageDrawable(viewHolder.iv_headimg,"friends_headimg");
	        SkinConfig.setTextColor(viewHolder.tv_name, "gray_39");
	        SkinConfig.setTextColor(viewHolder.tv_org, "gray_6f");
	        SkinConfig.setImageDrawable(viewHolder.iv_phone,"telphone");
	        // The catalog letter header is always hidden in this list.
	        viewHolder.tvLetter.setVisibility(View.GONE);
			// A POSITION of "0" shows the leader badge. INVISIBLE rather than GONE keeps the row
			// layout from shifting.
			if ("0".equals(bean.getPOSITION())) {
				viewHolder.leader_iv.setVisibility(View.VISIBLE);
			}else {
				viewHolder.leader_iv.setVisibility(View.INVISIBLE);
			}
			
			viewHolder.tv_name.setText(bean.getName());
			
			// With no duty, only the department is shown; otherwise it is duty, two spaces, then
			// department, e.g. "Manager  Sales".
			if (bean.getDuty()==null) {
				viewHolder.tv_org.setText(bean.getDepart());
			}else {
				viewHolder.tv_org.setText(bean.getDuty()+"  "+bean.getDepart());
				
			}
			// A new click listener is set on every bind, so a recycled phone button dials the
			// current row's number.
			viewHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mContext.showTelDialog(bean.getTele());
				}
			});

			final String url=bean.getImgUrl();
			//对对应的tag进行设值
			if (url==null) {
				viewHolder.iv_headimg.setTag("1");
				return view;
			}
			
			// The tag holds the URL so the callbacks below and the scroll listener can check the
			// view is still bound to this row.
			viewHolder.iv_headimg.setTag(url);
			final ViewHolder temp=viewHolder;
			final int friends_headimg_id=SkinConfig.getResId("friends_headimg", "drawable");
			// While the list scrolls, no request is made and the default image is shown instead.
			if (!scrollState) {
				imageLoader.get(url, new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						if(temp.iv_headimg!=null && url.equals(temp.iv_headimg.getTag())){
							// The skin resource is used when SkinConfig reports its id as legal;
							// otherwise the app's own friends_headimg drawable is used. The skin
							// path needs setmResources to have been called first, since mResources
							// is otherwise null.
							if(SkinConfig.isLegal(friends_headimg_id)){
								temp.iv_headimg.setImageDrawable(mResources.getDrawable(friends_headimg_id));
							}else{
								temp.iv_headimg.setImageResource(MResource.getIdByName(mContext,"drawable","friends_headimg"));
							}
						}
						Log.e("TAG", e.getMessage(), e);
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isimmediate) {
						 Bitmap bitmap = response.getBitmap();
						    if(bitmap!=null && temp.iv_headimg!=null && url.equals(temp.iv_headimg.getTag())){
						    	temp.iv_headimg.setImageBitmap(bitmap);
						    	// Marking "1" after success tells the scroll listener not to
						    	// reload this image.
						    	temp.iv_headimg.setTag("1");
						    }
					}
				});
				
			}else{
				if(SkinConfig.isLegal(friends_headimg_id)){
					viewHolder.iv_headimg.setImageDrawable(mResources.getDrawable(friends_headimg_id));
				}else{
					viewHolder.iv_headimg.setImageResource(MResource.getIdByName(mContext,"drawable","friends_headimg"));
				}
			}
			
		}else {
			// Non-person rows reuse only views whose holder type is "0".
			if (view!=null && !"0".equals(((ViewHolder)view.getTag()).type)) {
				view=null;
			}
			
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				
				view = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","contacts_searchbydept_lv_item"), null);
				viewHolder.tv_name = (TextView) view.findViewById(MResource.getIdByName(mContext,"id","contacts_lv_item_tv_name"));
				viewHolder.iv_phone = (ImageView) view.findViewById(MResource.getIdByName(mContext,"id","contacts_lv_item_iv_phone"));
				viewHolder.type="0";
				
				
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			viewHolder.tv_name.setText(bean.getName());
			SkinConfig.setTextColor(viewHolder.tv_name, "gray_39");
			SkinConfig.setImageDrawable(viewHolder.iv_phone,"right");
			
		}
		
		
		return view;

	}
	final static class  ViewHolder{
		TextView tvLetter;
		ImageView iv_phone;
		TextView tv_org;
		ImageView leader_iv;
		TextView tv_name;
		ImageView iv_headimg;
		String type;
	}

	/**
	 * Supplies the Resources used to load the skin default head image; call it before rows can
	 * fail or be bound while scrolling.
	 */
	public void setmResources(Resources mResources) {
        this.mResources = mResources;
    }
}
