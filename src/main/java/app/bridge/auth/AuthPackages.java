/*
 * Holds two lists of package names, pending and authorized, each starting empty.
 */
package app.bridge.auth;

import java.util.ArrayList;
import java.util.List;

public class AuthPackages {

    public final List<String> pendingNames = new ArrayList<>();

    public final List<String> authorizedNames;

    public AuthPackages() {
        new ArrayList<>();
        authorizedNames = new ArrayList<>();
    }

}
