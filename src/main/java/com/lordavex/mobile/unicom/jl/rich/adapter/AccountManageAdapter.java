/*
 * Feeds a RecyclerView with a list of settings rows and picks, by position, which trailing widget
 * each row shows: an arrow on rows 0 and 1, a checkbox on row 2, and a cache-size label on row 3.
 * The checkbox state and label text come from adapter fields set in the constructor, and
 * setTotalCacheSize refreshes only row 3. Row clicks and checkbox toggles both go to one listener.
 * That listener must be registered before rows are bound, or no handlers are attached.
 */
package com.lordavex.mobile.unicom.jl.rich.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.unicom.jl.rich.R;

import java.util.List;

public class AccountManageAdapter extends RecyclerView.Adapter<AccountManageAdapter.AccountManageViewHolder> {

    private Context mContext;
    private List<String> titleNameList;
    /**
     * Checked state applied to the checkbox on every bind; a user toggle updates it, so a later
     * rebind keeps the user's choice.
     */
    private boolean isfFnger;
    /**
     * Text written into the cache label of every row, though only row 3 makes that label visible.
     */
    private String totalCacheSize;
    private OnItemClickLitener mOnItemClickLitener;

    public AccountManageAdapter(Context context, List<String> titleNameList, boolean isfFnger, String totalCacheSize) {
        mContext = context;
        this.titleNameList = titleNameList;
        this.isfFnger = isfFnger;
        this.totalCacheSize = totalCacheSize;
    }

    @Override
    public AccountManageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_manage_item, parent, false);
        return new AccountManageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AccountManageViewHolder holder, final int position) {
        holder.textView.setText(titleNameList.get(position));
        // Rows past index 3 match none of these branches, so a recycled holder keeps whatever
        // visibility its previous bind set.
        if (position == 0 || position == 1) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.cache_size.setVisibility(View.GONE);
        }

        if (position == 2) {
            holder.imageView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.cache_size.setVisibility(View.GONE);
        }

        if (position == 3) {
            holder.imageView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.cache_size.setVisibility(View.VISIBLE);
        }

        holder.cache_size.setText(totalCacheSize);
        // The listener from an earlier bind is detached first, so setting the state does not fire it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isfFnger);

        // With no listener registered, no handlers are attached, and since the checkbox listener
        // was cleared above, toggles then change only the view and not isfFnger.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stored so that later binds of row 2 restore the toggled state instead of the
                    // constructor value.
                    isfFnger = isChecked;
                    mOnItemClickLitener.onCheck(holder.checkBox, isChecked);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return titleNameList == null ? 0 : titleNameList.size();
    }

    public void setTotalCacheSize(String totalCacheSize){
        this.totalCacheSize=totalCacheSize;
        // Only index 3 makes the cache label visible, so only that row is rebound.
        notifyItemChanged(3);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onCheck(CheckBox view, boolean isChecked);
    }

    public class AccountManageViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View paddingView;
        ImageView imageView;
        CheckBox checkBox;
        TextView cache_size;
        LinearLayout linearLayout;

        /**
         * Child views are looked up once here, so each bind reuses the references instead of
         * searching the row again.
         */
        public AccountManageViewHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.account_manage_linearlayout);
            paddingView = itemView.findViewById(R.id.account_manage_padding);
            textView = (TextView) itemView.findViewById(R.id.account_manage_text);
            cache_size = (TextView) itemView.findViewById(R.id.cache_size);
            imageView = (ImageView) itemView.findViewById(R.id.account_manage_arrow);
            checkBox = (CheckBox) itemView.findViewById(R.id.account_manage_fingerprint);
        }
    }
}
