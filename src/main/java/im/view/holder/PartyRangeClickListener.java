/*
 * Handles a click on a folded party message. It builds the arguments for the party range page from
 * the holder's party content and the user's role in the current room. It puts them into a new
 * route's extras and opens that route. Nothing happens when the holder has no party content.
 */
package im.view.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.model.RoomInfo;

import app.core.locator.PluginManager;
import app.identity.api.RoomService;
import app.im.message.hint.PartyMessage;
import app.im.room.party.PartyArgsSetter;
import app.router.route.Route;
import app.router.route.RouteOpener;
import app.router.route.Router;
import app.util.OutlineSupport;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PartyRangeClickListener implements View.OnClickListener {
    public final MessageFolderViewHolder partyPanel;
    public PartyRangeClickListener(MessageFolderViewHolder partyPanel){
        this.partyPanel = partyPanel;
    }

    @Override
    public final void onClick(View v) {
        MessageFolderViewHolder partyPanel = this.partyPanel;
        Intrinsics.checkNotNullParameter(partyPanel, "this$0");

        PartyMessage partyContent = partyPanel.partyContent;
        if (partyContent != null) {
            RoomInfo info = PluginManager.getApi(RoomService.class).getCurrentRoom();
            // For a banned party, the ban text replaces the party name on the message object
            // itself, so later reads of that content also see it.
            if (partyPanel.isBanned) {
                String string = partyPanel.context.getResources().getString(R.string.im_msg_party_range_content_ban);
                Intrinsics.checkNotNullExpressionValue(string, "context.resources.getStr…_party_range_content_ban)");
                partyContent.setPartyName(string);
            }
            Context context = partyPanel.context;
            String partyName = partyContent.getPartyName();
            long conversationShortId = partyContent.getConversationShortId();
            long messageMinIndex = partyContent.getMessageMinIndex();
            long messageMaxIndex = partyContent.getMessageMaxIndex();
            // Member types 0 and 1 count as managers of the current room
            boolean isManager;
            // With no current room the user is never treated as a manager; member type 2, for
            // instance, also gives false.
            if (info == null) {
                isManager = false;
            } else if(info.getMyMemberType() == 0 || info.getMyMemberType() == 1) {
                isManager = true;
            } else {
                isManager = false;
            }

            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(partyName, "partyTitle");
            // The setter is a function that writes the name, conversation short id, message index
            // range and manager flag into a Bundle; it does nothing until invoked.
            Function1<Bundle, Unit> action = new PartyArgsSetter(partyName, conversationShortId, messageMinIndex, messageMaxIndex, isManager);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter("im_party_range", "pageName");
            // The page route is built from a fixed scheme plus the page name, with an empty third
            // argument.
            Route route = Router.INSTANCE.newRoute(context, Intrinsics.stringPlus("bratedor://", "im_party_range"), "");
            Bundle extras = route.getExtras();
            // The extras must be filled before opening, or the page is launched without its
            // arguments.
            action.invoke(extras);
            // Opens with a null first argument, using the navigator that the route itself carries.
            RouteOpener.open(null, route.getNavigator(), route);
        }
    }
}
