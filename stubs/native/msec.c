/*
 * Stand-in for the native library "msec" (libmsec.so) that
 * com.valvivik.MSecClient loads with System.loadLibrary("msec").
 * The real library (traffic protection: request header, body encryption,
 * token and device id) cannot be had. This one implements exactly the JNI
 * methods MSecClient declares, with pass-through answers:
 *  - bodies (encrypt/decrypt) and URLs/values come back unchanged;
 *  - header key and request header are "" (so no header is attached);
 *  - status codes are 0 (success), checks answer false, init answers true;
 *  - version is "stand-in", other informational strings are "".
 *
 * Build (the lead wires this into the build):
 *   JH=/usr/lib/jvm/java-17-openjdk-amd64
 *   gcc -shared -fPIC -O2 -I$JH/include -I$JH/include/linux \
 *       -o target/native/libmsec.so stubs/native/msec.c
 */
#include <jni.h>

static jstring empty(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

/* static boolean init() - called once from initialize() */
JNIEXPORT jboolean JNICALL Java_com_valvivik_MSecClient__1ba2a875b6a7180544f0b953ea6e7353a0
        (JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

/* static boolean: user synced - no user session to sync */
JNIEXPORT jboolean JNICALL Java_com_valvivik_MSecClient__1137ec87f75af10e5f54755db91515dab5
        (JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}

/* static boolean isAvailable(url) - no protection for any URL */
JNIEXPORT jboolean JNICALL Java_com_valvivik_MSecClient__1e2ad607743b331223ec3d69f42d0cbf820
        (JNIEnv *env, jclass cls, jstring url) {
    return JNI_FALSE;
}

/* int onResponseHeader(handle, header, url) - 0: accepted */
JNIEXPORT jint JNICALL Java_com_valvivik_MSecClient__1f1f6b0bfc22acc95b0999f788e473e2e8
        (JNIEnv *env, jobject self, jint handle, jstring header, jstring url) {
    return 0;
}

/* byte[] encryptBytes(handle, url, bytes) - unchanged */
JNIEXPORT jbyteArray JNICALL Java_com_valvivik_MSecClient__1ede6fed7b4d7c74c65abb069bf7b4aeb1
        (JNIEnv *env, jobject self, jint handle, jstring url, jbyteArray bytes) {
    return bytes;
}

/* byte[] decryptBytes(handle, url, bytes) - unchanged */
JNIEXPORT jbyteArray JNICALL Java_com_valvivik_MSecClient__184abafa03e36807be2d2b7668f364ce72
        (JNIEnv *env, jobject self, jint handle, jstring url, jbyteArray bytes) {
    return bytes;
}

/* String getRequestHeader(handle, flag, url) - no header */
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1d7d4cd22db81075a9525da73f2692bce7
        (JNIEnv *env, jobject self, jint handle, jint flag, jstring url) {
    return empty(env);
}

/* byte[] encryptRequestBody(handle, url, bytes) - unchanged */
JNIEXPORT jbyteArray JNICALL Java_com_valvivik_MSecClient__17fc65f28f27c48d6b89afad80b580d6f3
        (JNIEnv *env, jobject self, jint handle, jstring url, jbyteArray bytes) {
    return bytes;
}

/* byte[] decryptResponseBody(handle, url, bytes) - unchanged */
JNIEXPORT jbyteArray JNICALL Java_com_valvivik_MSecClient__15f6fa5bcec8712f5b80642b00ec63d704
        (JNIEnv *env, jobject self, jint handle, jstring url, jbyteArray bytes) {
    return bytes;
}

/* int handle(url) */
JNIEXPORT jint JNICALL Java_com_valvivik_MSecClient__15eda9a59c02a38d04289e9ad125377746
        (JNIEnv *env, jobject self, jstring url) {
    return 0;
}

/* String url(url) - unchanged */
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1facd3d851791a9e8d30e3e9aad0ae45a9
        (JNIEnv *env, jobject self, jstring url) {
    return url;
}

/* static String native version */
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__14a5c8f8e90d19dea1a0673b91cd208f619
        (JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "stand-in");
}

/* static String answer to the page's bridge call */
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__14d7286a3bb44361d4856a83ab5fcce9a15
        (JNIEnv *env, jclass cls) {
    return empty(env);
}

/* static String header key - none */
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__12e63aafb8764b0ed54e0c08b06901ea717
        (JNIEnv *env, jclass cls) {
    return empty(env);
}

/* static String native device id */
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__17824561a86a21987920f9fbe5673827318
        (JNIEnv *env, jclass cls) {
    return empty(env);
}

/* static String (no argument) */
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1989565cfc9ca9f43b42b7af6fc6b815a10
        (JNIEnv *env, jclass cls) {
    return empty(env);
}

/* static String (value) - unchanged */
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1a597d3a7d40faa82a8a723641ddeba3312
        (JNIEnv *env, jclass cls, jstring value) {
    return value;
}

/* static String (no argument) */
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1c4eb6768e48f60c2712f77fd3518cff214
        (JNIEnv *env, jclass cls) {
    return empty(env);
}

/* static byte[] (src) - unchanged */
JNIEXPORT jbyteArray JNICALL Java_com_valvivik_MSecClient__17f89a57657991ad3bf2e9dbffa2368fb16
        (JNIEnv *env, jclass cls, jbyteArray src) {
    return src;
}

/* static String authenticated token from its source - the source unchanged */
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__16be831c3934968b5bb8ba956d984be5321
        (JNIEnv *env, jclass cls, jstring source) {
    return source;
}

/* static String (url) - unchanged */
JNIEXPORT jstring JNICALL Java_com_valvivik_MSecClient__1735e1c56fa5e4c42b1669cbb1ba9be7813
        (JNIEnv *env, jclass cls, jstring url) {
    return url;
}

/* static boolean isBodyEncryptActive(url) - never */
JNIEXPORT jboolean JNICALL Java_com_valvivik_MSecClient__1884f7843798efc0c573d3813f3a5d18a22
        (JNIEnv *env, jclass cls, jstring url) {
    return JNI_FALSE;
}

/* static int (first, second) */
JNIEXPORT jint JNICALL Java_com_valvivik_MSecClient__1fde3c690fcb51539cba33f0283e17ceb11
        (JNIEnv *env, jclass cls, jstring first, jstring second) {
    return 0;
}
