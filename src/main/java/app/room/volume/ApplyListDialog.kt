/*
 * Shows a bottom sheet listing the users who have applied for the rostrum in one room, and fetches
 * that list page by page with a cursor. onCreateView builds the binding by hand, attaches the
 * adapter and an ApplyListenerAdapter as its presenter, then calls loadApplyList for the first
 * page. loadApplyList replaces the rows when the cursor is negative and appends them otherwise.
 * After each successful response it stores the returned cursor and turns load-more on or off from
 * hasMore.
 */
package app.room.volume

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment.STYLE_NORMAL
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapter.RtcApplyAdapter
import app.im.binding.RefreshListBinding
import app.im.event.IMLog
import app.im.service.PiMikeService
import com.bytedance.android.pi.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ApplyListDialog(
  val roomId: Long
) : BottomSheetDialogFragment(), View.OnClickListener {
  lateinit var binding: RefreshListBinding
  lateinit var daisApplyAdapter: RtcApplyAdapter
  /**
   * A value of -1 means no page has loaded yet. For example, the first call sends -1 and replaces
   * the list, and later calls send the cursor from the previous response and append to the list.
   */
  var nextCursor: Long = -1

  override fun onClick(v: View?) {
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // DialogFragment needs setStyle before the dialog is created, and onCreate runs before that.
    setStyle(STYLE_NORMAL, R.style.dais_apply_list_dialog)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    val rootView =
      inflater.inflate(R.layout.dialog_im_rtc_dias_applylist, container, false)
    // Each lookup throws with the resource name if the layout lacks the view, so a mismatched
    // layout fails here rather than later.
    val recyclerView =
      rootView.findViewById<RecyclerView?>(R.id.recycler_view)
        ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.recycler_view)}")
    val refreshLayout =
      rootView.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)
        ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.refresh_layout)}")
    val tipTv =
      rootView.findViewById<TextView?>(R.id.tip_tv)
        ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(R.id.tip_tv)}")



    // The cast requires the layout's root to be a FrameLayout; any other root throws
    // ClassCastException.
    binding = RefreshListBinding(rootView as FrameLayout, recyclerView, refreshLayout, tipTv)
    // The list and the empty text stay hidden until the first response decides which one to show.
    // Pull-to-refresh stays off, and load-more is turned on only when a response reports hasMore.
    binding.refreshLayout.visibility = View.GONE
    binding.textEmpty.visibility = View.GONE
    binding.refreshLayout.setEnableRefresh(false)
    binding.refreshLayout.setEnableLoadMore(false)
    binding.refreshLayout.setOnLoadMoreListener(RefreshListener(this))

    daisApplyAdapter = RtcApplyAdapter(roomId)
    binding.recyclerView.adapter = daisApplyAdapter
    binding.recyclerView.layoutManager =
      LinearLayoutManager(
        context,
        RecyclerView.VERTICAL,
        false
      )
    // Row click callbacks go to the presenter, which reads roomId and this adapter back from the
    // dialog.
    daisApplyAdapter.presenter = ApplyListenerAdapter(this)
    // This request runs with nextCursor still at -1, so it loads the first page.
    loadApplyList()

    return binding.root
  }

  fun loadApplyList() {
    // The coroutine is tied to the fragment's lifecycle, so it is cancelled when that lifecycle is
    // destroyed.
    lifecycleScope.launch {
      try {
        val response = PiMikeService.getApplyingRostrumList(
          roomId, nextCursor
        )
        // A null response or a non-zero code changes nothing, so the cursor and the visible views
        // keep their previous state.
        withContext(Dispatchers.Main) {
          if (response != null && response.baseResp?.code == 0) {
            // a negative cursor means the first page: replace the list
            if (nextCursor < 0) {
              // The per-user status and request maps are cleared with the rows, so state from an
              // earlier list does not carry over to the new one.
              daisApplyAdapter.users.clear()
              daisApplyAdapter.users.addAll(response.userInfos)
              daisApplyAdapter.statusByUser.clear()
              daisApplyAdapter.requestedUids.clear()
              daisApplyAdapter.notifyDataSetChanged()
              if (response.userInfos.isEmpty()) {
                binding.textEmpty.visibility = View.VISIBLE
                binding.refreshLayout.visibility = View.GONE
              } else {
                binding.textEmpty.visibility = View.GONE
                binding.refreshLayout.visibility = View.VISIBLE
              }
            } else {
              daisApplyAdapter.users.addAll(response.userInfos)
              daisApplyAdapter.notifyDataSetChanged()
            }
            // The cursor moves forward only on success, so after a failed request the next call
            // asks for the same page again.
            nextCursor = response.nextCursor
            binding.refreshLayout.setEnableLoadMore(response.hasMore)
          }
        }
      } catch (t: Exception) {
        // Failures are only logged, and the views are left as they were.
        IMLog.logErrorWithThrowable("DiasApplyListDialog", "getApplyList error", t)
      }
    }
  }

}
