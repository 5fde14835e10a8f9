/*
 * Callback contract with start, resume, stop and destroy hooks.
 */
package j.g.a.d.lifecycle;

public interface LifecycleCallback {

    void onStart();

    void onResume();

    void onDestroy();

    void onStop();

}
