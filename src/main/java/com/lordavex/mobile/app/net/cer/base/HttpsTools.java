package com.lordavex.mobile.app.net.cer.base;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 请求接口
 */
public interface HttpsTools {

    /**
     * 与服务器加密连接
     * 
     * @param httpsUrl 请求链接地址
     * @param certInputStream https连接证书<br>
     *        要使用 net库自携带证书 请直接传值为null
     */
    public byte[] postGetData(Context context, String httpsUrl, Object postObject,
            InputStream certInputStream);

    /**
     * 以byte[]流的形式返回数据
     */
    public byte[] uploadMultiPartData(Context context, String httpsUrl,
            Map<String, String> stringParams, List<Map<String, String>> dataListParams,
            List<File> fileList, String mime, String fileField, InputStream certInputStream);

    /**
     * Description 通过 MultipartEntity上传文件到指定的url 以byte[]流的形式返回数据
     */
    public byte[] uploadMultiPartData(Context context, String httpsUrl,
            Map<String, String> stringParams, Map<String, File> fileParams,
            InputStream certInputStream);
}
