/*
 * Holds one shared instance with an empty Options holder; the monitors check it for null but read
 * no values from it.
 */
package app.cpu.model;

public class Defaults {
  public static Defaults shared = new Defaults();
  public static class Options{

  }
  public Options options = new Options();
}
