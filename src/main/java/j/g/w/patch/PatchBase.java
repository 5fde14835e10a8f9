/*
 * An empty abstract base type, used as the type of the config held by the patch manager and its
 * builder.
 */
package j.g.w.patch;

public abstract class PatchBase {
}
