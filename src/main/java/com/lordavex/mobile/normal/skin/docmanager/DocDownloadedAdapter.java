/*
 * Binds downloaded-document entries to RecyclerView rows. Each row shows the file name, formatted
 * size, completion time, a selection image, and an icon chosen from the URL's extension; image
 * files are loaded by Glide and MP4 thumbnails are extracted on a background thread. The list is
 * shared by reference with callers. notifyAdapter sorts incoming items newest first, then replaces
 * or appends. The check listener receives the whole list, so the caller can change selection and
 * refresh, while item clicks hand back the row's DownloadEntity.
 */
package com.lordavex.mobile.normal.skin.docmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.util.DateUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DocDownloadedAdapter extends RecyclerView.Adapter<DocDownloadedAdapter.DocDownloadedViewHolder> {

    private Context context;
    //已下载文档
    private List<DownloadedDocBean> mList;

    /**
     * Keeps the caller's list object itself, so the caller's later edits appear after a notify
     * call; a null list yields zero rows.
     */
    public DocDownloadedAdapter(Context context, List<DownloadedDocBean> DocList) {
        this.context = context;
        this.mList = DocList;
    }

    @NonNull
    @Override
    public DocDownloadedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML root's layout_* attributes, so RecyclerView
        // applies its default layout params to the row.
        return new DocDownloadedViewHolder(LayoutInflater.from(context).inflate(R.layout.doc_downloaded_item, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final DocDownloadedViewHolder holder, int position) {
        //初始化数据
        final DownloadedDocBean bean = mList.get(position);
        holder.tvTitle.setText(bean.getTitle());

        // Selection state lives on the bean, so the image is reset on every bind; without this, a
        // recycled row would keep the previous item's check image.
        if (bean.isSelect()) {
            holder.mCheckBox.setImageResource(R.drawable.select_image);
        } else {
            holder.mCheckBox.setImageResource(R.drawable.unselect_image);
        }
        //初始化数据数据
        final DownloadEntity downloadEntity = bean.getDownloadEntity();
        //文档名称
        holder.tvTitle.setText("" + downloadEntity.getFileName());
        //文档大小
        holder.tvSize.setText(FileDownloadUtils.getInstance().formatConvertSpeed(downloadEntity.getFileSize())+"");
        //文档下载时间
        holder.tvTime.setText("" + DateUtils.getDateToString(downloadEntity.getCompleteTime()));

        // The icon is chosen from the URL suffix, not the local path, with case-sensitive checks.
        // For example, "a.pdf" gets the pdf icon while "a.PDF" and "a.pdf?x=1" fall through to the
        // unknown icon; only archives list both cases.
        String url=downloadEntity.getUrl();
        if (url.endsWith(".jpg") || url.endsWith(".gif")
                || url.endsWith(".png") || url.endsWith(".jpeg")) {
            //加载本地
            String localPath =downloadEntity.getDownloadPath();
            // Setting the unknown icon first means a recycled row shows no stale picture while
            // Glide loads or when the local file is absent.
            holder.ivLeft.setImageResource(R.drawable.unkonwdoc);
            if (!TextUtils.isEmpty(localPath)){
                if (new File(localPath).exists()){//存在
                    // Glide shows the logo while loading and on failure, and cancels any earlier
                    // request bound to this ImageView.
                    Glide.with(context).load(downloadEntity.getDownloadPath()).placeholder(R.drawable.logo)
                            .error(R.drawable.logo).into(holder.ivLeft);

                }
            }
        } else if (url.endsWith(".rar") || url.endsWith(".RAR")
                || url.endsWith(".zip") || url.endsWith(".ZIP")) {
            holder.ivLeft.setImageResource(R.drawable.compression);
        } else if (url.endsWith(".xls") || url.endsWith(".xlsx")
                || url.endsWith(".excel")) {
            holder.ivLeft.setImageResource(R.drawable.excel);
        } else if (url.endsWith(".docx") || url.endsWith(".doc")) {
            holder.ivLeft.setImageResource(R.drawable.word);
        } else if (url.endsWith(".txt")) {
            holder.ivLeft.setImageResource(R.drawable.txt);
        } else if (url.endsWith(".pdf")) {
            holder.ivLeft.setImageResource(R.drawable.pdf);
        } else if (url.endsWith(".ppt") || url.endsWith(".pptx")) {
            holder.ivLeft.setImageResource(R.drawable.ppt);
        } else if (url.endsWith(".mp3") || url.endsWith(".flac")) {
            holder.ivLeft.setImageResource(R.drawable.music);
        } else if (url.endsWith(".mp4")) {//视频

            //加载本地
            String localPath =downloadEntity.getDownloadPath();
            if (!TextUtils.isEmpty(localPath)){
                if (new File(localPath).exists()){//存在
                    //在子线程中取视频帧作为缩略图
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Reading a frame opens and decodes the file, which can be slow, so it
                            // runs off the main thread; every bind of an existing MP4 starts a new
                            // thread.
                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                            try {
                                media.setDataSource(downloadEntity.getDownloadPath());

                                // The no-argument getFrameAtTime picks a representative frame and
                                // returns null when none can be decoded.
                                final Bitmap bitmap = media.getFrameAtTime();
                                // post runs the update on the main thread, the only thread allowed
                                // to touch the view.
                                holder.ivLeft.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // By the time the frame is ready, the holder may show
                                        // another item. The bitmap is applied only if the current
                                        // position is valid and holds the same bean object.
                                        // Example: the frame is read for item 3, the row is
                                        // rebound to item 0, mList.get(0) != bean, so the bitmap
                                        // is dropped.
                                        int p = holder.getAdapterPosition();
                                        if (p != RecyclerView.NO_POSITION && p < mList.size() && mList.get(p) == bean) {
                                            holder.ivLeft.setImageBitmap(bitmap); //在主线程中更新UI
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                            } finally {
                                try {
                                    // In finally, so the retriever's native resources are freed
                                    // whether extraction succeeded or threw.
                                    media.release();
                                } catch (Exception ignored) {
                                }
                            }


                        }
                    }).start();

                }else{//不存在
                    holder.ivLeft.setImageResource(R.drawable.unkonwdoc);
                }
            }else{//不存在
                holder.ivLeft.setImageResource(R.drawable.unkonwdoc);
            }
        } else {
            holder.ivLeft.setImageResource(R.drawable.unkonwdoc);
        }

        //点击左侧CheckBox布局事件
        holder.rlCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it follows later
                // inserts and moves. It can be NO_POSITION (-1) during layout changes and is
                // passed on unchecked.
                if (mOnCheckClickListener != null) {
                    mOnCheckClickListener.onCheckClickListener(holder.getAdapterPosition(), mList);
                }
            }
        });

        //条目点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Sends the entity captured at bind time together with the current position.
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), downloadEntity);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Sorts the incoming list in place, so the caller's list is reordered too. When isAdd is false
     * the adapter adopts that list; when true it is appended after the existing rows, so order is
     * newest first only within each batch. notifyDataSetChanged rebinds every row.
     */
    public void notifyAdapter(List<DownloadedDocBean> DocList, boolean isAdd) {
        sort(DocList);
        if (!isAdd) {
            mList = DocList;
        } else {
            mList.addAll(DocList);
        }
        notifyDataSetChanged();

    }

    /**
     * 已下载文档排序
     * 按完成时间  降序
     */
    private void sort(List<DownloadedDocBean> newsLists) {
        // Orders by comparing DateUtils.format strings of completion times, greater string first.
        // This matches time order only as far as the formatted text sorts like time. Entries that
        // format to the same string compare as 0, and Collections.sort, being stable, keeps their
        // input order.
        Collections.sort(newsLists, new Comparator<DownloadedDocBean>() {
            @Override
            public int compare(DownloadedDocBean o1, DownloadedDocBean o2) {
                // 对日期字段进行降序，如果是升序，换成o1小于o2即可
                if (DateUtils.format(Long.valueOf(o1.getDownloadEntity().getCompleteTime())).compareTo(DateUtils.format(Long.valueOf(o2.getDownloadEntity().getCompleteTime()))) > 0) {
                    return -1;
                } else if (DateUtils.format(Long.valueOf(o1.getDownloadEntity().getCompleteTime())).equals(DateUtils.format(Long.valueOf(o2.getDownloadEntity().getCompleteTime())))) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Creates an empty list on first need, so the result is never null. It is the adapter's own
     * list, so edits show only after a notify call.
     */
    public List<DownloadedDocBean> getmList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    public class DocDownloadedViewHolder extends RecyclerView.ViewHolder {
        //左侧Icon
        private ImageView ivLeft;
        //文档标题
        private TextView tvTitle;
        //文档下载时间
        private TextView tvTime;
        //文档下载大小
        private TextView tvSize;

        //左侧
        private RelativeLayout rlCheck;
        //Checkbox
        private ImageView mCheckBox;

        /**
         * Each child view is looked up once per holder. rlCheck is the tap area for selection, and
         * mCheckBox only displays the state.
         */
        public DocDownloadedViewHolder(View itemView) {
            super(itemView);
            ivLeft = (ImageView) itemView.findViewById(R.id.downloaded_iv_left);
            tvTitle = (TextView) itemView.findViewById(R.id.downloaded_title);
            tvTime = (TextView) itemView.findViewById(R.id.downloaded_time);
            tvSize = (TextView) itemView.findViewById(R.id.downloaded_size);
            tvTitle = (TextView) itemView.findViewById(R.id.downloaded_title);

            rlCheck = (RelativeLayout) itemView.findViewById(R.id.rl_check);
            mCheckBox = (ImageView) itemView.findViewById(R.id.iv_check);
        }

    }


    //item条目点击事件
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(int pos, DownloadEntity downloadEntity);
    }

    /**
     * Rows read this field when clicked, so a listener set or replaced after binding still gets
     * clicks; while it is null, clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    //Checkbox点击事件
    private OnCheckClickListener mOnCheckClickListener;

    public interface OnCheckClickListener {
        /**
         * Receives the adapter's live list, so changes to its elements show on the rows at the
         * next bind.
         */
        void onCheckClickListener(int pos, List<DownloadedDocBean> mList);
    }

    public void setOnCheckClickListener(OnCheckClickListener onCheckClickListener) {
        mOnCheckClickListener = onCheckClickListener;
    }
}
