/*
 * Adds no members, so all of its behavior comes from StubProviderBase.
 */
package com.bytedance.mira.stub.p0;

import app.plugin.core.stub.StubProviderBase;

public class StubContentProvider extends StubProviderBase {
}
