/*
 * Holds process-wide auto-test state in one lazily created instance: an on/off flag, injected face
 * bytes with their width and height, front and back image paths, a motion string and a log
 * callback. Other code reads these through the getters; CountDownButton, for example, moves its
 * circle up while isAutoTest is true. outputLog is the only path to the callback, and it forwards
 * nothing unless the flag is on and a callback is set.
 */
package com.ss.android.bytedcert.manager;

import java.lang.reflect.Method;

public class AutoTestManager {

    private boolean mIsAutoTest = false;

    private byte[] mAutoTestFace;

    private volatile int mImageW;
    private volatile int mImageH;

    private String backImagePath;
    private String frontImagePath;

    private String motionStr;

    public LogCallback callback;

    /**
     * The holder class is initialized on the first getInstance call, so INSTANCE is built once and
     * only when first needed.
     */
    public static class InstanceHolder {
        public static final AutoTestManager INSTANCE = new AutoTestManager();
    }

    public static AutoTestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Appends a newline before forwarding, so the callback receives one line per call.
     */
    public static void outputLog(String msg) {
        if (getInstance().isAutoTest()) {
            if (getInstance().callback != null) {
                msg = msg + "\n";
                getInstance().callback.onLog(msg);
            }
        }
    }

    /**
     * Looks up the hook class by reflection and calls its static init only when its static isgHook
     * returns false. A missing class or method surfaces as the thrown exception, and a null return
     * from isgHook throws on unboxing.
     */
    public void initHook() throws Exception {
        Class c = Class.forName("com.ss.android.bytedcert.certTest.SHook");
        Method isgHookMethod = c.getMethod("isgHook");
        Object ret = isgHookMethod.invoke(null);
        if ((Boolean) ret == false) {
            Method initMethod = c.getMethod("init");
            initMethod.invoke(null);
        }
    }

    public interface LogCallback {
        void onLog(String log);
    }

    public boolean isAutoTest() {
        return mIsAutoTest;
    }

    public void setAutoTest(boolean autoTest) {
        this.mIsAutoTest = autoTest;
    }

    public byte[] getAutoTestFace() {
        return mAutoTestFace;
    }

    public String getBackImagePath() {
        return backImagePath;
    }

    public String getFrontImagePath() {
        return frontImagePath;
    }

    public String getMotionStr() {
        return motionStr;
    }

    public int getImageW() {
        return mImageW;
    }

    public int getImageH() {
        return mImageH;
    }

    public void setAutoTestFace(byte[] autoTestFace) {
        synchronized (this) {
            this.mAutoTestFace = autoTestFace;
        }
    }

    public void setBackImagePath(String backImagePath) {
        this.backImagePath = backImagePath;
    }

    public void setFrontImagePath(String frontImagePath) {
        this.frontImagePath = frontImagePath;
    }

    public void setMotionStr(String motionStr) {
        this.motionStr = motionStr;
    }

    public void setImageW(int w) {
        mImageW = w;
    }

    public void setImageH(int h) {
        mImageH = h;
    }

}
