/*
 * Declares an empty class with no fields or methods.
 */
package com.bytedance.unbridge.model;

public class BridgeError {

}
