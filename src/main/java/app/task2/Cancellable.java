/*
 * Interface that declares no methods, so implementers gain only the type.
 */
package app.task2;

public interface Cancellable {

}
