package com.bytedance.android.pi.pilynx.biz

/**
 * The API the Lynx plugin publishes through PluginManager. PilynxPlugin sets up Lynx, Gecko and the
 * card module list when it loads; callers need no methods of it beyond finding it registered.
 */
interface PilynxApi
