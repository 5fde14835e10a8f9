/*
 * Empty abstract base type with no members in the code shown.
 */
package swiper.indicator;

public abstract class BaseIndicator {
}
