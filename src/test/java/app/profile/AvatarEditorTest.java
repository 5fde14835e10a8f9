package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import app.profile.setup.avatar.tabs.AvatarOptionsFragment;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.profile.setup.avatar.EditAvatarActivity;
import pi.unity.bridge.handlers.UnityBridge;
import pi.unity.bridge.handlers.UnityCall;
import profile.setup.avatar.CreateAvatarFragment;

/**
 * The 3D avatar editor from Mine: it loads the avatar parts and asks the Unity scene to put on the
 * part the user taps. The Unity player is a stand-in that never starts, so the calls wait in the
 * bridge's queue and the editor's Done stays off (it needs Unity's avatar scene).
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarEditorTest {

    private ActivityController<MainActivity> controller;
    private ActivityController<EditAvatarActivity> page;

    @Before
    public void nothingQueuedForUnity() {
        // calls that earlier tests of this JVM queued for a Unity that never got ready
        UnityBridge.INSTANCE.setPendingCalls(null);
    }

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
        UnityBridge.INSTANCE.setPendingCalls(null);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    static List<String> sentToUnity() {
        List<String> sent = new ArrayList<>();
        List<UnityCall> calls = UnityBridge.INSTANCE.getPendingCalls();
        if (calls != null) for (UnityCall call : new ArrayList<>(calls)) sent.add(call.getMethod() + " " + call.getParam());
        return sent;
    }

    @Test
    public void tappedPartGoesToTheUnityScene() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        JsonObject saved = new JsonObject(); // the avatar Ann made when she set up her profile
        for (String part : new String[]{"skin_color", "hair_style", "hair_color", "eyebrows", "eyes", "mouth", "coat", "pants", "shoes"}) {
            saved.addProperty(part, part + "_2");
        }
        saved.addProperty("skin_color", "#C68642"); // a colour part is kept by its colour
        BackendStandIn.get().store.avatars.put(ann.id, saved);
        controller = ProfileTest.launch();
        Fragment mine = ProfileTest.mine(controller);
        mine.getView().findViewById(R.id.btn_edit_avatar).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditAvatarActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(EditAvatarActivity.class, next).setup();
        Fragment setup = page.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        BackendStandIn.waitFor(() -> setup.getChildFragmentManager().getFragments().size() > 0);
        CreateAvatarFragment editor = (CreateAvatarFragment) setup.getChildFragmentManager().getFragments().get(0);
        BackendStandIn.waitFor(() -> editor.viewModel.getOptionsLiveData().getValue() != null);

        View root = page.get().getWindow().getDecorView();
        HeadIconTest.layOut(root);
        AvatarOptionsFragment body = null;
        for (Fragment f : editor.getChildFragmentManager().getFragments()) {
            if (f instanceof AvatarOptionsFragment && ((AvatarOptionsFragment) f).getType() == 0) body = (AvatarOptionsFragment) f;
        }
        HeadIconTest.layOut(root);
        RecyclerView skins = (RecyclerView) ((RecyclerView) body.binding.viewPager.getChildAt(0))
                .findViewHolderForAdapterPosition(0).itemView;
        skins.findViewHolderForAdapterPosition(2).itemView.performClick();
        skins.findViewHolderForAdapterPosition(1).itemView.performClick(); // ignored: the first is still being put on
        BackendStandIn.waitFor(() -> !sentToUnity().isEmpty());
        assertEquals(List.of("changePersonAvatarPart {\"part\":\"skinColor\",\"value\":\"#8D5524\"}"), sentToUnity());
        // the parts came from the backend, with Ann's saved avatar picked
        assertEquals(1, editor.viewModel.getSelectedIndex("skinColor"));
        assertFalse(editor.binding.btnNext.isEnabled());
    }
}
