package app.media.base;

/**
 * 定义给外部的回调
 */
public class PageSelectCallback {
    /**
     * Does nothing by default; subclasses override it to react to the selected page.
     */
    public void onPageSelected(int currentPosition) {
       //nothing to do;
    }
}
