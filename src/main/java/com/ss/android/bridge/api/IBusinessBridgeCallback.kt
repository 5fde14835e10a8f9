package com.ss.android.bridge.api

/**
 * A page's callback that a business bridge handler keeps per callback class while the page lives
 * (addBusinessBridgeCallback / removeBusinessBridgeCallback); the handler drops them all when it
 * is destroyed.
 */
interface IBusinessBridgeCallback
