/*
 * InstallToken is an empty marker type; the PluginIOException constructors accept it as an extra
 * argument.
 */
package app.plugin.install;

public class InstallToken {
}
