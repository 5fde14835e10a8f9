// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): size of a video
// frame, as the frame events report it.
package com.ss.bytertc.engine.data;

public class VideoFrameInfo {

    public int width;
    public int height;
}
