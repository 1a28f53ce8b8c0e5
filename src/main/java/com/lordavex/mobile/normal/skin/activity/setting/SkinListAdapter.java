/*
 * Binds skin entries, each a map with keys such as PREVIEW, NAME, ISNEW, ANDROIDURL and ID, to
 * grid cells that show a thumbnail, a name, a NEW tag and a state button. The last entry is
 * treated as the default skin: it gets a bundled image, never shows the download label, and
 * applying it clears the saved skin path. onBindViewHolder runs the preview, display-state and
 * click-wiring steps in turn, and the button's current text decides what a tap does. The static
 * currentSkinPosition is shared with the hosting activity, and clicks cast the context to
 * ThemePackageActivity, so the adapter must be created with that activity.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.asynctask.SkinResourceUnzipAsyncTask;
import com.lordavex.mobile.normal.skin.bean.SkinApkInfoBean;
import com.lordavex.mobile.normal.skin.listener.SkinResourceUnzipListener;
import com.lordavex.mobile.normal.skin.util.BoncFileUtils;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.RcetProgressbar;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinUtils;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class SkinListAdapter extends RecyclerView.Adapter<SkinListAdapter.SkinListHolder> {

    private final List<Object> list;
    private Context context;
    private String loginId;
    private int width;
    /**
     * Static so the activity can read it when refreshing rows. It starts at Integer.MAX_VALUE
     * while no row has matched the saved skin, and it is set during binding and again after a skin
     * is applied.
     */
    public static int currentSkinPosition = Integer.MAX_VALUE;
    /**
     * The labels double as states that the click handler compares against: index 0 is download, 1
     * is apply, 2 is applied and 3 is failed. The activity's receiver writes the literal texts for
     * 1 and 3, so both places must stay in step.
     */
    private String[] buttonState = {"下载", "设置", "已设置", "失败"};
    /**
     * Holds the names of skin folders found on disk plus the default skin name. The list object is
     * shared with the activity, which refills it in place.
     */
    private List<String> localSkinNameList;

    public SkinListAdapter(Context context, List<String> localSkinNameList, List<Object> list, String loginId, int width) {
        this.localSkinNameList = localSkinNameList;
        this.context = context;
        this.list = list;
        this.loginId = loginId;
        this.width = width;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(SkinListHolder holder, int position) {
        setPreviewImageShow(holder, position);
        setWidgetDisplay(holder, position);
        setWidgetClickListener(holder, position);
    }

    private void setPreviewImageShow(SkinListHolder holder, int position) {
        // The default entry is added first and server entries are inserted before it, so it stays
        // at the last index and uses a bundled drawable instead of a URL.
        if (position == list.size() - 1) {
            holder.ivThemePackageThumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.yellow_skin));
        } else {
            final Map map = (Map) list.get(position);
            if (map == null) return;
            Glide.with(context)
                    .load(map.get("PREVIEW"))
                    .dontAnimate()
                    .placeholder(R.drawable.error_skin)
                    .error(R.drawable.error_skin)
                    .centerCrop()
                    .into(holder.ivThemePackageThumbnail);
        }
    }

    /**
     * The parameter shadows the static field, so the assignment below qualifies the field with the
     * class name.
     */
    private void setWidgetDisplay(SkinListHolder holder, int currentSkinPosition) {
        // Holders are recycled, so the button and progress bar are reset first; otherwise a reused
        // cell could keep showing another row's progress bar.
        holder.btnThemePackageState.setVisibility(View.VISIBLE);
        holder.progressBarDownloadThemePackage.setVisibility(View.GONE);
        final Map map = (Map) list.get(currentSkinPosition);
        if (map == null) return;
        //设置是否显示新皮肤
        if ("1".equals(map.get("ISNEW")))  {
            holder.tvNewThemePackage.setVisibility(View.VISIBLE);
            holder.tvNewThemePackage.setText("NEW");
        } else {
            holder.tvNewThemePackage.setVisibility(View.GONE);
            holder.tvNewThemePackage.setText(null);
        }

        //设置皮肤名称
        String skinName = String.valueOf(map.get("NAME"));
        holder.tvThemePackageName.setText(skinName);

        // A skin is identified by the name derived from its download URL, not by its display name.
        // The default entry stores the default skin name itself as its ANDROIDURL.
        String skinEnglishName = SkinUtils.getSkinNameFromUrl(String.valueOf(map.get("ANDROIDURL")));
        String currentSkinEnglishName = SkinUtils.getSkinNameFromUrl(SkinUtils.getUserSkinPath(loginId));
        // A match with the user's saved skin shows "applied" and records this row as current.
        // Otherwise, a skin missing from disk that is not the default row shows "download", and
        // everything else (installed or default) shows "apply".
        if (TextUtils.equals(skinEnglishName, currentSkinEnglishName)) {

            holder.btnThemePackageState.setText(buttonState[2]);
            SkinListAdapter.currentSkinPosition = currentSkinPosition;

        } else if (!localSkinNameList.contains(skinEnglishName) && currentSkinPosition != list.size() - 1) {

            holder.btnThemePackageState.setText(buttonState[0]);

        } else {

            holder.btnThemePackageState.setText(buttonState[1]);
        }
    }

    private void setWidgetClickListener(SkinListHolder holder, final int position) {

        final SkinListHolder holder1 = holder;
        final Map map = (Map) list.get(position);

        if (map == null) return;

        holder.ivThemePackageThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default row has no detail screen. Other rows open SkinDetailActivity with
                // their position, ID and current button label, using request code 1, which the
                // activity's onActivityResult handles.
                if(position != list.size() - 1) {// 点击了不是默认皮肤
                    Intent intent = new Intent(context, SkinDetailActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("ID", String.valueOf(map.get("ID")));
                    intent.putExtra(PTJsonModelKeys.SkinListKeys.skinState , holder1.btnThemePackageState.getText().toString());
                    ((ThemePackageActivity) context).startActivityForResult(intent, 1);
                }
            }
        });


        holder1.btnThemePackageState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button button = (Button) v;
                String state = button.getText().toString();
                //下载或失败时下载皮肤包
                if (buttonState[0].equals(state) || buttonState[3].equals(state)) {
                    holder1.btnThemePackageState.setVisibility(View.GONE);
                    holder1.progressBarDownloadThemePackage.setVisibility(View.VISIBLE);
                    FileUtils.downloadTheme(String.valueOf(map.get("ANDROIDURL")), loginId, context, position);
                } else if (buttonState[1].equals(state)) {//点击设置按钮

                    // Choosing the default clears the saved path and the HTML tag. The path is
                    // then resolved again and loaded only if a file exists there.
                    if (position == list.size() - 1) {//设置成默认皮肤
                        SkinUtils.setSkinPathIntoSharedPrefs(loginId , null);

                        SkinUtils.setHtmlSkinTagIntoSharedPrefs(loginId , "");

                        String skinPath = SkinUtils.getUserSkinPath(loginId);
                        if (BoncFileUtils.isFileExists(skinPath)) {//如果皮肤包存在则去加载
                            unZipSkinPackage(skinPath);
                        }
                    } else {//点击设置其他皮肤
                        // Another skin stores its URL-derived name and its HTML tag for this
                        // login, then loads the package from the resolved path if it is on disk.
                        String htmlTag = String.valueOf(map.get(PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey));                        String skinName = SkinUtils.getSkinNameFromUrl(String.valueOf(map.get("ANDROIDURL")));
                        SkinUtils.setSkinPathIntoSharedPrefs(loginId , skinName);

                        SkinUtils.setHtmlSkinTagIntoSharedPrefs(loginId , htmlTag);

                        String skinPath = SkinUtils.getUserSkinPath(loginId);
                        if (BoncFileUtils.isFileExists(skinPath)) {//如果皮肤包存在则去加载
                            unZipSkinPackage(skinPath);
                        }
                    }

                    ((ThemePackageActivity) context).getSkinName();

                    //更新界面
                    notifyItemChanged(position);
                    // Both the newly chosen row and the previously current row are redrawn so only
                    // one shows "applied". Only then is the static index moved to this row.
                    notifyItemChanged(currentSkinPosition);
                    currentSkinPosition = position;

                }

            }
        });
    }

    /**
     * Unpacks the skin in the background. On success, it publishes the resources and package name
     * in SkinConfig and sends the local skin-change broadcast so listening screens restyle. Start
     * and failure callbacks do nothing.
     */
    private void unZipSkinPackage(String skinPath) {
        new SkinResourceUnzipAsyncTask(new SkinResourceUnzipListener() {
            @Override
            public void onStartToUnzip() {

            }

            @Override
            public void onUnzipSuccess(SkinApkInfoBean skinApkInfoBean) {
                SkinConfig.mResources = skinApkInfoBean.getResources();
                SkinConfig.skinPackageName = skinApkInfoBean.getPackageName();
                Intent intent = new Intent();
                intent.setAction(PTJsonModelKeys.BroadcastNameKey.SkinChangeKey);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onUnzipFail() {

            }
        }).execute(new String[]{skinPath});
    }

    @Override
    public SkinListHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SkinListHolder(LayoutInflater.from(context).inflate(R.layout.theme_package_recycle_item, parent, false));
    }

    public class SkinListHolder extends RecyclerView.ViewHolder {
        private ImageView ivThemePackageThumbnail;
        private TextView tvNewThemePackage;
        private Button btnThemePackageState;
        private TextView tvThemePackageName;
        private RcetProgressbar progressBarDownloadThemePackage;

        /**
         * Finds the cell's views, styles the state button with the current skin, and sizes the
         * thumbnail, all once per holder creation.
         */
        public SkinListHolder(View itemView) {
            super(itemView);

            initWidget(itemView);
            updateWidgetTheme();
            setImageSize();
        }

        private void initWidget(View itemView) {
            ivThemePackageThumbnail = (ImageView) itemView.findViewById(R.id.theme_package_recycle_icon);
            tvNewThemePackage = (TextView) itemView.findViewById(R.id.theme_package_recycle_new_text);
            btnThemePackageState = (Button) itemView.findViewById(R.id.theme_package_recycleview_state_button);
            tvThemePackageName = (TextView) itemView.findViewById(R.id.theme_package_recycleview_name_text);
            progressBarDownloadThemePackage = (RcetProgressbar) itemView.findViewById(R.id.theme_package_recycle_progressbar);
        }

        private void updateWidgetTheme() {
            SkinConfig.setTextColor(btnThemePackageState, "theme_button_text_color");
            SkinConfig.setBackgroundDrawable(btnThemePackageState, "skin_theme_package_button");
        }

        /**
         * The size is derived from the width passed to the adapter, giving a 4:3 image. For
         * example, a width of 1080 gives 360×270.
         */
        private void setImageSize() {
            ViewGroup.LayoutParams layoutParams = ivThemePackageThumbnail.getLayoutParams();
            layoutParams.width = width / 3;
            layoutParams.height = width / 4;
            ivThemePackageThumbnail.setLayoutParams(layoutParams);
        }
    }

}
