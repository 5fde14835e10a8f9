package app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog2.StatusDialog;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.profile.settings.visitor.PiVisitorActivity;

/** What every page does: a message left for the page below, and the loading and error dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    private final java.util.List<ActivityController<PiVisitorActivity>> pages = new java.util.ArrayList<>();

    @After
    public void closePages() {
        for (ActivityController<PiVisitorActivity> page : pages) page.pause().stop().destroy();
    }

    private ActivityController<PiVisitorActivity> page() {
        ActivityController<PiVisitorActivity> page = Robolectric.buildActivity(PiVisitorActivity.class).setup();
        pages.add(page);
        return page;
    }

    @Test
    public void aPageThatClosesWithAMessageLeavesItForThePageBelowWhileItIsFresh() {
        ActivityController<PiVisitorActivity> below = page();
        below.pause();
        PiVisitorActivity top = page().get();
        top.finishAndToast("Saved");
        assertTrue(top.isFinishing());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(toastText());
        below.resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", toastText());

        // a message older than two seconds is not shown
        ShadowToast.reset();
        below.pause();
        below.get().toastOnNextPage("Late");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        below.resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(toastText());
    }

    @Test
    public void loadingShowsUntilStoppedAndAnErrorClosesByItself() {
        PiVisitorActivity page = page().get();
        page.startLoading("Loading rooms", false);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof StatusDialog && loading.isShowing());
        page.stopLoading();
        assertFalse(loading.isShowing());

        page.errorLoading("No network");
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error != loading && error.isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(error.isShowing());
    }

    @Test
    public void aLoadingShownSoonAfterAnErrorIsNotClosedByTheErrorsTimer() {
        PiVisitorActivity page = page().get();
        page.errorLoading("No network");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        page.startLoading("Loading rooms", false);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof StatusDialog && loading.isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(loading.isShowing());
        page.stopLoading();
        assertFalse(loading.isShowing());
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }
}
