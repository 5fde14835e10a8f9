/*
 * Empty class with no fields or behavior.
 */
package app.player;

public class Placeholder {}
