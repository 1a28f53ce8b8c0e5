/*
 * Tab page that takes its title from title_activity_other and inflates fragment_other. After
 * activity creation it hides the back image and then lets initWidget apply the current skin.
 */
package com.lordavex.mobile.normal.skin.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordavex.mobile.normal.skin.R;

public class OtherFragment extends SkinBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        app_name = getActivity().getString(R.string.title_activity_other);
        View view = inflater.inflate(R.layout.fragment_other, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hideBackImage();
        initWidget();
    }
}
