package com.bytedance.geckox;

/**
 * Further options of a GeckoGlobalConfig, passed next to its builder. The app passes none (null),
 * and the config reads none.
 */
public class ConfigOptions {
}
