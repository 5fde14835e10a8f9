package di.locator;

/**
 * Default boxed values for floating-point return types.
 */
public final class Defaults {

  /**
   * The default Float value - '0f'
   */
  public static final Float ZERO_FLOAT = 0f;

  /**
   * The default Double value - '0.0'
   */
  public static final Double ZERO_DOUBLE = 0.0;

}
