// Stand-in for the video-editing SDK's camera frame size (width and height in pixels).
package com.ss.android.ttvecamera;

public class TEFrameSizei {
    public int OooO0oO;
    public int OooO0oo;

    public TEFrameSizei() {
    }

    public TEFrameSizei(int width, int height) {
        OooO0oO = width;
        OooO0oo = height;
    }
}
