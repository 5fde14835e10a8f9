/*
 * Holds one public mutable static int that any code may read or reassign.
 */
package net.jalvovia.client;

public class Defaults {
    public static int defaultValue = 4;
}
