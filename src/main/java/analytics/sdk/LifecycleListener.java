/*
 * Empty interface; Analytics.abTestSource holds one and casts it to AbTestSource.
 */
package analytics.sdk;

public  interface LifecycleListener {
}
