/*
 * Shows one line of text built from a scan name and a URL. newInstance stores both values in
 * fields and in the argument bundle. onViewCreated reads them back from the arguments and writes
 * them into the text_name view.
 */
package com.lordavex.mobile.unicom.jl.rich.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavex.mobile.unicom.jl.rich.R;

public class PhotoFragment extends Fragment {

    private String scanName;

    private String scanURL;

    /**
     * Bundle keys shared by newInstance and onViewCreated; the two methods must use the same
     * strings.
     */
    private static final String ARG_SCAN_NAME = "scanName";

    private static final String ARG_SCAN_URL = "scanURL";


    /**
     * The values are stored in arguments, so an instance recreated by the system
     * through the no-arg constructor keeps them.
     */
    public static PhotoFragment newInstance(@Nullable String scanName, @Nullable String scanURL) {
        PhotoFragment fragment = new PhotoFragment();
        fragment.scanName = scanName;
        fragment.scanURL = scanURL;
        Bundle args = new Bundle();
        args.putString(ARG_SCAN_NAME, scanName);
        args.putString(ARG_SCAN_URL, scanURL);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo, container,
                false);
    }

    /**
     * 可以通过调用findViewById()方法实现获取fragment中的控件
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = (TextView) view.findViewById(R.id.text_name);
        Bundle args = getArguments();
        // Without arguments, for example when created through the plain constructor, both fields
        // stay null and the text shows "null".
        if (args != null) {
            scanName = args.getString(ARG_SCAN_NAME);
            scanURL = args.getString(ARG_SCAN_URL);
        }
        // For the name "a" and the URL "b", the text reads "fragment-Name : a跳转URL地址 : b", with no
        // separator between the name and the second label.
        tvTitle.setText("fragment-Name : "
                + scanName
                + "跳转URL地址 : "
                + scanURL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
