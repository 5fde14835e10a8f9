/*
 * Hosts the head-icon setup step: a gesture tab and a background tab over one preview. A presenter
 * holds the shared state: the selected colour index, the grid items and the bound view.
 * onCreateView wires the clicks and restores the current account's saved background colour or
 * custom image, then opens on the gesture tab. Tapping the first grid cell opens the gallery. The
 * picked photo goes through the crop contract registered in onCreate, and the cropped uri comes
 * back through onPhotoSelected.
 */
package app.profile.setup.headicon

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.cache.CommonSpStore
import app.hybrid.monitor.util.CommonUtils
import app.profile.impl.UserInfoManager
import app.profile.binding.ProfileFragmentCreateHeadIconBinding
import app.profile.setup.ProfileSetupFragment
import app.profile.setup.SetupStepFragment
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.transition.Transition
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.gallery.MediaStoreData
import gallery.picker.ImagePickerDialog
import gallery.picker.ImagePickerListener
import kotlinx.coroutines.launch

class CreateHeadIconFragment : SetupStepFragment() {

    internal lateinit var binding: ProfileFragmentCreateHeadIconBinding
    internal lateinit var presenter: CreateHeadIconPresenter
    internal lateinit var adapter: HeadIconAdapter
    internal lateinit var cropLauncher: ActivityResultLauncher<Pair<Uri?, Any>>

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CreateHeadIconPresenter(this)
        // Registered in onCreate because result launchers have to be registered before the
        // fragment is started.
        cropLauncher = registerForActivityResult(HeadIconCropContract(), PhotoSelectedObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.profile_fragment_create_head_icon, container, false)
        binding = ProfileFragmentCreateHeadIconBinding.bind(rootView)
        // Rebinds the presenter on every view creation, so it works on the current layout rather
        // than an older one.
        presenter.model = binding

        CommonUtils.applyFragmentTitleBarMargin(
            this,
            binding.btnBack,
            binding.title
        )

        // One handler, with a 300 ms delay, is shared by back, both tabs and OK.
        val clickHandler = BgClickHandler(lifecycleScope, 300, this)
        // Back only appears when the setup parent can go back; the cast throws if the parent is
        // some other fragment type.
        if ((requireParentFragment() as ProfileSetupFragment).canGoBack()) {
            binding.btnBack.setOnClickListener(clickHandler)
        } else {
            binding.btnBack.visibility = View.GONE
        }
        binding.tabGesture.setOnClickListener(clickHandler)
        binding.tabBackground.setOnClickListener(clickHandler)
        binding.btnOk.setOnClickListener(clickHandler)

        binding.tabGesture.isSelected = true

        // Tags each gesture child with its position and makes the presenter its click listener.
        presenter.gestureViews = binding.gestures.children.mapIndexed { index, view ->
            view.tag = index
            view.setOnClickListener(presenter)
            view
        }.toList()

        // Launched in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed.
        presenter.fragment.lifecycleScope.launch {
            presenter.initDefaultGesture()
        }

        // Item 0 is the customize item: a picture from the gallery instead of a colour.
        adapter = HeadIconAdapter(presenter.gestureItems) {
            if (it == 0) pickBackgroundPhoto() else selectBackground(it)
        }
        binding.backgroundList.adapter = adapter
        binding.backgroundList.layoutManager = GridLayoutManager(requireContext(), 3)
        val uid = CommonUtils.readAccountLongValue()
        val bgColor = CommonSpStore.instance.getInt("profile.bg_color$uid", 0)
        // A stored 0 (Color.TRANSPARENT, what a custom background image saves) with a saved
        // background loads that image; otherwise a colour not in HeadIconUtils.colors, or nothing
        // saved, falls back to the first colour.
        var index = DEFAULT_INDEX
        // Example: bgColor 0 with a saved headIconBg gives index -1, which loads that image.
        // bgColor 0 with nothing saved, or a colour missing from the list, keeps index 0. The
        // colour's list position is used directly as the adapter position.
        val position = if (bgColor == 0) -1 else HeadIconUtils.colors.indexOf(bgColor)
        if (position >= 0 || UserInfoManager.getCachedUserInfo().headIconBg.isNotEmpty() && bgColor == 0) {
            index = position
        }
        if (index < 0) {
            loadBackgroundImage(Uri.parse(UserInfoManager.getCachedUserInfo().headIconBg))
        } else {
            selectBackground(index)
        }
        // Ends on the gesture tab, applying both tabs' visibility and text colours.
        setGestureTabSelected(true)
        return binding.root
    }

    /**
     * Opens the gallery picker; the picked picture goes to the crop page under the head icon.
     */
    private fun pickBackgroundPhoto() {
        ImagePickerDialog.newInstance(getString(R.string.profile_create_head_icon_tab_background), object : ImagePickerListener {
            // The picked media object is passed on to the crop contract, which casts it to
            // Parcelable.
            override fun onImageSelected(media: MediaStoreData) = cropLauncher.launch(Pair(presenter.headIconUri, media))
            override fun onCancel() = Unit
        }).show(childFragmentManager, null)
    }

    /**
     * Shows a cropped custom background picked by the user.
     */
    fun onPhotoSelected(uri: Uri) {
        loadBackgroundImage(uri)
    }

    /**
     * Moves the single selection mark: clears the old cell (skipped when the stored index is
     * negative) and marks the new one. It then paints the new colour behind the head icon and
     * drops any custom background. Tapping the already-selected cell does nothing.
     */
    internal fun selectBackground(position: Int) {
        val index = presenter.bgColorIndex
        if (position != index) {
            if (index >= 0) {
                presenter.gestureItems[index].isSelected = false
                adapter.notifyItemChanged(index)
            }
            presenter.gestureItems[position].isSelected = true
            adapter.notifyItemChanged(position)
            presenter.bgColorIndex = position
            presenter.fragment.binding.headIcon.setImageBackground(ColorDrawable(presenter.gestureItems[position].color))

            presenter.clearCustomBg()
        }
    }

    /**
     * true shows the gesture panel and gives its tab colour B1; false shows the colour grid and
     * gives the background tab B1, the other tab B2.
     */
    internal fun setGestureTabSelected(selected: Boolean) {
        binding.gesturesContainer.visibility = if (selected) View.VISIBLE else View.GONE
        binding.tabGesture.isSelected = selected
        binding.backgroundList.visibility = if (selected) View.GONE else View.VISIBLE
        binding.tabBackground.isSelected = !selected
        val b1 = ResourcesCompat.getColor(resources, R.color.B1, null)
        val b2 = ResourcesCompat.getColor(resources, R.color.B2, null)
        if (selected) {
            binding.tabGesture.setTextColor(b1)
            binding.tabBackground.setTextColor(b2)
        } else {
            binding.tabGesture.setTextColor(b2)
            binding.tabBackground.setTextColor(b1)
        }
    }

    private fun loadBackgroundImage(uri: Uri) {
        // Bypasses Glide's memory cache but keeps the disk cache. The result is set as the head
        // icon's background, unlike BgImageTarget, which sets its image.
        val requestBuilder = CommonUtils.getImageRequestManagerFromFragment(this).asDrawable().load(uri)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        requestBuilder.into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                binding.headIcon.setImageBackground(resource)
            }
        })
    }
}
