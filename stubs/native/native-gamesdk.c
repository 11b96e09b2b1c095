/* Stand-in for the native library native-gamesdk: gpvm.stringFromJNI(body, length) gives the MD5
 * of the body's UTF-8 bytes as lower-case hex, computed by the JVM's MessageDigest. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_gm_commonlib_gpvm_stringFromJNI(JNIEnv *env, jclass clazz, jstring body, jint length) {
    static const char hex[] = "0123456789abcdef";
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    jobject bytes = (*env)->CallObjectMethod(env, body, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, digestClass, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject md5 = (*env)->CallStaticObjectMethod(env, digestClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
    jmethodID digest = (*env)->GetMethodID(env, digestClass, "digest", "([B)[B");
    jbyteArray result = (jbyteArray) (*env)->CallObjectMethod(env, md5, digest, bytes);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jbyte sum[16];
    char out[33];
    (*env)->GetByteArrayRegion(env, result, 0, 16, sum);
    for (int i = 0; i < 16; i++) {
        out[2 * i] = hex[(sum[i] >> 4) & 0xf];
        out[2 * i + 1] = hex[sum[i] & 0xf];
    }
    out[32] = 0;
    return (*env)->NewStringUTF(env, out);
}
