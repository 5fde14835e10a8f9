/*
 * Holds one process-wide mutable map from string keys to component locators.
 */
package ext.core;

import core.locator.ComponentLocator;

import java.util.HashMap;

public class EntryMap {
    public static HashMap<String, ComponentLocator> entries = new HashMap<>();
}
