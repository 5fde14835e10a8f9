/*
 * Declares no members; carrier providers receive an instance and pass it to their base
 * constructor.
 */
package app.auth.carrier.task;

public interface LoginHost {
}
