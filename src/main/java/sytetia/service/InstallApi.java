package sytetia.service;

/**
 * Marker type for the install library's API that a host registers through InstallApiProvider.
 */
public interface InstallApi {
}
