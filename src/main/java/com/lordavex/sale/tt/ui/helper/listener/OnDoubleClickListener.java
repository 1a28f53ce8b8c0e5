/*
 * Tells a single tap from a double tap by counting ACTION_DOWN events. The first down posts a
 * message to fire 200 ms later, and a second down inside that window fires onDoubleClick at once.
 * The count field is the only state shared between onTouch and the delayed handler.
 */
package com.lordavex.sale.tt.ui.helper.listener;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/**
 * 解决快速双击的问题
 */
public abstract class OnDoubleClickListener implements View.OnTouchListener{
    private volatile int count = 0;//执行次数
    private final int HANDLER_ON_CLICK = 1;

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count ++;//每次点击会立马+1

            if (count == 1) {

                //延迟handler,处理单击,双击延迟
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case HANDLER_ON_CLICK:
                                // If a second down arrived in the 200 ms window, it reset count to
                                // 0, so this pending message does nothing and onClick is skipped.
                                if (count == 1) {
                                    count = 0;
                                    onClick(v);//回调单击
                                }
                                break;
                        }
                    }
                };

                Message message = Message.obtain(handler);
                message.what = HANDLER_ON_CLICK;
                handler.sendMessageDelayed(message, 200);//延迟0.2s

                // Returning false leaves the first down unconsumed, so the view's other touch
                // handling still runs.
                return false; //继续执行

            } else if (count == 2) {
                count = 0;
                onDoubleClick(v);//回调双击
                return true;
            }
        }
        return false;
    }

    public abstract void onClick(View v);

    public abstract void onDoubleClick(View v);
}
