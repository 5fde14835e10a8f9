package j.g.v.i.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.geckox.debugtool.data.ChannelInfo;
import com.bytedance.geckox.model.UpdatePackage;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.debuginfo.ChannelInfoStore;
import app.retry.Chain;
import app.retry.Interceptor;
import gecko.debug.task.PatchUrlFetcher;

/** The debug record of a patch's unzip and merge-check stages. */
@RunWith(RobolectricTestRunner.class)
public class PatchTrackerTest {

    private final Interceptor<Object, Object> stage = new Interceptor<Object, Object>() {
        @Override
        public void configure(Object... args) {
        }

        @Override
        public Object intercept(Chain<Object> chain, Object input) {
            return input;
        }
    };

    private Chain<Object> chainFor(String channel) {
        UpdatePackage pkg = new UpdatePackage();
        pkg.channel = channel;
        Chain<Object> chain = new Chain<>(Collections.<Interceptor>emptyList());
        chain.outputs.put(PatchUrlFetcher.class, Pair.create(Uri.parse("https://cdn.example/p.zip"), pkg));
        return chain;
    }

    private ChannelInfo info(String channel) {
        return ChannelInfoStore.getInstance(stage.appId).getChannelInfo(channel);
    }

    @Test
    public void aFailedUnzipKeepsItsErrorApartFromTheMergeCheck() {
        new PatchUnzipTracker().onAttemptError(chainFor("unzip"), stage, new IOException("bad zip"));
        assertNull(info("unzip").patchMergedCheckErr);
        assertTrue(info("unzip").patchMergedUnZipErr.contains("bad zip"));
    }

    @Test
    public void anAttemptStartStampsTheStartTime() {
        new PatchMergeCheckTracker().onAttemptStart(chainFor("check"), stage);
        new PatchUnzipTracker().onAttemptStart(chainFor("check"), stage);
        info("check").patchDownloadRecord.add(new ChannelInfo.DownloadRecord());
        new PatchCheckTracker().onAttemptStart(chainFor("check"), stage);
        assertTrue(info("check").patchMergedCheckStart > 0);
        assertEquals(0, info("check").patchMergedCheckEnd);
        assertTrue(info("check").patchMergedUnZipStart > 0);
        assertEquals(0, info("check").patchMergedUnZipEnd);
        assertTrue(info("check").patchDownloadRecord.get(0).checkStart > 0);
        assertEquals(0, info("check").patchDownloadRecord.get(0).checkEnd);
    }
}
