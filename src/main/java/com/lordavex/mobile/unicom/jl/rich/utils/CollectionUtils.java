package com.lordavex.mobile.unicom.jl.rich.utils;

import java.util.Collection;

/**
 * 集合工具
 */
public class CollectionUtils {

    /**
     * 集合为null或没有元素时返回true
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
