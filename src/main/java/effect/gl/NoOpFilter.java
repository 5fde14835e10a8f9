package effect.gl;

import android.os.Bundle;

/**
 * Filter 1: passes the input texture on untouched; it has no program.
 */
public class NoOpFilter extends BaseFilter {
    public NoOpFilter() {
        super(1);
    }

    @Override
    public int createProgram(Bundle params) {
        return 0;
    }
}
