// Stand-in for the native signing library's Java side (com.gm.commonlib.gpvm); its native part is
// stubs/native/native-gamesdk.c, built into libnative-gamesdk.so.
package com.gm.commonlib;

public class gpvm {

    /** The MD5 of body, as lower-case hex. */
    public static native String stringFromJNI(String body, int length);
}
