// Stand-in for the push SDK's multi-process event sender service interface: no member is called.
package com.bytedance.android.service.manager.push.interfaze;

public interface IMultiProcessEventSenderService {
}
