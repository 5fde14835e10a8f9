package com.ss.android.bytedcert.bean;

/**
 * Output of ReflectionLiveness.native_RL_GetLogs: the native side fills the four captured
 * reflection frames (raw RGBA bytes) and the log text that goes on to native_FL_GetSdkData.
 */
public class ReflectionLogs {
    public byte[][] frames = new byte[4][];
    public String log;
}
