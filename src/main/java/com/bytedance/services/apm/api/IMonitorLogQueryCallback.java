package com.bytedance.services.apm.api;

/**
 * Receives the result of a stored monitor-log query.
 */
public interface IMonitorLogQueryCallback {
}
