/*
 * Concrete, empty subclass that makes the abstract binder stub instantiable.
 */
package app.broadcast.ipc;

public class ApplicationThreadStub extends ApplicationThread.BinderStub {
}
