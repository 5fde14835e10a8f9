/*
 * Abstract task base type that declares no fields or methods itself.
 */
package app.task2;

public abstract class AbstractTask {

}
