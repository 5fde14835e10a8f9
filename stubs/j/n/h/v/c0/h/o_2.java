// Stand-in for an obfuscated class of the Lynx SDK (j.n.h.v.c0.h, not served by any registry): the
// process-wide cache of typefaces that Lynx text uses by font family, one slot per style (normal,
// bold, italic, bold italic). Names are as the app calls them.
package j.n.h.v.c0.h;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class o_2 {
    /** Cached typefaces by family name; each array has a slot per style 0..3. */
    public static final Map<String, Typeface[]> OooO00o = new HashMap<>();

    private static final String[] EXTENSIONS = {".ttf", ".otf"};

    /** Caches typeface for the family in the given style (0..3). */
    public static void OooO00o(String fontFamily, int style, Typeface typeface) {
        if (fontFamily == null || typeface == null || style < 0 || style > 3) {
            return;
        }
        synchronized (o_2.class) {
            Typeface[] styles = OooO00o.get(fontFamily);
            if (styles == null) {
                styles = new Typeface[4];
                OooO00o.put(fontFamily, styles);
            }
            styles[style] = typeface;
        }
    }

    /** Whether any style of the family is cached. */
    public static boolean OooO0O0(String fontFamily) {
        synchronized (o_2.class) {
            Typeface[] styles = OooO00o.get(fontFamily);
            if (styles == null) {
                return false;
            }
            for (Typeface typeface : styles) {
                if (typeface != null) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The family's typeface in the style: the cached one, else the cached normal style made into
     * the style, else null.
     */
    public static Typeface OooO0OO(Context context, String fontFamily, int style) {
        synchronized (o_2.class) {
            Typeface[] styles = OooO00o.get(fontFamily);
            if (styles == null) {
                return null;
            }
            if (style >= 0 && style <= 3 && styles[style] != null) {
                return styles[style];
            }
            return styles[0] == null ? null : Typeface.create(styles[0], style);
        }
    }

    /**
     * Loads the family from the assets folder dir ("dir/family.ttf" or ".otf") in the style; null
     * when neither file can be read.
     */
    public static Typeface OooO0Oo(AssetManager assets, String fontFamily, int style, String dir) {
        for (String extension : EXTENSIONS) {
            try {
                Typeface typeface = Typeface.createFromAsset(assets, dir + "/" + fontFamily + extension);
                return style == Typeface.NORMAL ? typeface : Typeface.create(typeface, style);
            } catch (RuntimeException e) {
                // not there with this extension, try the next
            }
        }
        return null;
    }
}
