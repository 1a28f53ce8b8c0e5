package com.lordavex.screencapture.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.lordavex.mobile.plugin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏分享：显示截图（extra "shoot_path"），可用手指在上面涂画，分享涂画后的图（path_done）或原图
 */
public class ScreenShareActivity extends AppCompatActivity {
    /** 截图路径 */
    protected String shoot_path;
    /** 涂画后保存的图片路径，未涂画时为 null */
    protected String path_done;

    private Bitmap editBitmap;
    private Canvas editCanvas;
    private Paint paint;
    private boolean edited;
    private float lastX;
    private float lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_share_activity);
        shoot_path = getIntent().getStringExtra("shoot_path");
        final ImageView imageView = (ImageView) findViewById(R.id.screen_share_image);
        Bitmap shot = shoot_path == null ? null : BitmapFactory.decodeFile(shoot_path);
        if (shot == null) {
            Toast.makeText(this, "截图失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        editBitmap = shot.copy(Bitmap.Config.ARGB_8888, true);
        editCanvas = new Canvas(editBitmap);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(6f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        imageView.setImageBitmap(editBitmap);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触点从控件坐标换算到图片坐标
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                imageView.getImageMatrix().invert(inverse);
                inverse.mapPoints(point);
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    editCanvas.drawLine(lastX, lastY, point[0], point[1], paint);
                    edited = true;
                    imageView.invalidate();
                }
                lastX = point[0];
                lastY = point[1];
                return true;
            }
        });
        findViewById(R.id.screen_share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.screen_share_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edited) {
                    saveEdited();
                    if (path_done == null) {
                        return;
                    }
                }
                shareScreen();
            }
        });
    }

    /**
     * 用系统分享发送涂画后的图（没有涂画时发送原截图）
     */
    public void shareScreen() {
        File file = new File(path_done != null ? path_done : shoot_path);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "分享截图"));
    }

    private void saveEdited() {
        File file = new File(new File(shoot_path).getParentFile(), "done_" + new File(shoot_path).getName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            editBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            path_done = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            path_done = null;
            Toast.makeText(this, "涂画保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
