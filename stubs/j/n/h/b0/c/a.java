// Stand-in for an obfuscated class of the Lynx SDK (j.n.h.b0.c, not served by any registry): a
// parsed drop shadow of a Lynx UI, in px and ARGB.
package j.n.h.b0.c;

public class a {
    public final int offsetX;
    public final int offsetY;
    public final int color;
    public final int radius;

    public a(int offsetX, int offsetY, int color, int radius) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.color = color;
        this.radius = radius;
    }
}
