/*
 * Class with no fields or methods beyond the default constructor.
 */
package media.abr;

public class AbrConfig {

}
