package sdk.base.push.frontier.service;

/**
 * The long-connection (frontier) service the push configuration hands out. It asks for nothing.
 */
public interface FrontierServiceContract {
}
