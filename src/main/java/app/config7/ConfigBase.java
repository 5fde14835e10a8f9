/*
 * Has no members; it serves only as the return type of PackageConfig.getInstance.
 */
package app.config7;

public abstract class ConfigBase {
}
