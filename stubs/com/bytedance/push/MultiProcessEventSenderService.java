// Stand-in for the push SDK's multi-process event sender service (com.bytedance.push, not served by
// any registry): no member is called.
package com.bytedance.push;

import com.bytedance.android.service.manager.push.interfaze.IMultiProcessEventSenderService;

public class MultiProcessEventSenderService implements IMultiProcessEventSenderService {
}
