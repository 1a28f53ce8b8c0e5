package com.lordavex.sale.tt.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * IM主界面；BaseMGJMainFragment 以这个类作日志标签
 */
public class BaseMGJMainActivity extends FragmentActivity {
}
