package com.lordavex.mobile.unicom.jl.rich;

import com.lordavex.mobile.normal.skin.SkinBaseActivity;

/**
 * Description:本应用（吉林）页面的换肤基类，沿用平台SkinBaseActivity的公共内容
 */
public class SkinBaseActivityJL extends SkinBaseActivity {
}
