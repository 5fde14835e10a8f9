/*
 * Declares two no-argument callbacks, onStart and onStop, for implementers.
 */
package app.recycler.overscroll;

public interface RefreshLifecycleListener {

    void onStop();

    void onStart();

}
