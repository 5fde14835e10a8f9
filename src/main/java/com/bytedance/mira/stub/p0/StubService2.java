/*
 * An empty subclass of BaseStubService with no behavior of its own.
 */
package com.bytedance.mira.stub.p0;

import com.bytedance.mira.stub.BaseStubService;

public class StubService2 extends BaseStubService {
}
