// Stand-in for the maker's account SDK (com.ss.android.account, not served by any registry): the
// holder of the SDK's configuration, of which the app reads the host of the account server.
package com.ss.android.account;

public final class AccountSdkHolder {

    private static final Config CONFIG = new Config("api.service.example");

    private AccountSdkHolder() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /**
     * The account SDK's configuration.
     */
    public static final class Config {
        private final String host;

        Config(String host) {
            this.host = host;
        }

        /**
         * Host name of the account server, without scheme.
         */
        public String host() {
            return host;
        }
    }
}
