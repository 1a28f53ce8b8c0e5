/*
 * Shows in-progress Aria download tasks in a RecyclerView, one row per DownloadEntity with a type
 * icon, name, speed, size text and circular progress. notifyAdapter installs the list and builds a
 * URL-to-index map. setProgress and updateState use that map to find a row, replace its entity and
 * refresh only that row; setProgress passes the entity as a payload so only speed, sizes and
 * progress are redrawn. Tapping a row's button resumes or stops its task by state, and a
 * swipe-menu click cancels it. The map must be rebuilt whenever rows are removed or replaced,
 * because lookups trust its indices.
 */
package com.lordavex.mobile.normal.skin.docmanager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuBridge;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuItemClickListener;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DocDownloadingAdapter extends RecyclerView.Adapter<DocDownloadingAdapter.DocDownloadingViewHolder>{
    private Context context;
    /**
     * After notifyAdapter this is the caller's own list object, so setProgress and updateState
     * modify it in place; it may be null, which getItemCount reports as zero rows.
     */
    private List<DownloadEntity> list = new ArrayList<>();
    /**
     * Maps each entity's URL to its row index; with duplicate URLs the later index overwrites the
     * earlier, so only the last such row can be found by lookups.
     */
    private Map<String, Integer> mPositions = new ConcurrentHashMap<>();

    public DocDownloadingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows at once; passing null or an empty list leaves the map empty and the
     * adapter showing nothing.
     */
    public void notifyAdapter(List<DownloadEntity> list) {
        this.list = list;
        mPositions.clear();
        if (this.list != null && !this.list.isEmpty()) {
            int i = 0;
            for (DownloadEntity m : this.list) {
                // Keys from an earlier list were cleared above, so only this list's indices remain.
                mPositions.put(getKey(m), i);
                i++;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DocDownloadingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DocDownloadingViewHolder(LayoutInflater.from(context).inflate(R.layout.doc_downloading_item,null,false));
    }

    @Override
    public void onBindViewHolder(@NonNull DocDownloadingViewHolder holder, int position) {
        bindData(holder,position,list.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull DocDownloadingViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, as after updateState's notifyItemChanged
        // without payload, which resets icon, title, button state and click listener as well.
        if (payloads == null || payloads.isEmpty()) {
            bindData(holder,position,list.get(position));
        } else {
            bindData(holder,position,list.get(position),payloads);
        }
    }

    public void bindData(DocDownloadingViewHolder holder,
                         int position,
                         DownloadEntity entity) {
        handleProgress(holder,entity);
    }

    public void bindData(DocDownloadingViewHolder holder,
                         int position,
                         DownloadEntity entity,
                         List<Object> payloads) {
        // Reads only the first payload, which setProgress supplies as the fresh entity; the entity
        // stored at this position is not consulted.
        DownloadEntity downloadEntity = (DownloadEntity) payloads.get(0);
        updateSpeed(holder,downloadEntity);
    }

    private void updateSpeed(DocDownloadingViewHolder holder,DownloadEntity entity) {
        long mFileSize ;
        long mCurrentProgress ;

        mFileSize  =entity.getFileSize();
        mCurrentProgress = entity.getCurrentProgress();
        // Integer percent computed in long arithmetic before the cast: 512 of 2048 bytes gives
        // 51200 / 2048 = 25, and a zero file size yields 0 instead of dividing by zero.
        int progress = mFileSize == 0 ? 0 : (int) (mCurrentProgress * 100 / mFileSize);

        // Speed and byte counts both go through formatConvertSpeed; only the speed gets the "/S"
        // suffix.
        holder.speed.setText(FileDownloadUtils.getInstance().formatConvertSpeed(entity.getSpeed())+ "/S");

        holder.tvNowSize.setText(FileDownloadUtils.getInstance().formatConvertSpeed(mCurrentProgress) + "/" +
                FileDownloadUtils.getInstance().formatConvertSpeed(mFileSize));

        holder.downloadingProgressbar.setProgress(progress);
    }

    private String covertCurrentSize(long mCurrentProgress){
        return FileDownloadUtils.getInstance().formatConvertSpeed(mCurrentProgress);
    }

    private void handleProgress(DocDownloadingViewHolder holder,final DownloadEntity entity) {

        setLeftLogo(entity, holder);
        setState(holder, entity);
        // A new listener is made per full bind and captures this entity, so payload-only updates
        // from setProgress leave the listener holding the entity from the last full bind.
        BtClickListener listener = new BtClickListener(entity,holder.ivDownload);

        holder.ivDownload.setOnClickListener(listener);
        long mFileSize ;
        long mCurrentProgress ;

        mFileSize  =entity.getFileSize();
        mCurrentProgress = entity.getCurrentProgress();
        int progress = mFileSize == 0 ? 0 : (int) (mCurrentProgress * 100 / mFileSize);
        holder.tvTitle.setText(entity.getFileName());
        holder.speed.setText(FileDownloadUtils.getInstance().formatConvertSpeed(entity.getSpeed())+"/S");
        holder.tvNowSize.setText(covertCurrentSize(mCurrentProgress) + "/" +
                FileDownloadUtils.getInstance().formatConvertSpeed(mFileSize));
        holder.downloadingProgressbar.setProgress(progress);

    }

    private class BtClickListener implements View.OnClickListener{
        private DownloadEntity entity;
        private ImageView ivDownload;

        BtClickListener(DownloadEntity entity,ImageView ivDownload) {
            this.entity = entity;
            this.ivDownload = ivDownload;
        }

        @Override
        public void onClick(View v) {
            // The state is read at click time from the captured entity: 0 and 2 resume the task by
            // URL, 3 and 4 stop it, and any other state does nothing.
            switch (entity.getState()) {
                case 0:
                case 2:
                    resume(entity);
                    break;
                case 3:
                case 4:
                    stop(entity);
                    break;
                default:
                    break;
            }
        }
    }

    private void setState(DocDownloadingViewHolder holder, DownloadEntity entity) {
        // Only states 2, 3, 4 and 0 set the button background and progress visibility; for any
        // other state a recycled holder keeps whatever an earlier bind set.
        switch (entity.getState()) {
            case 2:
                holder.ivDownload.setBackgroundResource(R.drawable.pause);
                holder.downloadingProgressbar.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.downloadingProgressbar.setVisibility(View.GONE);
                holder.ivDownload.setBackgroundResource(R.drawable.waiting);
                break;
            case 4:
                holder.ivDownload.setBackgroundResource(R.drawable.download);
                holder.downloadingProgressbar.setVisibility(View.VISIBLE);
                break;
            case 0:
                holder.downloadingProgressbar.setVisibility(View.GONE);
                holder.ivDownload.setBackgroundResource(R.drawable.error);
                break;
            default:
                break;
        }
    }

    private void resume(DownloadEntity entity) {
        // The task is addressed by its URL, the same string getKey uses to key rows.
        Aria.download(context)
                .load(entity.getUrl())
                .resume();
    }

    private void stop(DownloadEntity entity) {
        if (entity == null) return;
        Aria.download(context)
                .load(entity.getUrl())
                .stop();
    }

    private void setLeftLogo(DownloadEntity entity,DocDownloadingViewHolder holder) {
        // The first matching suffix picks the icon, and matching is case-sensitive: only rar and
        // zip list upper-case forms, so "a.PDF" falls through to the unknown-document icon.
        String url = entity.getUrl();
        if (url.endsWith(".gif") || url.endsWith(".png") ||
                url.endsWith(".jpeg") || url.endsWith(".jpg")) {
            holder.ivLeft.setImageResource(R.drawable.logo);
        } else if (url.endsWith(".rar") || url.endsWith(".RAR") ||
                url.endsWith(".zip") || url.endsWith(".ZIP")) {
            holder.ivLeft.setImageResource(R.drawable.compression);
        } else if (url.endsWith(".xls") || url.endsWith(".xlsx") ||
                url.endsWith(".excel")) {
            holder.ivLeft.setImageResource(R.drawable.excel);
        } else if (url.endsWith(".docx") || url.endsWith(".doc")) {
            holder.ivLeft.setImageResource(R.drawable.word);
        } else if (url.endsWith(".txt")) {
            holder.ivLeft.setImageResource(R.drawable.txt);
        } else if (url.endsWith(".pdf")) {
            holder.ivLeft.setImageResource(R.drawable.pdf);
        } else if (url.endsWith(".ppt") || url.endsWith(".pptx")) {
            holder.ivLeft.setImageResource(R.drawable.ppt);
        }else if (url.endsWith(".mp3") || url.endsWith(".flac")) {
            holder.ivLeft.setImageResource(R.drawable.music);
        } else {
            holder.ivLeft.setImageResource(R.drawable.unkonwdoc);
        }
    }

    /**
     * Returns quietly when no list is set or the key is not mapped; otherwise swaps in the entity
     * and notifies with it as payload, so the payload bindData overload redraws only speed, sizes
     * and progress.
     */
    public synchronized void setProgress(DownloadEntity entity) {
        if (list == null) return;
        int position = indexItem(entity.getKey());
        // The size check keeps a stale map index from reaching past the current list.
        if (position == -1 || position >= list.size()) return;
        list.set(position, entity);
        notifyItemChanged(position, entity);
    }

    private synchronized int indexItem(String key) {
        int position = -1;
        // Scans the keys linearly rather than calling get; the result stays -1 when no key equals
        // the one given.
        for (String k : mPositions.keySet()) {
            if (k.equals(key)) {
                position = mPositions.get(k);
                break;
            }
        }
        return position;
    }

    /**
     * 更新下载状态
     */
    public synchronized void updateState(DownloadEntity entity) {
        if (list == null) return;
        int state = entity.getState();
        // States 7 and 1 remove the row. Later rows shift up one, so the map is rebuilt from the
        // list and everything redrawn: removing index 1 from rows a, b, c leaves c recorded at
        // index 1.
        if (state == 7 || state == 1) { //直接删除
            int position = indexItem(getKey(entity));
            if (position == -1 || position >= list.size()) return;
            list.remove(position);
            mPositions.clear();
            int i = 0;
            for (DownloadEntity m : list) {
                mPositions.put(getKey(m), i);
                i++;
            }
            notifyDataSetChanged();
        } else { //更新状态
            int position = indexItem(getKey(entity));
            if (position == -1 || position >= list.size()) return;
            // Any other state replaces the entity and notifies without payload, so handleProgress
            // refreshes icon, button, listener and all texts.
            list.set(position, entity);
            notifyItemChanged(position);
        }
    }

    private String getKey(DownloadEntity entity) {
        // Rows are keyed by download URL, matching what resume, stop and the swipe cancel pass to
        // Aria.
        return entity.getUrl();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the row's views, looked up once from doc_downloading_item when the holder is created.
     */
    public class DocDownloadingViewHolder extends RecyclerView.ViewHolder{
        CircularProgressView downloadingProgressbar;
        ImageView ivDownload;
        ImageView ivLeft;
        TextView  tvTitle;
        TextView tvTotleSize;
        TextView tvNowSize;
        TextView speed;
        public DocDownloadingViewHolder(View itemView) {
            super(itemView);
            ivLeft = itemView.findViewById(R.id.downloading_iv_left);
            ivDownload = itemView.findViewById(R.id.iv_download);
            tvTitle = itemView.findViewById(R.id.downloading_title);
            tvNowSize = itemView.findViewById(R.id.downloading_now_size);
            tvTotleSize = itemView.findViewById(R.id.downloading_total_size);
            speed = itemView.findViewById(R.id.speed);
            downloadingProgressbar = itemView.findViewById(R.id.downloading_progressbar);
        }
    }

    /**
     * Swipe-menu click handler, attached to a SwipeMenuRecyclerView through
     * setOnItemDeleteListener.
     */
    SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单
            menuBridge.closeMenu();
            // 左侧还是右侧菜单：
            int direction = menuBridge.getDirection();
            // Item的Position：
            int adapterPosition = menuBridge.getAdapterPosition();
            // 菜单的索引值：
            int menuPosition = menuBridge.getPosition();

            Log.e("ceshi","adapterPosition="+adapterPosition+" , "+list.get(adapterPosition).getFileName());
            // Cancels the Aria task for the row at the menu's adapter position with cancel(true);
            // the row itself is not removed from the list here.
            Aria.download(this)
                    .load(list.get(adapterPosition).getUrl())
                    .cancel(true);
        }
    };

    /**
     * Call with the SwipeMenuRecyclerView that shows this adapter so swipe-menu clicks reach
     * mMenuItemClickListener.
     */
    public void setOnItemDeleteListener(SwipeMenuRecyclerView recyclerView){
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
    }

}
