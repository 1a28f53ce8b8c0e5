/*
 * Parses a JSON response string into a NormalBean with Gson. It also keeps a Context for the toast
 * helpers, which must be called on a thread with a Looper, normally the main thread.
 */
package com.lordavex.mobile.normal.skin.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordavex.mobile.normal.skin.bean.NormalBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 通用数据Dao
 */
public class NormalDataDao {

    private Context context;

    public NormalDataDao(Context context) {
        this.context = context;
    }

    /**
     * Starts from an empty bean, which is returned for null or empty input or when Gson throws.
     * Otherwise Gson's result replaces it.
     */
    public NormalBean getNormalData(String response){
        NormalBean normalData = new NormalBean();
        if (!TextUtils.isEmpty(response)){
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass captures NormalBean's type for Gson; for this
                // non-generic class, NormalBean.class would give the same type.
                Type type = new TypeToken<NormalBean>(){}.getType();
                normalData = gson.fromJson(response.toString(), type);
            } catch (Exception e) {
                e.printStackTrace();
                return normalData;
            }
        }
        return normalData;
    }

    /**
     * 用toast显示信息
     *
     * @param message 信息
     */
    @SuppressLint("ShowToast")
    private void toastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 用toast显示信息
     *
     * @param messageId 信息id
     */
    @SuppressLint("ShowToast")
    private void toastErrorMessage(int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

}
