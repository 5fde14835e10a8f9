/*
 * Drawing node exposing an ImageDrawable sized from the constructor's x and y values; start, stop,
 * pause and resume do nothing.
 */
package ui.image;

import android.graphics.drawable.Drawable;

import app.render.core.ui.drawing.node.BaseDrawableNode;

public class ImageShadowNode extends BaseDrawableNode {

    public ImageDrawable drawable;

    public ImageShadowNode(int x, int y, int[] ins) {
        super(x, y, ins);
        drawable = new ImageDrawable(x, y);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setCallback(Drawable.Callback cb) {
        // Kept on the node and forwarded so the ImageDrawable's invalidateSelf reaches the same
        // callback.
        callback = cb;
        drawable.setCallback(cb);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
