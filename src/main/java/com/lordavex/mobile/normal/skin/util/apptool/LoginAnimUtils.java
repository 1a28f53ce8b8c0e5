/*
 * Runs two login-screen animations, each ending in a call to the LoginUIInterface set through
 * setLoginUiFinishListener. One slides a view up by 200 pixels over 1500 ms; the other reveals a
 * text one character every 120 ms on a Handler. The listener must be set before either animation
 * finishes.
 */
package com.lordavex.mobile.normal.skin.util.apptool;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * 登录页动画工具类
 *
 */
public class LoginAnimUtils {
    private LoginUIInterface mLoginUIInterface;

    @TargetApi(11)
    public void translateAndMoveView(final View desView) {
        // translationY goes from 0 to -200; the listener added below also passes each animated
        // value to setY.
        final ObjectAnimator mTranslateAnim = ObjectAnimator.ofFloat(desView, "translationY", 0, -200);
        mTranslateAnim.setDuration(1500);
        mTranslateAnim.start();
        mTranslateAnim.addUpdateListener((ValueAnimator animation) -> {
            float yValue = (float) mTranslateAnim.getAnimatedValue();
            desView.setY(yValue);
        });
        mTranslateAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled Animator also reaches onAnimationEnd, so the listener is notified on
                // cancel too.
                desView.clearAnimation();
                mLoginUIInterface.onFinishAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void increaseTextContentNumber(final TextView desView, final String desText) {
        // The Handler is bound to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        final Handler handler = new Handler();
        // A one-element array lets the anonymous Runnable change the counter. It starts at -1, so
        // the first run shows an empty prefix.
        final int loopMax[] = {-1};
        handler.post(new Runnable() {
            @Override
            public void run() {
                loopMax[0]++;
                // For "abc", runs at 0, 120, 240 and 360 ms show "", "a", "ab" and "abc". The run
                // at 480 ms finds 4 greater than 3 and calls onFinishAnim.
                if (loopMax[0] <= desText.length()) {
                    desView.setText(desText.subSequence(0, loopMax[0]));
                    handler.postDelayed(this, 120);
                } else {
                    handler.removeCallbacks(this);
                    mLoginUIInterface.onFinishAnim();
                }
            }
        });
    }

    public void setLoginUiFinishListener(LoginUIInterface loginUIInterface) {
        this.mLoginUIInterface = loginUIInterface;
    }

    /**
     * Each animation calls onFinishAnim once, when it finishes.
     */
    public interface LoginUIInterface {
        void onFinishAnim();
    }
}
