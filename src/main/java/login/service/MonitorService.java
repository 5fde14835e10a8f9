package login.service;

/**
 * The uploader of the authorization SDK's events; the Douyin provider is registered in
 * login.registry.ServiceLocator only after one is.
 */
public interface MonitorService {
}
