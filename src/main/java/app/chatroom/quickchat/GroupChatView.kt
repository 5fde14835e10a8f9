/*
 * Builds the group chat container. It inflates a layout, resolves its child views by ID into
 * ListPanelBinding, and embeds the inherited inputView, filling its parent, into the binding's
 * header area. Any missing view stops construction with a NullPointerException that names the
 * resource. getContentView returns the inflated root instead of inputView, so hosts attach the
 * whole container.
 */
package app.chatroom.quickchat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.binding.ListPanelBinding
import com.bytedance.android.pi.R

class GroupChatView(context: Context) : BaseChatView(context) {
    val binding: ListPanelBinding

    init {
        // The layout is inflated with no parent, so its outer layout params come from whatever
        // container later adds it.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_im_group_chat_container, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val back = view.findViewById<ImageView>(R.id.back) ?: throw missingView(R.id.back)
        // This cast requires the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException during construction.
        val root = view as LinearLayout
        val layoutOnline = view.findViewById<LinearLayout>(R.id.layout_online) ?: throw missingView(R.id.layout_online)
        val layoutTop = view.findViewById<FrameLayout>(R.id.layout_top) ?: throw missingView(R.id.layout_top)
        val recyclerViewOnline = view.findViewById<RecyclerView>(R.id.recycler_view_online)
            ?: throw missingView(R.id.recycler_view_online)
        val title = view.findViewById<TextView>(R.id.title) ?: throw missingView(R.id.title)
        val tvOnlineFriends = view.findViewById<TextView>(R.id.tv_online_friends)
            ?: throw missingView(R.id.tv_online_friends)
        binding = ListPanelBinding(root, back, root, layoutOnline, layoutTop, recyclerViewOnline, title, tvOnlineFriends)

        binding.layoutHeader.addView(inputView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        // The list held in binding.recyclerView scrolls horizontally.
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // A default hint is set during construction, and a later call to setInputHint replaces it.
        val hint = context.resources.getString((R.string.im_quick_chat_msg_hint))
        setInputHint(hint)
    }

    override fun getContentView(): View = binding.root
}
