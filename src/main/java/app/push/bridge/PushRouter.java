/*
 * Declares nothing, so implementing classes need not provide any methods here.
 */
package app.push.bridge;

public interface PushRouter {
}
