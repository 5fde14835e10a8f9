/*
 * Groups an enabled flag, a ConfigItem and a CPU mode enum.
 */
package camera.setting;

public class PerfConfig {

  public boolean enabled;

  public ConfigItem config;
  public static enum CpuMode {
    UNKNOWN,
    BOOST_CPU,
    RESTORE_CPU
  }
}
