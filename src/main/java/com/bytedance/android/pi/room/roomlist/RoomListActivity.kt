/*
 * Shows the rooms belonging to the user whose id arrives in the launching intent, with a different
 * toolbar title when that id is not the signed-in user. onCreate reads the "uid" extra, inflates
 * the layout and wraps its views in a ListBinding, then creates the view model and adapter. It
 * launches RoomListInitLoader with this activity only after both are assigned, so those internal
 * fields are already set when loading starts.
 */
package com.bytedance.android.pi.room.roomlist

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.ui.base.BaseActivity
import androidx.recyclerview.widget.DividerItemDecoration
import app.ui.binding2.ListBinding
import app.room.roomlist.RoomListAdapter
import app.room.roomlist.RoomListInitLoader
import app.room.roomlist.RoomListViewModel
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.Toolbar
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.launch

class RoomListActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ListBinding
    /**
     * Stays 0 when the intent has no "uid" extra.
     */
    internal var userId: Long = 0
    private var isOtherUser = false
    internal lateinit var viewModel: RoomListViewModel
    internal lateinit var adapter: RoomListAdapter
    /**
     * The toolbar's back button is the only id handled here; it reaches this method because the
     * activity registers itself with the toolbar in onCreate.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.apply {
            userId = getLongExtra("uid", userId)
        }
        // With no "uid" extra, userId is 0, so this is true unless the current user id is also 0.
        isOtherUser = userId != CommonUtils.currentUserId()
        // Bind the inflated layout; a missing view is reported by its resource name
        val view = layoutInflater.inflate(R.layout.room_activity_room_list, null, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view))
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        // The cast assumes the layout root is a LinearLayout and throws a ClassCastException
        // otherwise.
        binding = ListBinding(view as LinearLayout, recyclerView, toolbar)
        viewModel = ViewModelProvider(this)[RoomListViewModel::class.java]
        setContentView(binding.menuContainer)
        binding.toolbarLayout.setOnBackPressedListener(this)
        binding.rvType.layoutManager = LinearLayoutManager(this)
        adapter = RoomListAdapter(this)
        binding.rvType.adapter = adapter
        // The divider is added only if the drawable resolves. The 1 passed below is
        // DividerItemDecoration.VERTICAL, drawing lines between stacked rows.
        ResourcesCompat.getDrawable(resources, R.drawable.room_activity_room_list_divider, null)?.let {
            DividerItemDecoration(this, 1).also { dec -> dec.setDrawable(it) }
        }?.let {
            binding.rvType.addItemDecoration(it)
        }
        if (isOtherUser) {
            binding.toolbarLayout.setTitle(getString(R.string.profile_user_info_drawer_other_groups))
        } else {
            binding.toolbarLayout.setTitle(getString(R.string.room_my_rooms_title))
        }
        // Runs in lifecycleScope, so loading is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            RoomListInitLoader(this@RoomListActivity).load()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Focus changes go to the clipboard audit manager around the hook context
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(this, this, "com/bytedance/android/pi/room/roomlist/RoomListActivity",
                "onWindowFocusChanged")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    companion object
}
