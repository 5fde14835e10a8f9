/*
 * Callbacks for an over-scroll distance and for its finish with a velocity.
 */
package app.recycler.overscroll;

/**
 * overScroll 监听接口
 */
public interface OverScrollListener {

    void onOverScroll(int distance);

    void onOverScrollFinished(int velocity);
}
