package com.lordavex.safe.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全键盘
 * <br>密码输入框使用应用内的键盘输入，不经过系统输入法。
 * <br>1,键盘布局(keyboardLayoutResId)加载到容器(keyboardParentView)中，按键生成在布局内id为keyboardViewId的LinearLayout里
 * <br>2,{@link #putEditText(EditText)}绑定的输入框获得焦点或被点击时弹出键盘，其他输入框获得焦点时收起
 * <br>3,键盘遮住输入框时，把scrollLayout整体上移，收起时复原
 * <br>4,点击"确定"收起键盘并回调{@link OnClickSafekeyboardDetermine#clickDetermineButton()}
 */
public class SafeKeyboard {

    private static final String[] LETTER_ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String KEY_SHIFT = "大小写";
    private static final String KEY_DELETE = "删除";
    private static final String KEY_DETERMINE = "确定";

    private Context mContext;
    private LinearLayout keyboardParentView;
    private View keyContainer;
    private LinearLayout keyboardView;
    private View rootView;
    private View scrollLayout;

    private final List<EditText> editTexts = new ArrayList<>();
    private final List<Button> letterKeys = new ArrayList<>();
    private EditText mEditText;
    private boolean isCapital = false;
    private OnClickSafekeyboardDetermine onClickSafekeyboardDetermine;

    /**
     * @param context             上下文
     * @param keyboardParentView  安全键盘所在的容器
     * @param keyboardLayoutResId 键盘布局
     * @param keyboardViewId      键盘布局内放按键的LinearLayout的id
     * @param rootView            整个视图的最上层
     * @param scrollLayout        键盘弹出时需要上移的区域(输入框所在区域)
     */
    public SafeKeyboard(Context context, LinearLayout keyboardParentView, int keyboardLayoutResId, int keyboardViewId,
                        View rootView, View scrollLayout) {
        this.mContext = context;
        this.keyboardParentView = keyboardParentView;
        this.rootView = rootView;
        this.scrollLayout = scrollLayout;

        keyContainer = LayoutInflater.from(context).inflate(keyboardLayoutResId, keyboardParentView, false);
        keyboardView = (LinearLayout) keyContainer.findViewById(keyboardViewId);
        initKeys();
        keyboardParentView.addView(keyContainer);
        keyboardParentView.setVisibility(View.GONE);
    }

    /**
     * 点击键盘"确定"按钮的回调
     */
    public interface OnClickSafekeyboardDetermine {
        void clickDetermineButton();
    }

    public void setClickSafekeyboardDetermine(OnClickSafekeyboardDetermine onClickSafekeyboardDetermine) {
        this.onClickSafekeyboardDetermine = onClickSafekeyboardDetermine;
    }

    /**
     * 生成按键：数字、字母各行，最后一行为 大小写 / 删除 / 确定
     */
    private void initKeys() {
        for (int i = 0; i < LETTER_ROWS.length; i++) {
            LinearLayout row = newRow();
            String keys = LETTER_ROWS[i];
            for (int j = 0; j < keys.length(); j++) {
                Button key = newKey(String.valueOf(keys.charAt(j)), 1);
                if (Character.isLetter(keys.charAt(j))) {
                    letterKeys.add(key);
                }
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputText(((Button) v).getText().toString());
                    }
                });
                row.addView(key);
            }
            keyboardView.addView(row);
        }

        LinearLayout row = newRow();
        Button shift = newKey(KEY_SHIFT, 1.5f);
        shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCapital();
            }
        });
        Button delete = newKey(KEY_DELETE, 1.5f);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteText();
            }
        });
        Button determine = newKey(KEY_DETERMINE, 2f);
        determine.setTextColor(Color.WHITE);
        determine.setBackgroundDrawable(keyBackground(Color.parseColor("#34ABFF")));
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (onClickSafekeyboardDetermine != null) {
                    onClickSafekeyboardDetermine.clickDetermineButton();
                }
            }
        });
        row.addView(shift);
        row.addView(delete);
        row.addView(determine);
        keyboardView.addView(row);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(48)));
        return row;
    }

    private Button newKey(String text, float weight) {
        Button key = new Button(mContext);
        key.setText(text);
        key.setAllCaps(false);
        key.setGravity(Gravity.CENTER);
        key.setPadding(0, 0, 0, 0);
        key.setMinWidth(0);
        key.setMinimumWidth(0);
        key.setMinHeight(0);
        key.setMinimumHeight(0);
        key.setTextColor(Color.parseColor("#333333"));
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.length() > 1 ? 14 : 18);
        key.setBackgroundDrawable(keyBackground(Color.WHITE));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
        int margin = dp2px(3);
        params.setMargins(margin, margin, margin, margin);
        key.setLayoutParams(params);
        return key;
    }

    private GradientDrawable keyBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp2px(4));
        return drawable;
    }

    private int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 绑定需要使用安全键盘的输入框
     */
    @SuppressLint("ClickableViewAccessibility")
    public void putEditText(EditText editText) {
        if (editTexts.contains(editText)) {
            return;
        }
        editTexts.add(editText);
        // 不弹出系统输入法
        editText.setShowSoftInputOnFocus(false);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mEditText = (EditText) v;
                    showKeyboard();
                }
                // 让输入框继续处理触摸(获取焦点、定位光标)
                return false;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditText = (EditText) v;
                    showKeyboard();
                } else if (v == mEditText) {
                    hideKeyboard();
                }
            }
        });
        if (editText.hasFocus()) {
            mEditText = editText;
            showKeyboard();
        }
    }

    /**
     * 键盘是否显示中
     */
    private boolean isShow() {
        return keyboardParentView != null && keyboardParentView.getVisibility() == View.VISIBLE;
    }

    /**
     * 触摸界面时判断是否还需要手动收起键盘
     *
     * @param isTouchOnEditText 触摸点是否在绑定的输入框上
     * @return 键盘显示中且触摸点不在绑定的输入框上时返回true，调用方需要调用{@link #hideKeyboard()}
     */
    public boolean stillNeedOptManually(boolean isTouchOnEditText) {
        return isShow() && !isTouchOnEditText;
    }

    private void showKeyboard() {
        if (keyboardParentView == null) {
            return;
        }
        hideSystemKeyboard();
        keyboardParentView.setVisibility(View.VISIBLE);
        // 键盘布局完成后再判断是否遮挡输入框
        rootView.post(new Runnable() {
            @Override
            public void run() {
                moveUpIfCovered();
            }
        });
    }

    /**
     * 键盘遮住当前输入框时，scrollLayout上移遮住的高度
     */
    private void moveUpIfCovered() {
        if (!isShow() || mEditText == null || scrollLayout == null) {
            return;
        }
        int[] editLocation = new int[2];
        int[] keyboardLocation = new int[2];
        mEditText.getLocationInWindow(editLocation);
        keyboardParentView.getLocationInWindow(keyboardLocation);
        int editBottom = editLocation[1] + mEditText.getHeight() - (int) scrollLayout.getTranslationY();
        int covered = editBottom - keyboardLocation[1];
        scrollLayout.setTranslationY(covered > 0 ? -covered : 0);
    }

    private void hideSystemKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mEditText != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 收起键盘
     */
    public void hideKeyboard() {
        if (keyboardParentView != null) {
            keyboardParentView.setVisibility(View.GONE);
        }
        if (scrollLayout != null) {
            scrollLayout.setTranslationY(0);
        }
    }

    /**
     * 在光标处输入(有选中内容时替换选中内容)
     */
    private void inputText(String text) {
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    /**
     * 删除光标前一个字符(有选中内容时删除选中内容)
     */
    private void deleteText() {
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }

    /**
     * 切换字母大小写
     */
    private void changeCapital() {
        isCapital = !isCapital;
        for (Button key : letterKeys) {
            String label = key.getText().toString();
            key.setText(isCapital ? label.toUpperCase() : label.toLowerCase());
        }
    }

    /**
     * 释放键盘：收起，移除键盘布局，解除输入框的监听
     */
    public void release() {
        hideKeyboard();
        for (EditText editText : editTexts) {
            editText.setOnTouchListener(null);
            editText.setOnFocusChangeListener(null);
        }
        editTexts.clear();
        letterKeys.clear();
        if (keyboardParentView != null) {
            keyboardParentView.removeView(keyContainer);
        }
        mEditText = null;
        onClickSafekeyboardDetermine = null;
        keyboardParentView = null;
        keyContainer = null;
        keyboardView = null;
        rootView = null;
        scrollLayout = null;
    }
}
