package im.view.holder;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import app.im.model.Message2;
import app.party.message.MessageInfo;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;

/** In a room's group chat Ann sees Bob's message: its text, his name and the friend tag. */
@RunWith(RobolectricTestRunner.class)
public class MessageRowsTest {

    @After
    public void signOut() {
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void receivedGroupTextShowsTextAndSender() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.User bob = BackendStandIn.get().store.userByMobile("13900139000");
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout list = new FrameLayout(page);
        View row = LayoutInflater.from(page).inflate(R.layout.recycler_item_im_msg_receive_container, list, false);
        TextReceiveMessageHolder holder = new TextReceiveMessageHolder(page, row);

        Message2 message = new Message2();
        message.setMsgType(10001);
        message.setConversationType(2);
        message.setSender(bob.id);
        message.setCreatedAt(System.currentTimeMillis());
        message.setContent("{\"text\":\"See you at the party\"}");
        holder.bind2(new MessageInfo(message, System.currentTimeMillis()));

        TextView name = row.findViewById(R.id.tv_receive_name);
        TextView tag = row.findViewById(R.id.tv_role_tag);
        BackendStandIn.waitFor(() -> "Bob".contentEquals(name.getText()));
        assertEquals("See you at the party",
                ((TextView) row.findViewById(R.id.tv_msg_text_content)).getText().toString());
        assertEquals("Bob", name.getText().toString());
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals(page.getString(R.string.im_tag_friend), tag.getText().toString());
    }
}
