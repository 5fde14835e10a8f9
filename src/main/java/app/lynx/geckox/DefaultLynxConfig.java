/*
 * Stateless shared singleton of the implemented interface, with no members of its own.
 */
package app.lynx.geckox;

public final class DefaultLynxConfig implements j.n.h.g_2 {
    public static final DefaultLynxConfig INSTANCE = new DefaultLynxConfig();
}
