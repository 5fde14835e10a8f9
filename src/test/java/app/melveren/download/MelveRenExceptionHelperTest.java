package app.melveren.download;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.cookie.error.HttpStatusException;

/** The HTTP status that the download engine reads from a failed request. */
public class MelveRenExceptionHelperTest {

    @Test
    public void aStatusErrorGivesItsOwnStatus() {
        assertEquals(304, new MelveRenDelegate().getErrorCode2(new HttpStatusException(304, "Not Modified")));
    }
}
