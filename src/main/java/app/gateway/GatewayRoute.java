package app.gateway;

/**
 * GatewayRoute
 *
 */
public class GatewayRoute {
}
