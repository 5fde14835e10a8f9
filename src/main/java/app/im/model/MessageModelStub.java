/*
 * Empty class that declares no fields or methods.
 */
package app.im.model;

public class MessageModelStub {
}
