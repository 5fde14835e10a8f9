/*
 * Empty class; a ShareStub in the content's extra payload lets rejectShareTarget pass its first
 * check.
 */
package j.g.x0.a.b.b.b.stub;

public class ShareStub {
}
