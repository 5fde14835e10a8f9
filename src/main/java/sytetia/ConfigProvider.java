package sytetia;

/**
 * Service settings (encryption and storage) handed to the analytics SDK with its parameters.
 */
public class ConfigProvider {
}
