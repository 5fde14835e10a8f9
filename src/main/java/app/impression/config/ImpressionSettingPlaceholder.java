/*
 * Declares an empty class with no fields or methods.
 */
package app.impression.config;

public class ImpressionSettingPlaceholder {

}
