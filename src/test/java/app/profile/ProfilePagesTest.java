package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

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
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.party.bean.PartyBean;
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity;
import com.bytedance.android.pi.profile.userinfo.partylist.AllPartyActivity;
import com.bytedance.android.pi.ui.browser.BrowserActivity;

/** Pages reached from a profile: the report page for another user, and the list of the user's parties. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {

    private ActivityController<MainActivity> controller;
    private final ArrayList<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @After
    public void signOut() {
        for (ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private <T extends Activity> T start(Intent next, Class<T> type) {
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> page = Robolectric.buildActivity(type, next).setup();
        pages.add(page);
        return page.get();
    }

    @Test
    public void reportFromOthersMenuOpensReportPageForThem() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.User bob = BackendStandIn.get().store.userByMobile("13900139000");
        UserInfoActivity.Companion.open(RuntimeEnvironment.getApplication(), bob.id, null, null);
        UserInfoActivity profile = start(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                UserInfoActivity.class);
        BackendStandIn.waitFor(() -> profile.findViewById(R.id.nickname) != null
                && ((TextView) profile.findViewById(R.id.nickname)).getText().toString().startsWith("Bob"));
        profile.findViewById(R.id.btn_more).performClick();
        BackendStandIn.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_report).performClick();
        Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        Uri report = Uri.parse(web.getStringExtra("url"));
        assertEquals(String.valueOf(bob.id), report.getQueryParameter("report_user_id"));
    }

    @Test
    public void allPartiesFromMineListsHerParties() throws Exception {
        BackendStandIn.signIn("13800138000");
        controller = ProfileTest.launch();
        Fragment mine = ProfileTest.mine(controller);
        mine.getView().findViewById(R.id.btn_all_party).performClick();
        AllPartyActivity list = start(Shadows.shadowOf(controller.get()).getNextStartedActivity(), AllPartyActivity.class);
        // each row is the party's Lynx card, bound to the party the backend lists
        androidx.paging.PagingDataAdapter<?, ?> adapter = (androidx.paging.PagingDataAdapter<?, ?>)
                ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        ArrayList<String> names = new ArrayList<>();
        BackendStandIn.waitFor(() -> {
            names.clear();
            for (Object party : adapter.snapshot().getItems()) names.add(((PartyBean) party).getPartyMeta().getName());
            return names.size() == 4;
        });
        assertTrue(names.toString(), names.contains("Summer Songs together") && names.contains("Film night: The Long Voyage"));
    }
}
