// Stand-in for the auto-size image of the Lynx engine (com.zenlafen.tasm.image here, not served by
// any registry): an image element that can size itself to its picture; the engine lays it out at
// given bounds.
package com.zenlafen.tasm.image;

public class AutoSizeImage {
    public boolean autoSize;
    public int left;
    public int top;
    public int width;
    public int height;

    /** Lays the image out at (x, y) with the given size; autoSize lets it follow its picture. */
    public void OooOOoo(boolean autoSize, int x, int y, int width, int height) {
        this.autoSize = autoSize;
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
    }
}
