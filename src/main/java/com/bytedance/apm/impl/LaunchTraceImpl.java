package com.bytedance.apm.impl;

/**
 * The launch trace service that LaunchTraceProvider hands to the service locator; its users call
 * no member of it yet.
 */
public class LaunchTraceImpl {
}
