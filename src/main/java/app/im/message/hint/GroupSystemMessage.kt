/*
 * Turns a group system event, read by Gson from command_type, sender and receiver lists and
 * extras, into a display hint. Both msgHint and updateMsgHint map a command code from 0 to 6 to a
 * private builder, and any other code gives an empty hint. Builders that name users join them with
 * getUserString into HTML markup and parse it with Html.fromHtml.
 */
package app.im.message.hint

import android.text.Html
import android.text.TextUtils
import app.hybrid.monitor.util.CommonUtils
import app.party.message.Defaults
import app.party.message.PartyMessage
import com.bytedance.android.pi.R
import com.bytedance.android.pi.im.model.msg.SimpleUserInfo
import com.google.gson.annotations.SerializedName

class GroupSystemMessage : PartyMessage() {
    @SerializedName("command_type")
    var commandType: Int = 0

    @SerializedName("from_users")
    var fromUsers: Array<SimpleUserInfo> = emptyArray()

    @SerializedName("to_users")
    var toUsers: Array<SimpleUserInfo> = emptyArray()

    @SerializedName("extra")
    var extra: Map<String, String> = emptyMap()

    private fun getBeFriendHint(): CharSequence {
        // If the first sender has Defaults.INVALID_ID, the receivers are named instead. An empty
        // fromUsers falls to the else branch, so no names are shown.
        val tmp = if (fromUsers.isNotEmpty() && fromUsers[0].userId == Defaults.INVALID_ID) {
            toUsers
        } else {
            fromUsers
        }
        val string = CommonUtils.getAppContext().getString(R.string.im_system_msg_be_friend, getUserString(tmp))
        return Html.fromHtml(string)
    }

    private fun getCreateGroupHint(): CharSequence {
        return CommonUtils.getAppContext().getString(R.string.im_system_msg_create_group)
    }

    private fun getEnterGroupHint(to: String = ""): CharSequence {
        // The im_system_msg_you_enter_group wording is used only when there is exactly one
        // receiver and it has Defaults.INVALID_ID. Two or more receivers always get the general
        // wording.
        val string = if (toUsers.size == 1 && toUsers[0].userId == Defaults.INVALID_ID) {
            CommonUtils.getAppContext().getString(R.string.im_system_msg_you_enter_group, getUserString(toUsers))
        } else {
            CommonUtils.getAppContext().getString(R.string.im_system_msg_enter_group, getUserString(toUsers))
        }
        return Html.fromHtml(string)
    }

    private fun getExitGroupHint(to: String = ""): CharSequence {
        val string = CommonUtils.getAppContext().getString(R.string.im_system_msg_exit_group, getUserString(toUsers))
        return Html.fromHtml(string)
    }

    private fun getInviteFriendHint(): CharSequence {
        return CommonUtils.getAppContext().getString(R.string.im_system_msg_invite_friend)
    }

    private fun getInvitedGroupHint(from: String = "", to: String = ""): CharSequence {
        val string = CommonUtils.getAppContext().getString(R.string.im_system_msg_invited_to_group, getUserString(fromUsers), getUserString(toUsers))
        return Html.fromHtml(string)
    }

    private fun getKickedOutGroupHint(to: String = ""): CharSequence {
        val string = CommonUtils.getAppContext().getString(R.string.im_system_msg_kicked_out_group, getUserString(toUsers))
        return Html.fromHtml(string)
    }

    /**
     * Wraps each name in a colored font tag and puts the im_system_msg_user_spit string between
     * names, with none after the last. Users A and B give font(A), separator, font(B). An empty
     * array gives an empty string.
     */
    private fun getUserString(infos: Array<SimpleUserInfo>): String {
        val tmp = CommonUtils.getStringRes(R.string.im_system_msg_user_spit)
        val sBuilder = StringBuilder()
        infos.forEachIndexed { index, simpleUserInfo ->
            val name = if (simpleUserInfo.userId == Defaults.INVALID_ID) {
                CommonUtils.getAppContext().getString(R.string.im_system_msg_me)
            } else {
                // The name is escaped because the result is parsed as HTML. Markup inside a name
                // would otherwise change the rendered hint.
                TextUtils.htmlEncode(simpleUserInfo.name)
            }
            sBuilder.append("<font color=\"#00A9F6\">").append(name).append("</font>")
                    .apply { if (index != infos.size - 1) append(tmp) }
        }
        return sBuilder.toString()
    }

    override val msgHint: CharSequence get() {
        return when (commandType) {
            0 -> getCreateGroupHint()
            1 -> getEnterGroupHint()
            2 -> getExitGroupHint()
            3 -> getKickedOutGroupHint()
            4 -> getInvitedGroupHint()
            5 -> getBeFriendHint()
            6 -> getInviteFriendHint()
            else -> ""
        }
    }

    /**
     * Uses the same mapping as msgHint, but the code comes from the argument rather than the
     * commandType field. The from and to strings are passed on to the builders.
     */
    fun updateMsgHint(commandType: Int, from: String, to: String): CharSequence {
        return when (commandType) {
            0 -> getCreateGroupHint()
            1 -> getEnterGroupHint(to)
            2 -> getExitGroupHint(to)
            3 -> getKickedOutGroupHint(to)
            4 -> getInvitedGroupHint(from, to)
            5 -> getBeFriendHint()
            6 -> getInviteFriendHint()
            else -> ""
        }
    }

    companion object
}
