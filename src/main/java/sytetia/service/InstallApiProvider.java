package sytetia.service;

/**
 * The service (found through ServiceManager) that hands out the install library's API.
 */
public interface InstallApiProvider {

    InstallApi getApi();
}
