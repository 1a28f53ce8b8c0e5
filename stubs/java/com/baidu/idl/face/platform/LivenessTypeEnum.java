// Stand-in for the Baidu face liveness SDK (not served by any registry): the liveness actions a FaceConfig can ask for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight
}
