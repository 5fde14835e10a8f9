package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import app.party.discovery.VerticalSearchListener;
import app.search.repository.SearchResultRepository;
import app.search.middle.highlight.SearchHighlighter;
import app.search.result.ConversationInfoCorrector;
import app.search.result.SearchMiddlePageFragment;
import app.search.result.SearchResultChildFragment;
import app.search.result.SearchResultParentFragment;
import backend.BackendStandIn;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.im.model.PiConversation;
import com.bytedance.android.pi.im.model.SearchMessageResult;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.party.bean.search.VerticalSearchResult;
import com.bytedance.android.pi.search.view.SearchActivity;
import search.adapter.SearchResultAdapter2;
import com.bytedance.sdk.bridge.lynx.LynxDelegateBridgeModule;
import com.zenlafen.react.bridge.JavaOnlyMap;
import com.zenlafen.tasm.behavior.LynxContext;
import lib.common.hybrid.kit.lynx.view.base.HostLynxView;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/** Search from Discovery: the hot words come to the middle page, a keyword brings its parties. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    private ActivityController<MainActivity> main;
    private ActivityController<SearchActivity> search;

    @After
    public void signOut() {
        if (search != null) search.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void hotWordsThenAKeywordShowsItsParties() throws Exception {
        BackendStandIn.signIn("13800138000");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        BackendStandIn.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("1") != null);
        main.get().getSupportFragmentManager().findFragmentByTag("1").requireView().findViewById(R.id.search_view).performClick();
        Intent opened = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());

        search = Robolectric.buildActivity(SearchActivity.class, opened).setup();
        SearchActivity page = search.get();
        Fragment middle = page.getSupportFragmentManager().findFragmentByTag(SearchMiddlePageFragment.class.getName());
        BackendStandIn.waitFor(() -> hasLynxView(middle.getView()));
        assertTrue(hasLynxView(middle.getView()));

        ((EditText) page.findViewById(R.id.et_search)).setText("Summer");
        page.findViewById(R.id.tv_search).performClick();
        Fragment results = page.getSupportFragmentManager().findFragmentByTag(SearchResultParentFragment.class.getName());
        BackendStandIn.waitFor(() -> results.getChildFragmentManager().getFragments().size() > 0);
        // the party tab: the parties whose name has the keyword
        ((com.google.android.material.tabs.TabLayout) results.requireView().findViewById(R.id.tl_search_result)).getTabAt(1).select();
        String[] found = {""};
        BackendStandIn.waitFor(() -> {
            found[0] = "";
            for (Fragment child : results.getChildFragmentManager().getFragments()) {
                RecyclerView list = child.getView() == null ? null : child.getView().findViewById(R.id.rv_search_result);
                if (list != null && list.getAdapter() instanceof SearchResultAdapter2) {
                    found[0] += new Gson().toJson(((SearchResultAdapter2) list.getAdapter()).getResults());
                }
            }
            return found[0].contains("Summer");
        });
        assertTrue(found[0], found[0].contains("Summer Songs together"));
        assertTrue(found[0], !found[0].contains("Film night"));

        // a hot word tapped on the middle page's card: its business.selectSearchWords call searches it
        Object[] answer = new Object[1];
        JavaOnlyMap words = new JavaOnlyMap();
        words.putString("words", " Film ");
        JavaOnlyMap call = new JavaOnlyMap();
        call.putMap("data", words);
        new LynxDelegateBridgeModule(new LynxContext(page), null).call("business.selectSearchWords", call, args -> answer[0] = args[0]);
        BackendStandIn.waitFor(() -> answer[0] != null);
        assertEquals(1, ((JavaOnlyMap) answer[0]).toHashMap().get("code"));
        assertEquals("Film", ((EditText) page.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void aCutMessageHighlightsEachWordWhereItStands() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        SearchHighlighter.INSTANCE.highlight(List.of("ab", "cd"), text, "0123456789ab cd", true);
        Spanned shown = (Spanned) text.getText();
        assertEquals("6789ab cd", shown.toString());
        List<String> marked = new ArrayList<>();
        for (ForegroundColorSpan span : shown.getSpans(0, shown.length(), ForegroundColorSpan.class)) {
            marked.add(shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString());
        }
        assertEquals(List.of("ab", "cd"), marked);
    }

    @Test
    public void aFoundChatWithNoRoomKeepsItsNameAndIcon() throws Exception {
        BackendStandIn.signIn("13800138000");
        PiConversation chat = new PiConversation();
        chat.setConversationShortId(987654321L);
        chat.setConversationName("Bob");
        chat.setConversationIcon("bob.png");
        List<SearchMessageResult> found = List.of(new SearchMessageResult(chat, List.of()));
        boolean[] done = {false};
        new ConversationInfoCorrector(found).correct(new Continuation<Unit>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                done[0] = true;
            }
        });
        BackendStandIn.waitFor(() -> done[0]);
        assertTrue(done[0]);
        assertEquals("Bob", chat.getConversationName());
        assertEquals("bob.png", chat.getConversationIcon());
    }

    @Test
    public void aFirstPageLostToTheNetworkIsToldOnTheMainThread() throws Exception {
        assertTrue(failureToldOnMainThread(true));
    }

    @Test
    public void aLoadMoreLostToTheNetworkIsToldOnTheMainThread() throws Exception {
        assertTrue(failureToldOnMainThread(false));
    }

    /** The search server drops the connection; true when the listener hears of it on the main thread. */
    private static boolean failureToldOnMainThread(boolean firstPage) throws Exception {
        BackendStandIn.fresh().route("/pi/api/search/vertical", c -> {
            throw new IllegalStateException("connection dropped");
        });
        Boolean[] onMain = new Boolean[1];
        VerticalSearchListener listener = new VerticalSearchListener() {
            @Override public void onSearchSuccess(VerticalSearchResult result) {}
            @Override public void onSearchFailure(int code, String message) { onMain[0] = Looper.myLooper() == Looper.getMainLooper(); }
            @Override public void onMoreSearchSuccess(VerticalSearchResult result) {}
            @Override public void onMoreSearchFailure(int code, String message) { onMain[0] = Looper.myLooper() == Looper.getMainLooper(); }
        };
        if (firstPage) new SearchResultRepository().loadFirst(1, "Summer", 10, listener);
        else new SearchResultRepository().loadMore(1, "Summer", 10, 10, listener);
        BackendStandIn.waitFor(() -> onMain[0] != null);
        return Boolean.TRUE.equals(onMain[0]);
    }

    private static boolean hasLynxView(View view) {
        if (view instanceof HostLynxView) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasLynxView(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
