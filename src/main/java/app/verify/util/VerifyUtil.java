/*
 * Public class that declares no fields or methods of its own.
 */
package app.verify.util;

public class VerifyUtil {

}
