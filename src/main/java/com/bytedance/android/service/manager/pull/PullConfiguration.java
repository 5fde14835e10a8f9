package com.bytedance.android.service.manager.pull;

/**
 * What the pull service is started with.
 */
public class PullConfiguration {
}
