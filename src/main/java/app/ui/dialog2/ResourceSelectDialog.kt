/*
 * Builds a dialog anchored to the bottom of the screen that lists episode numbers in a five-column
 * grid and hands the tapped number to the builder's onSelected callback. The Builder collects the
 * title, episodes, callback and cancel flag. create() passes the builder itself, and onCreate
 * reads its fields to size the header, fill the grid and wire the listener. A tap runs the
 * callback and then dismisses the dialog.
 */
package app.ui.dialog2

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.android.pi.R
import com.gyf.immersionbar.ImmersionBar
import app.hybrid.monitor.util.CommonUtils
import app.ui.dialog.BaseBindingDialog
import app.ui.layout.RecyclerPageBinding
import android.content.Context

internal class ResourceSelectDialog(
    private val hostContext: Context,
    private val builder: Builder
) : BaseBindingDialog<RecyclerPageBinding>(hostContext, ResourceSelectDialogInflater) {

    private var episodeAdapter: EpisodeAdapter? = null

    override fun applyNavigationBar() {
        // hostContext must be an Activity here, because it is cast for the navigation bar styling.
        ImmersionBar.with(hostContext as Activity, this).navigationBarColor(R.color.white).init()
    }

    override fun adjustWindowToScreen() {
        setCanceledOnTouchOutside(true)
        super.adjustWindowToScreen()
        // Gravity is set after the base adjustment, so the window ends up anchored to the bottom.
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val scale = 0.6
        // The header is capped at 60% of the screen height including the navigation bar; for
        // example, 2400 px gives (2400 * 0.6).toInt() = 1440.
        val headerHeightLimit = (CommonUtils.getScreenHeightWithNavBar() * scale).toInt()
        binding.headerLayout.apply {
            val oldParams = layoutParams
            layoutParams = oldParams.apply {
                height = headerHeightLimit
            }
        }

        binding.emptyView.setText(builder.title)

        val episodes = builder.episodes
        // With no episodes the adapter stays null, the grid shows nothing and no selection
        // listener is wired.
        if (episodes != null) {
            episodeAdapter = EpisodeAdapter(hostContext, episodes)
        }
        binding.recyclerView.apply {
            adapter = episodeAdapter
            layoutManager = GridLayoutManager(hostContext, 5).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }
        episodeAdapter?.apply {
            listener = object : EpisodeAdapter.EpisodeSelectListener {
                override fun onEpisodeSelected(episode: Int?) {
                    // With no onSelected callback, a tap does nothing and the dialog stays open.
                    builder.onSelected?.let {
                        if (episode != null) {
                            it.invoke(episode)
                            dismiss()
                        }
                    }
                }
            }
        }
        if (builder.showCancelButton) {
            binding.rootView.setOnClickListener(DialogDismissListener(this))
        }
    }

    class Builder(val context: Context) {
        var episodes: List<Int>? = null
        var title: String? = null
        var showCancelButton: Boolean = false
        var onSelected: ((Int) -> Unit)? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setEpisodes(episodes: List<Int>): Builder {
            this.episodes = episodes
            return this
        }

        fun setShowCancelButton(showCancelButton: Boolean): Builder {
            this.showCancelButton = showCancelButton
            return this
        }

        fun setOnSelected(onSelected: (Int) -> Unit): Builder {
            this.onSelected = onSelected
            return this
        }

        /**
         * The dialog keeps the builder and reads its fields in onCreate, so builder changes made
         * before the dialog is first shown still take effect.
         */
        fun create(): ResourceSelectDialog = ResourceSelectDialog(context, this)
    }
}
