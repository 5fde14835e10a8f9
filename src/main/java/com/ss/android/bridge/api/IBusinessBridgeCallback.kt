package com.ss.android.bridge.api

/**
 * A business callback that a page hands to its bridge handler, kept by the class it serves
 * ([IBusinessBridgeEventHandler.addBusinessBridgeCallback]).
 */
interface IBusinessBridgeCallback
