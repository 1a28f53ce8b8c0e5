// Stand-in for the Baidu face liveness SDK (not served by any registry): the outcome FaceLivenessActivity reports.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout
}
