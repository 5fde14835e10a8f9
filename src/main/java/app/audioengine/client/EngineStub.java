/*
 * Declares an empty class with no fields or behavior.
 */
package app.audioengine.client;

public class EngineStub {
}
