/*
 * Empty class with no members, holding no state or behavior.
 */
package login.flow;

public class ApiUtils {
}
