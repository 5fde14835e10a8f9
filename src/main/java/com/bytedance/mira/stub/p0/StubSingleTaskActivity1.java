/*
 * An empty subclass, so all of its behavior comes from StubActivityBase.
 */
package com.bytedance.mira.stub.p0;

import app.plugin.core.stub.StubActivityBase;

public class StubSingleTaskActivity1 extends StubActivityBase {
}
