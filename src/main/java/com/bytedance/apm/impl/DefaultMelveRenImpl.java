package com.bytedance.apm.impl;

import com.bytedance.apm.net.DefaultHttpServiceImpl;

/**
 * The HTTP service the host hands to the APM start for its reports; it posts as the APM's own
 * client does.
 */
public class DefaultMelveRenImpl extends DefaultHttpServiceImpl {
}
