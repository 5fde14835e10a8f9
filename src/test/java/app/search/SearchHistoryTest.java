package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import app.cache.CommonSpStore;
import app.search.repository.SearchHistoryRepository;
import app.search.result.SearchMiddlePageFragment;
import backend.BackendStandIn;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.search.view.SearchActivity;

/** The keys searched on the search page are kept as history, newest first and trimmed, for the next visit; a blank key is refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private ActivityController<SearchActivity> search;

    @Before
    public void noHistory() {
        // earlier tests of this JVM searched as the same user; a new install has no history
        CommonSpStore.INSTANCE.putString(SearchHistoryRepository.getHistoryKey(), "");
    }

    @After
    public void signOut() {
        if (search != null) search.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private SearchActivity open() {
        if (search != null) search.pause().stop().destroy();
        search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        return search.get();
    }

    private static Fragment middle(SearchActivity page) {
        return page.getSupportFragmentManager().findFragmentByTag(SearchMiddlePageFragment.class.getName());
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static List<String> history(SearchActivity page) {
        List<String> texts = new ArrayList<>();
        collect(middle(page).requireView().findViewById(R.id.rv_search_history), texts);
        return texts;
    }

    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) collect(toast.getView(), texts);
        }
        return texts;
    }

    @Test
    public void searchedKeysStayAsHistory() throws Exception {
        BackendStandIn.signIn("13800138000");
        SearchActivity page = open();
        for (String key : new String[]{"Mountain", " Summer "}) {
            ((EditText) page.findViewById(R.id.et_search)).setText(key);
            page.findViewById(R.id.tv_search).performClick();
        }
        // a blank key is not searched nor kept
        ((EditText) page.findViewById(R.id.et_search)).setText("  ");
        page.findViewById(R.id.tv_search).performClick();
        String blank = page.getString(R.string.search_page_word_not_null);
        BackendStandIn.waitFor(() -> toasts().contains(blank));
        assertTrue(toasts().toString(), toasts().contains(blank));

        // the next visit lists the keys, newest first
        SearchActivity again = open();
        List<String> shown = new ArrayList<>();
        BackendStandIn.waitFor(() -> {
            shown.clear();
            shown.addAll(history(again));
            return shown.size() >= 2;
        });
        assertEquals(List.of("Summer", "Mountain"), shown);
    }

    @Test
    public void aKeyRemovedByADoubleTapGoesOnce() throws Exception {
        BackendStandIn.signIn("13800138000");
        SearchActivity page = open();
        for (String key : new String[]{"Mountain", "Summer"}) {
            ((EditText) page.findViewById(R.id.et_search)).setText(key);
            page.findViewById(R.id.tv_search).performClick();
        }
        SearchActivity again = open();
        BackendStandIn.waitFor(() -> history(again).size() >= 2);
        RecyclerView rows = middle(again).requireView().findViewById(R.id.rv_search_history);
        View clean = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_search_clean_history);
        // the second tap comes before the list is laid out again
        clean.performClick();
        clean.performClick();
        BackendStandIn.waitFor(() -> history(again).size() < 2);
        assertEquals(List.of("Mountain"), history(again));
    }
}
