// Stand-in for the maker's Chromium network stack (com.melveren.org.chromium.net, a renamed
// Cronet that no registry serves): the error its requests fail with, whose message starts with
// the net error name (e.g. "ERR_TIMED_OUT, ...").
package com.melveren.org.chromium.net.impl;

import java.io.IOException;

public class NetworkExceptionImpl extends IOException {

    public NetworkExceptionImpl(String message) {
        super(message);
    }
}
