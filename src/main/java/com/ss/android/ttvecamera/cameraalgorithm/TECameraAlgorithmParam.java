/*
 * Plain holder pairing a built-in algorithm type code (default 0) with an optional frame listener.
 */
package com.ss.android.ttvecamera.cameraalgorithm;

import androidx.annotation.Keep;

import app.camera.provider.CameraProvider;

@Keep
public class TECameraAlgorithmParam {
    // 内置算法的类型，默认为0
    public int type = 0;
    public CameraProvider.FrameListener processListener = null;
}
