/*
 * Empty class with no fields or methods; nothing here runs.
 */
package login.flow.common;

public class Placeholder {}
