// Stand-in for the ad-log report params of the maker's bridge SDK (not served by any registry): what
// a page asks the host to report; the app's host reads none of it.
package com.sdk.bridge.core.depend.model.host;

public class ReportAdLogParams {
}
