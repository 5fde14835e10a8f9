/*
 * An empty interface; implementing it adds no methods to a class.
 */
package sytetia;

public interface IdentifierSource2
{

}
