package com.bytedance.apm.impl;

/**
 * The APM agent service that ApmAgentServiceProvider hands to the service locator; its users
 * call no member of it yet.
 */
public class ApmAgentServiceImpl {
}
