package com.ss.android.bytedcert.adapter.network;

/**
 * The verification SDK's network API interface, created for a base URL through
 * NetworkInterceptors.getServiceFor. No request method of it is called in the app yet.
 */
public interface NetService {
}
