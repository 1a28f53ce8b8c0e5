/*
 * Looks up colors, dimensions and drawables by resource name and applies them to views. Each
 * lookup tries the loaded skin package's Resources first and then, unless the caller turns this
 * off, the app's own resources. The static fields mResources and skinPackageName must be set
 * elsewhere before skin lookups can find anything. While mResources is null, every skin lookup
 * yields 0 or null and only the local fallback can supply a value. Getters report "not found" as 0
 * for colors and dimensions and as null for drawables, and the setters then leave the view
 * unchanged. Resources.NotFoundException is caught and printed, not thrown.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 皮肤工具类,根据资源不同类型获取不同资源,再进行UI渲染
 *
 */
public class SkinConfig {

    private SkinConfig() {

    }

    /**
     * Resources of the loaded skin package, or null when none is loaded. Being public and static,
     * any assignment changes lookups for every caller.
     */
    public static Resources mResources;
    /**
     * Package name given to getIdentifier. It must match the skin's package or no name will
     * resolve.
     */
    public static String skinPackageName;

    // 资源类型
    private static final String COLOR_TYPE = "color";
    private static final String DRAWABLE_TYPE = "drawable";
    private static final String DIMEN_TYPE = "dimen";

    /**
     * 返回资源标识符
     *
     * @param resName  资源名称
     * @param resType  资源类型
     * @return 资源标识符
     */
    public static int getResId(@NonNull String resName, @NonNull String resType) {
        // 0 is Android's "no such resource" id, and it stays the result when no skin is loaded.
        int resId = 0;
        if (mResources != null) {
            // Resolves the name within skinPackageName. For example, ("default_background_color",
            // "color") finds that skin's color of the same name.
            resId = mResources.getIdentifier(resName, resType, skinPackageName);
        }
        return resId;
    }

    /**
     * 返回本地资源对应位置的资源ID
     * @param context
     * @param resName
     * @param resType
     * @return
     */
    public static int getLocalResourecId(@NonNull final Context context, @NonNull String resName,
                                         @NonNull String resType) {
        int resId = 0;
        Resources localResources = context.getResources();
        if (localResources != null) {
            // Uses the host app's own package name, so this resolves against the app's bundled
            // resources rather than the skin.
            resId = localResources.getIdentifier(resName, resType, context.getPackageName());
        }
        return resId;
    }
    /**
     * 根据颜色名称得到颜色值
     *
     * @param context
     * @param colorName
     * @return
     */
    public static int getColor(@NonNull Context context, @NonNull String colorName) {
        return getColor(context, colorName, true);
    }


    public static int getColor(@NonNull Context context, @NonNull String colorName, boolean getLocalResource) {
        int color = getColorFromSkinPackage(colorName);
        // A skin color of 0 counts as absent. A skin that defines fully transparent black
        // (0x00000000) therefore falls through to the local color of the same name.
        if (color == 0 && getLocalResource) {
            color = getColorFromLocalResource(context, colorName);
        }
        return color;
    }

    public static int getColorFromSkinPackage(String colorName) {
        try {
            int resId = getResId(colorName, COLOR_TYPE);
            if (isLegal(resId)) {
                // A valid id can still throw NotFoundException for a value of the wrong kind. The
                // catch below turns that into 0.
                return mResources.getColor(resId);
            }
        } catch (Resources.NotFoundException e) {
            //皮肤包中未找到资源
            e.printStackTrace();
        }
        // 0 here covers three cases: no skin loaded, an unknown name, and a lookup that threw.
        return 0;
    }

    public static int getColorFromLocalResource(Context context, String colorName) {
        try {
            int resId = getLocalResourecId(context, colorName, COLOR_TYPE);
            if (isLegal(resId)) {
                // The same lookup as the skin path, but against the app's own resources.
                return context.getResources().getColor(resId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isLegal(int resId) {
        // Any nonzero id counts as valid. No check is made that the id belongs to the expected
        // type.
        return (resId != 0) ? true : false;
    }

    /**
     * 根据尺寸资源名称得到尺寸值
     *
     * @param context
     * @param dimenName
     * @return
     */
    public static float getDimen(Context context, String dimenName) {
        return getDimen(context, dimenName, true);
    }

    public static float getDimen(Context context, String dimenName, boolean autoUseLocalResource) {
        float dimen = getDimenFromSkinPackage(dimenName);
        // A dimension of exactly 0 also counts as absent, so a skin dimen of 0dp falls back to the
        // local value.
        if (dimen == 0 && autoUseLocalResource) {
            dimen = getDimenFromLocalResource(context, dimenName);
        }
        return dimen;
    }

    public static float getDimenFromSkinPackage(String dimenName) {
        int resId = getResId(dimenName, DIMEN_TYPE);
        try {
            if (isLegal(resId)) {
                // getDimension converts the value to pixels using the current display metrics. For
                // example, 16dp at density 2.0 gives 32.0.
                return mResources.getDimension(resId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0f;
    }

    public static float getDimenFromLocalResource(Context context, String dimenName) {
        int resId = getLocalResourecId(context, dimenName, DIMEN_TYPE);
        try {
            if (isLegal(resId)) {
                return context.getResources().getDimension(resId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0f;
    }

    /**
     * 根据图片资源名称得到Drawable,皮肤包中没有时使用本地资源
     * @param context
     * @param drawableName
     * @return
     */
    public static Drawable getDrawable(Context context, String drawableName) {
        return getDrawable(context, drawableName, true);
    }


    public static Drawable getDrawable(@NonNull Context context, @NonNull String drawableName, boolean autoUseLocalResource) {
        Drawable drawable = getDrawableFromSkinPackage(drawableName);
        // Only a null drawable triggers the local fallback.
        if (drawable == null && autoUseLocalResource) {
            drawable = getDrawableFromLocalResource(context, drawableName);
        }
        return drawable;
    }

    public static Drawable getDrawableFromSkinPackage(@NonNull String drawableName) {
        try {
            int resId = getResId(drawableName, DRAWABLE_TYPE);
            if (isLegal(resId)) {
                // Returns a new Drawable built from the skin's resources for this id.
                return mResources.getDrawable(resId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Drawable getDrawableFromLocalResource(Context context, String drawableName) {
        try {
            int resId = getLocalResourecId(context, drawableName, DRAWABLE_TYPE);
            if (isLegal(resId)) {
                return context.getResources().getDrawable(resId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置View  背景资源
     * @param view
     * @param bgDrawableName
     */
    public static void setBackgroundDrawable(View view, String bgDrawableName) {
        setBackgroundDrawable(view, bgDrawableName, true);
    }

    public static void setBackgroundDrawable(View view, String bgDrawableName, boolean autoUseLocalResource) {
        if (view != null) {
            Drawable drawable = getDrawable(view.getContext(), bgDrawableName, autoUseLocalResource);
            if (drawable != null) {
                // The background is replaced only when a drawable was found. A missing name keeps
                // whatever the view already had.
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Skips the skin package entirely and reads only the app's own drawable.
     */
    public static void setBackgroundDrawableUseLocalResource(View view, String bgDrawableName) {
        if (view != null) {
            Drawable drawable = getDrawableFromLocalResource(view.getContext(), bgDrawableName);
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * 设置 ImageView 图片资源
     * @param view
     * @param bgDrawableName
     */
    public static void setImageDrawable(ImageView view, String bgDrawableName) {
        setImageDrawable(view, bgDrawableName, true);
    }

    public static void setImageDrawable(ImageView view, String bgDrawableName, boolean autoLocalResource) {
        if (view != null) {
            Drawable drawable = getDrawable(view.getContext(), bgDrawableName, autoLocalResource);
            if (drawable != null) {
                // As with backgrounds, a name found in neither place leaves the current image in
                // place.
                view.setImageDrawable(drawable);
            }
        }
    }

    public static void setImageDrawableUseLocalResource(ImageView view, String bgDrawableName) {
        if (view != null) {
            Drawable drawable = getDrawableFromLocalResource(view.getContext(), bgDrawableName);
            if (drawable != null) {
                view.setImageDrawable(drawable);
            }
        }
    }

    /**
     * 设置View 背景颜色
     * @param view
     * @param colorName 背景颜色名称
     */
    public static void setBackgroundColor(View view, String colorName) {
        setBackgroundColor(view, colorName, true);
    }

    public static void setBackgroundColor(View view, String colorName, boolean autoLocalResource) {
        if (view != null) {
            int color = getColor(view.getContext(), colorName, autoLocalResource);
            // Because 0 means "not found", transparent black can never be applied through this
            // method.
            if (color != 0) {
                view.setBackgroundColor(color);
            }
        }
    }

    public static void setBackgroundColorUseLocalResource(View view, String colorName) {
        if (view != null) {
            int color = getColorFromLocalResource(view.getContext(), colorName);
            if (color != 0) {
                view.setBackgroundColor(color);
            }
        }
    }

    /**
     * 设置字体颜色
     * @param textView
     * @param colorName 颜色名称
     */
    public static void setTextColor(@NonNull TextView textView, @NonNull String colorName) {
        setTextColor(textView, colorName, true);
    }

    public static void setTextColor(TextView textView, String colorName, boolean autoLocalResource) {
        if (textView != null) {
            int color = getColor(textView.getContext(), colorName, autoLocalResource);
            if (color != 0) {
                // Applied only for a nonzero color, which follows the same 0-means-missing rule as
                // setBackgroundColor.
                textView.setTextColor(color);
            }
        }
    }

    public static void setTextColorUseLocalResource(TextView view, String textColorName) {
        if (view != null) {
            int color = getColorFromLocalResource(view.getContext(), textColorName);
            if (color != 0) {
                view.setTextColor(color);
            }
        }
    }

    /**
     * 设置字体大小
     * @param textView
     * @param dimenName 字体大小名称
     */
    public static void setTextSize(TextView textView, String dimenName) {
        setTextSize(textView, dimenName, true);
    }

    public static void setTextSize(TextView textView, String dimenName, boolean autoLocalResource) {
        if (textView != null) {
            float dimen = getDimen(textView.getContext(), dimenName, autoLocalResource);
            if (dimen != 0) {
                // The dimension is already in pixels, so COMPLEX_UNIT_PX stops a second scaling.
                // Using the default sp unit would enlarge a 32px value again by the font scale.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
            }
        }
    }

    public static void setTextSizeUseLocalResource(TextView view, String textSizeName) {
        if (view != null) {
            float dimen = getDimenFromLocalResource(view.getContext(), textSizeName);
            if (dimen != 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
            }
        }
    }

    /**
     * CheckBox  设置选择框样式
     *
     * @param view
     * @param buttonDrawableName
     */
    public static void setButtonBackgroundDrawable(CheckBox view, String buttonDrawableName) {
        setButtonBackgroundDrawable(view, buttonDrawableName, true);
    }

    public static void setButtonBackgroundDrawable(CheckBox view, String buttonDrawableName, boolean autoLocalResource) {
        if (view != null) {
            Drawable drawable = getDrawable(view.getContext(), buttonDrawableName, autoLocalResource);
            if (drawable != null) {
                // setButtonDrawable replaces the check box's box image, not its background.
                view.setButtonDrawable(drawable);
            }
        }
    }

    public static void setButtonDrawableUseLocalResource(CheckBox view, String buttonDrawableName) {
        if (view != null) {
            Drawable drawable = getDrawableFromLocalResource(view.getContext(), buttonDrawableName);
            // Reads only the app's own drawable, with no skin lookup.
            if (drawable != null) {
                view.setButtonDrawable(drawable);
            }
        }
    }

    /**
     * 返回十六进制颜色值
     *
     * @param r 红色分量
     * @param g 绿色分量
     * @param b 蓝色分量
     * @return
     */
    public static String getHex(int r, int g, int b) {
        // Alpha is dropped and components are not masked, but the result is zero-padded to six
        // digits, so r=0, g=0x12, b=0x34 gives "#001234". A component above 255 spills into its neighbour.
        int decimalColor = (r << 16) | (g << 8) | b;
        String hexColor = String.format("%06x", decimalColor);
        return "#" + hexColor;
    }


    /**
     * 返回十六进制颜色值
     *
     * @param color
     * @return
     */
    public static String getHex(int color) {
        // Extracting the components drops alpha, so 0x80FF0000 gives r=255, g=0, b=0 and then
        // "#ff0000" (lowercase, from %06x).
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return getHex(r, g, b);
    }

    /**
     * 返回十六进制颜色值
     *
     * @param colorName 色值名
     * @return
     */
    public static String getHex(String colorName) {
        // Looks only in the skin package. No local fallback is tried here.
        int resId = getResId(colorName, COLOR_TYPE);
        if (isLegal(resId)) {
            // The skin color is resolved first and then formatted through getHex(int).
            return getHex(mResources.getColor(resId));
        }
        // "#0" is returned when the name is missing.
        return "#0";
    }



    /**
     * Deprecated alias for getDrawable with the local fallback turned on.
     */
    @Deprecated
    public static Drawable getSkinOrLocalDrawable(Context context, String drawableName) {
        return getDrawable(context, drawableName, true);
    }

    @Deprecated
    public static int getSkinOrLocalColor(Context context, String colorName) {
        // Deprecated alias for getColor with the local fallback turned on.
        return getColor(context, colorName, true);
    }

    @Deprecated
    public static void setDefautImageDrawable(Context context, ImageView view, String bgDrawableName) {
        // The lookup uses the view's own context rather than the context argument.
        setImageDrawable(view, bgDrawableName, true);
    }

    @Deprecated
    public static void setTextSkinColor(Context context, TextView view, String colorName) {
        // Forwards to setTextColor with the fallback on. The color is resolved through the text
        // view's context.
        setTextColor(view, colorName, true);
    }
}
