package com.lordavex.mobile.unicom.jl.rich.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lordavex.mobile.normal.skin.tab.SkinBaseFragment;

/**
 * 懒加载Fragment：页面第一次对用户可见时调用onFragmentFirstVisible（用于ViewPager中预加载的页面）
 */
public class BaseLazyLoadFragment extends SkinBaseFragment {
    private boolean isViewCreated = false;
    private boolean isFirstVisible = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if (getUserVisibleHint()) {
            dispatchFirstVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            dispatchFirstVisible();
        }
    }

    private void dispatchFirstVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 重新创建的view需要重新加载
        isViewCreated = false;
        isFirstVisible = true;
    }

    /**
     * 第一次可见时调用，子类在这里加载数据
     */
    protected void onFragmentFirstVisible() {
    }
}
