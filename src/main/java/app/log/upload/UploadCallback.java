package app.log.upload;

/**
 * Has no methods. LogUploadThread only checks whether one was given.
 */
public interface UploadCallback {
}
