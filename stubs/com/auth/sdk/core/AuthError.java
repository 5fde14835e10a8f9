// Stand-in for the maker's account/auth SDK (com.auth.sdk, not served by any registry): the error
// object its login callbacks hand back. The app only passes it along.
package com.auth.sdk.core;

public class AuthError {
}
