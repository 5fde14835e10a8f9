// Stand-in for the ad-log report callback of the maker's cross-container bridge runtime (not served
// by any registry): the host answers an ad-log report through it; the app's host never does.
package com.bytedance.ies.xbridge.base.runtime.depend;

public interface IReportADLogResultCallback {
}
