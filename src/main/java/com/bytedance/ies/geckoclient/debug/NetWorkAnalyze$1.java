/*
 * Subclass of NetWorkAnalyze$Session that adds no members, so it inherits the fields and parceling
 * unchanged.
 */
package com.bytedance.ies.geckoclient.debug;

public class NetWorkAnalyze$1 extends NetWorkAnalyze$Session {
}
