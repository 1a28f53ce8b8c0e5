package com.lordavex.mobile.boncmobstat.deviceinfo;

import android.content.Context;
import android.widget.Toast;

/*
 * 功能：消息提示器
 */
public class ToastUtil2 {
    /**
     * One Toast is shared by all methods, so a new message replaces the visible one instead of
     * queuing. The duration of whichever call created it stays for later calls; it holds the
     * application context.
     */
    private static Toast toast;

    public static void showShortRes(Context ctx,int resId){
        if(toast == null){
            toast = Toast.makeText(ctx.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        }else{
            toast.setText(resId);
        }
        toast.show();
    }
    public static void showShortText(Context ctx,CharSequence text){
        if(toast == null){
            toast = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT);
        }else{
            toast.setText(text);
        }
        toast.show();
    }
    /**
     * duration takes effect only when the shared Toast is first created.
     */
    public static void showText(Context ctx,CharSequence text,int duration){
        if(toast == null){
            toast = Toast.makeText(ctx.getApplicationContext(), text, duration);
        }else{
            toast.setText(text);
        }
        toast.show();
    }
    public static void showLongRes(Context ctx,int resId){
        if(toast == null){
            toast = Toast.makeText(ctx.getApplicationContext(), resId, Toast.LENGTH_LONG);
        }else{
            toast.setText(resId);
        }
        toast.show();
    }
    public static void showLongText(Context ctx,CharSequence text){
        if(toast == null){
            toast = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_LONG);
        }else{
            toast.setText(text);
        }
        toast.show();
    }
    public static void cancel(){
        if(toast != null){
            toast.cancel();
        }
    }
}
