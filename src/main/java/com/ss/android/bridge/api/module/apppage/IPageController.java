package com.ss.android.bridge.api.module.apppage;

/**
 * The page that an {@link AbsAppPageBridgeModule} works on, held weakly by the module.
 */
public interface IPageController {
}
