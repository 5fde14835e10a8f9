package com.bytedance.services.apm.api;

import java.util.Map;

/**
 * Reports states the code should never reach and exceptions worth logging. The host registers an
 * implementation in apm.registry.ServiceRegistry; callers look it up there (it may be absent).
 */
public interface IEnsure {
    /**
     * Reports that an unreachable branch was reached; message says where.
     */
    void ensureNotReachHere(String message);

    /**
     * Reports that an unreachable branch was reached because of throwable; message says where.
     */
    void ensureNotReachHere(Throwable throwable, String message);

    /**
     * Reports that an unreachable branch was reached; message says where, extra carries details.
     */
    void ensureNotReachHere(String message, Map<String, String> extra);

    /**
     * Logs an exception that was caught and handled.
     */
    void reportLogException(Throwable throwable);

    /**
     * Logs an exception that was caught and handled, with a message describing the context.
     */
    void reportLogException(Throwable throwable, String message);
}
