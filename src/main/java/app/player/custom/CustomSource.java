package app.player.custom;

import com.ss.ttm.player.IMediaDataSource;

/** A caller-supplied media source that the player reads through instead of a URL. */
public class CustomSource {
    /** Where the bytes come from. */
    public final IMediaDataSource dataSource;

    public CustomSource(IMediaDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
