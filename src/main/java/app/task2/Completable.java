/*
 * Generic interface over a result type that declares no methods of its own.
 */
package app.task2;

public interface Completable<TResult> {
}
