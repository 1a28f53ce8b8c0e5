/*
 * A download-progress dialog that shows a progress bar and the downloaded and total sizes in
 * megabytes. The constructor sets the window animation and the number format, then initView
 * inflates the layout, sizes and centers the window, and binds the three views. After that,
 * callers update it with setProgress and setSize while the download runs. The dialog cannot be
 * dismissed by the user, so the caller must close it.
 */
package com.lordavex.mobile.normal.skin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;

import java.text.DecimalFormat;

public class VersionDownloadDialog extends Dialog {
    /**
     * Bytes per megabyte (1,048,576); setSize divides by this.
     */
    private static final int MB = 1024 * 1024;
    private ProgressBar versionProgress;
    private TextView downloadSizeTv;
    private TextView totalSizeTv;
    private final DecimalFormat format;
    public Context context;

    public VersionDownloadDialog(@NonNull Context context) {
        super(context);
        getWindow().setWindowAnimations(R.style.adAnimation);
        this.context = context;
        // The pattern always gives two decimal places, so 1.5 shows as "1.50".
        format = new DecimalFormat("0.00");
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_version_download);
        // Back presses and outside taps do nothing, so only code can dismiss the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.WHITE);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // Takes 90% of screen width, e.g. 1080 px wide gives 972 px.
            layoutParams.width = (int) (width * 0.9);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        versionProgress = findViewById(R.id.version_progress);
        downloadSizeTv = findViewById(R.id.download_size);
        totalSizeTv = findViewById(R.id.total_size);
    }

    public void setProgress(int progress) {
        versionProgress.setProgress(progress);
    }

    public void setSize(long downloaded, long total) {
        // The float cast keeps the fraction: 1,572,864 bytes gives 1.5, shown as "1.50MB".
        downloadSizeTv.setText(format.format(downloaded / (float) MB) + "MB");
        totalSizeTv.setText(format.format(total / (float) MB) + "MB");
    }

}
