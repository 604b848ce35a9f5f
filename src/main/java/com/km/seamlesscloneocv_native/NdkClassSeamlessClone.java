/*
 * Loads a native library when the class initializes and exposes one native call that blends images
 * given by file paths at a position.
 */
package com.km.seamlesscloneocv_native;

public class NdkClassSeamlessClone {

    static {
        System.loadLibrary("dexatiimgblender");
    }

    public static native int nativeImgBlenderByPath(String pathSrc, String pathDest, int posX, int posY,
                                                    String pathMask);
}
