package com.ss.android.bridge.api;

/**
 * Marks an object the bridge exposes to web pages (the JS bridge handlers). Callers use it as a
 * type only.
 */
public interface IAndroidObject {
}
