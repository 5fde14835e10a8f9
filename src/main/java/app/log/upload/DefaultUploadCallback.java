/*
 * Empty UploadCallback implementation with no members of its own.
 */
package app.log.upload;

public final class DefaultUploadCallback implements UploadCallback {
}
