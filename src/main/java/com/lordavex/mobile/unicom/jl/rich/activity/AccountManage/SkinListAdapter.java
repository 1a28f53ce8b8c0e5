/*
 * Backs a grid of skin entries, each a Map with keys such as NAME, PREVIEW, ISNEW, ANDROIDURL and
 * ID, and treats the last element as the built-in default skin. Binding fills in the preview
 * image, the NEW badge and a state button whose text is itself the row's state; a click compares
 * that text again to decide between downloading and applying. Downloads get the row position, and
 * the hosting activity's broadcast receiver finds the row by that same position. Applying a skin
 * calls back into ThemePackageActivity, so the context must be one. The static currentSkinPosition
 * lets both the old and new applied rows be redrawn.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.AccountManage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.RcetProgressbar;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SkinListAdapter extends RecyclerView.Adapter<SkinListAdapter.SkinListHolder> {


    /**
     * The same list object the activity later inserts server entries into, so those entries appear
     * here once the view is refreshed.
     */
    private final List<Object> list;
    private String loginId;
    private int width;
    private Context context;
    /**
     * Shared by reference with the activity, whose getSkinName refills it in place with the
     * default skin name plus downloaded .apk file names.
     */
    private List<String> localSkinNameList;
    /**
     * Static, so it is shared by all adapter instances; it stays Integer.MAX_VALUE until some
     * bound row matches the current skin.
     */
    public static int currentSkinPosition = Integer.MAX_VALUE;
    /**
     * Index 0 download, 1 set, 2 already set, 3 failed. The click handler compares button text
     * against these, and the activity's receiver writes "设置" and "失败" directly, so the texts must
     * stay identical in both places.
     */
    private String[] buttonState = {"下载", "设置", "已设置", "失败"};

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
        // Each step reads the same Map at this position; listeners are rebuilt on every bind so
        // they capture this bind's position and Map.
        setPreviewImageShow(holder, position);
        setWidgetDisplay(holder, position);
        setWidgetClickListener(holder, position);
    }

    private void setPreviewImageShow(SkinListHolder holder, int position) {
        Map map = (Map) list.get(position);
        // The default skin row shows a bundled drawable instead of loading a remote preview.
        if (position == list.size() - 1) {
            holder.theme_package_recycle_icon.setImageDrawable(context.getResources().getDrawable(MResource.getIdByName(context, "drawable", "yellow_skin")));
        } else {
            // The same error_skin drawable is used as both placeholder and error image, so a
            // missing or failing PREVIEW URL still shows something.
            Glide.with(context)
                    .load((String) map.get("PREVIEW"))
                    .dontAnimate()
                    .placeholder(MResource.getIdByName(context, "drawable", "error_skin"))
                    .error(MResource.getIdByName(context, "drawable", "error_skin"))
                    .centerCrop()
                    .into(holder.theme_package_recycle_icon);
        }
    }

    private void setWidgetDisplay(SkinListHolder holder, int position) {
        Map map = (Map) list.get(position);
        // Only the exact string "1" shows the badge; the else branch clears it because recycled
        // holders may still carry a previous row's badge.
        if ("1".equals(map.get("ISNEW"))) {
            holder.theme_package_recycle_new_text.setVisibility(View.VISIBLE);
            holder.theme_package_recycle_new_text.setText("NEW");
        } else {
            holder.theme_package_recycle_new_text.setVisibility(View.GONE);
            holder.theme_package_recycle_new_text.setText("");
        }
        holder.theme_package_recycleview_name_text.setText((CharSequence) (map.get("NAME")));
        String androidUrl = (String) (map.get("ANDROIDURL"));
        String skinName = FileUtils.getSkinNameFromUrl(androidUrl);

        String currentSkinUrl = FileUtils.getCurrentSkin(context, loginId);
        // A recycled holder may still be showing a progress bar from another row's download, so
        // both views are reset before the state is chosen.
        holder.theme_package_recycleview_state_button.setVisibility(View.VISIBLE);
        holder.theme_package_recycle_progressbar.setVisibility(View.GONE);
        // Rows are matched by the skin file name derived from the URL, not the full URL; as a side
        // effect, binding the applied row records its position.
        if (TextUtils.equals(skinName, FileUtils.getSkinNameFromUrl(currentSkinUrl))) {
            holder.theme_package_recycleview_state_button.setText(buttonState[2]);
            currentSkinPosition = position;
        } else if (localSkinNameList.contains(skinName) || position == list.size() - 1) {
            holder.theme_package_recycleview_state_button.setText(buttonState[1]);
        } else {
            holder.theme_package_recycleview_state_button.setText(buttonState[0]);
        }
    }

    private void setWidgetClickListener(SkinListHolder holder, final int position) {
        final Map map = (Map) list.get(position);
        holder.theme_package_recycle_icon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The default row has no detail page, so tapping its icon does nothing.
                        if (position != list.size() - 1) {
                            Intent intent = new Intent(context, SkinDetailActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("ID", (String) map.get("ID"));
                            // The current button text goes along so the detail screen knows the
                            // state; request code 1 is handled in the activity's onActivityResult.
                            intent.putExtra(PTJsonModelKeys.SkinListKeys.skinState, holder.theme_package_recycleview_state_button.getText().toString());
                            intent.putExtra(PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey, (String) map.get(PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey));
                            ((ThemePackageActivity) context).startActivityForResult(intent, 1);
                        }
                    }
                }
        );
        holder.theme_package_recycleview_state_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button button = (Button) v;
                        String currentState = button.getText().toString();
                        // Failed downloads are retried exactly like new ones; "已设置" matches no
                        // branch, so tapping an applied row does nothing.
                        if (buttonState[0].equals(currentState) || buttonState[3].equals(currentState)) {
                            // From here on the progress bar is driven by the activity's download
                            // broadcast receiver, which locates this row by position.
                            holder.theme_package_recycleview_state_button.setVisibility(View.GONE);
                            holder.theme_package_recycle_progressbar.setVisibility(View.VISIBLE);
                            //下载
                            FileUtils.downloadTheme((String) map.get("ANDROIDURL"), loginId, context, position);
                        } else if (buttonState[1].equals(currentState)) {
                            //设置皮肤
                            if (position == list.size() - 1) {
                                // For the default row an empty name is stored as the current skin,
                                // then the resulting path is read back and applied only if a file
                                // exists there.
                                FileUtils.setCurrentSkin(context, loginId, "");
                                String skinPath = FileUtils.getCurrentSkin(context, loginId);
                                File file = new File(skinPath);
                                if (file.exists()) {
                                    ((ThemePackageActivity) context).getSystemSkin(skinPath);
                                }
                                App taopaoSdk = new App(context);
                                // The stored web URL is kept per login id and is cleared when
                                // going back to the default skin.
                                String key = PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey+loginId;
                                taopaoSdk.saveString(key,"");
                            } else {
                                // Only the file name derived from ANDROIDURL is stored;
                                // getCurrentSkin turns it back into a path.
                                String skinName = FileUtils.getSkinNameFromUrl((String) map.get("ANDROIDURL"));
                                FileUtils.setCurrentSkin(context, loginId, skinName);
                                String skinPath = FileUtils.getCurrentSkin(context, loginId);
                                File file = new File(skinPath);
                                if (file.exists()) {
                                    ((ThemePackageActivity) context).getSystemSkin(skinPath);
                                }
                                // The skin's web URL is saved under the same per-login key the
                                // default branch clears.
                                String url = (String) map.get(PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey);
                                //存储皮肤中的weburl
                                App taopaoSdk = new App(context);
                                String key = PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey+loginId;
                                taopaoSdk.saveString(key, url + "");
                            }
                            ((ThemePackageActivity) context).getSkinName();
                            // The old currentSkinPosition must be notified before it is
                            // overwritten, so the previous row rebinds to "设置" while this one
                            // rebinds to "已设置".
                            notifyItemChanged(position);
                            notifyItemChanged(currentSkinPosition);
                            currentSkinPosition = position;
                        }
                    }
                }
        );
    }

    @Override
    public SkinListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is looked up by name through MResource rather than a generated R field.
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "theme_package_recycle_item"), parent, false);
        return new SkinListHolder(view);
    }

    /**
     * An inner (non-static) class so it can read the adapter's context and width.
     */
    public class SkinListHolder extends RecyclerView.ViewHolder {
        private ImageView theme_package_recycle_icon;
        private TextView theme_package_recycleview_name_text;
        private Button theme_package_recycleview_state_button;
        private TextView theme_package_recycle_new_text;
        private RcetProgressbar theme_package_recycle_progressbar;

        public SkinListHolder(View itemView) {
            super(itemView);
            initWidget(itemView);
            // Skin colours and button background are applied once, when the holder is created, not
            // on each bind.
            updateWidgetTheme();
            setImageSize();
        }

        private void initWidget(View item) {
            theme_package_recycle_icon = (ImageView) item.findViewById(MResource.getIdByName(context, "id", "theme_package_recycle_icon"));
            theme_package_recycle_new_text = (TextView) item.findViewById(MResource.getIdByName(context, "id", "theme_package_recycle_new_text"));
            theme_package_recycleview_state_button = (Button) item.findViewById(MResource.getIdByName(context, "id", "theme_package_recycleview_state_button"));
            theme_package_recycleview_name_text = (TextView) item.findViewById(MResource.getIdByName(context, "id", "theme_package_recycleview_name_text"));
            theme_package_recycle_progressbar = (RcetProgressbar) item.findViewById(MResource.getIdByName(context, "id", "theme_package_recycle_progressbar"));
        }

        private void updateWidgetTheme() {
            SkinConfig.setTextColor(theme_package_recycleview_state_button, "theme_button_text_color");
            SkinConfig.setBackgroundDrawable(theme_package_recycleview_state_button, "skin_theme_package_button");
        }

        private void setImageSize() {
            ViewGroup.LayoutParams layoutParams = theme_package_recycle_icon.getLayoutParams();
            // With width 1080 the preview becomes 360 by 270 pixels, a 4:3 box.
            layoutParams.width = width / 3;
            layoutParams.height = width / 4;
            theme_package_recycle_icon.setLayoutParams(layoutParams);
        }
    }
}
