/*
 * Holds the request-kind codes that OpenWoUtils.sendReq switches on to choose the verify call or
 * the log call.
 */
package bellavan.bcinfo.com.openwosdk.net;

/**
 * 常量
 */

public class TAGUtil {
	public static final int TAG_VERIFY_APP_ID           = 0x99101;              //验证appID请求
	public static final int TAG_RECORD_REQUEST_LOG      = 0x99102;              //记录日志请求
}
