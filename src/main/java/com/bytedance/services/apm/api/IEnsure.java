package com.bytedance.services.apm.api;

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
     * Logs an exception that was caught and handled.
     */
    void reportLogException(Throwable throwable);

    /**
     * Logs an exception that was caught and handled, with a message describing the context.
     */
    void reportLogException(Throwable throwable, String message);
}
