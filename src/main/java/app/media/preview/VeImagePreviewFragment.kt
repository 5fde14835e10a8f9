/*
 * Extends the image preview pager with an entry point for editing an image and a strip of chosen
 * images (ChosenImageListView). Page changes, taps on the strip and page-load callbacks all lead
 * to the strip's selection and to updateEditButtonState, so the pager position and the strip
 * highlight stay in step. A tap on the edit button checks the selection limit and whether the
 * image can be edited, then loads its orientation asynchronously. LocalImageCallback then resolves
 * the editor activity through the scheme router and starts it for result with request code 1.
 * onActivityResult puts the edited path in place of the old one in the page lists and the strip,
 * caches an ImageInfo per pager index and may auto-select the image. finishWithResult merges the
 * cached edit flags into one analytics event.
 */
package app.media.preview

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.media.album.MediaContentUris.ImageInfo
import j.g.e0.media.loader.LoadCallback
import j.g.e0.media.loader.OwnerInfo
import j.g.e0.media.loader.WeakHolder
import app.mediachooser.image.ImagePreviewFragment.LoadListener
import app.net.probe.PluginInstallUtils
import j.g.e0.media.loader.OrientationLoadExecutor
import app.scheme.SchemeRouteBuilder
import app.scheme.SchemeRouter
import app.handler.PushUtils
import app.ui.util.DebouncedClickListener
import app.ui.util.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.bytedance.mediachooser.image.views.ChosenImageListView
import com.bytedance.ugc.publishmediamodel.Image
import com.ss.android.common.lib.AppLogNewUtils
import net.ViewUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnImageSelectListener so that a tap on a strip item moves the pager to the same path.
 */
class VeImagePreviewFragment : ImagePreviewFragment(), ChosenImageListView.OnImageSelectListener {
    private var startEditView: View? = null
    /**
     * The chosen-image strip. It stays null until initViews finds it, so every use goes through a
     * null-safe call or an early return.
     */
    private var selectedImageList: ChosenImageListView? = null
    /**
     * True between onChosenListShow and onChosenListHide. While it is true, onActivityResult does
     * not auto-select the edited image.
     */
    private var scrolling = false
    /**
     * Set before OrientationLoadExecutor.executeAsync; further taps are ignored while it is true.
     */
    var editInProgress = false
    private var hintView: TextView? = null
    /**
     * Raw JSON text from the "gd_ext_json" argument. It is parsed again at each use, and a null or
     * invalid value falls back to an empty JSONObject.
     */
    private var extraJson: String? = null
    /**
     * While true, setEditButtonVisible hides the button whatever it is asked to do.
     */
    private var previewBanEdit = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Forces the bottom tools to be visible after the base setup. The bounds check below skips
        // the prefetch when selectedIndex is -1 or past the end of the list.
        ViewUtils.setVisibilityIfChanged(bottomToolsLayout, View.VISIBLE)
        if (imagesList.size > selectedIndex && selectedIndex >= 0) {
            val path = imagesList[selectedIndex]
            selectedImageList?.prefetchImage(path)
        }
    }

    /**
     * Out-of-range positions are ignored. The strip is scrolled only when the path is already
     * chosen, because its item order follows selectedImages, so indexOf gives the strip position.
     */
    override fun onPositionChanged(position: Int) {
        if (position >= 0 && position < imagesList.size) {
            val path = imagesList[position]
            selectedImageList?.setSelect(path)
            val index = selectedImages.indexOf(path)
            if (index >= 0) {
                selectedImageList?.smoothScrollToPosition(index)
            }

            selectedImageList?.prefetchImage(path)
            // This has an effect only if selectedIndex already equals position, because
            // updateEditButtonState returns early for any other page.
            updateEditButtonState(position)
        }
    }

    override fun onChosenListShow() {
        scrolling = true
    }

    override fun onChosenListHide() {
        scrolling = false
    }

    /**
     * Maps a strip path back to its pager index and jumps there without animation. A path that is
     * not in imagesList gives -1 and is ignored. The strip index argument is not used.
     */
    override fun onImageSelected(path: String, index: Int) {
        val pagerIndex = imagesList.indexOf(path)
        if (pagerIndex >= 0 && imagesList.size > pagerIndex) {
            viewPager.setCurrentItem(pagerIndex, false)
        }
    }

    /**
     * Reacts to a loaded image only by refreshing the edit button for that position.
     */
    fun onImageLoaded(position: Int, image: Image?) {
        updateEditButtonState(position)
    }

    fun isScrolling(): Boolean {
        return scrolling
    }

    /**
     * Always reports a right margin of 0, whatever the context or text.
     */
    override fun getRightMargin(context: Context?, hasText: Boolean): Int {
        return 0
    }

    /**
     * The ban flag is read before the views exist, so setEditButtonVisible here does nothing while
     * startEditView is null. Later calls still honour previewBanEdit.
     */
    override fun readArguments() {
        super.readArguments()
        previewBanEdit = arguments?.getBoolean("key_preview_ban_image_edit", false) ?: false
        if (previewBanEdit) {
            setEditButtonVisible(false)
        }
        // Stays null when there are no arguments; each place that reads it calls orEmpty before
        // parsing.
        extraJson = arguments?.getString("gd_ext_json", "")
    }

    override fun initViews(root: View) {
        super.initViews(root)

        // Looks up the strip, the hint text and the edit button in the inflated root. Registering
        // this fragment as listener lets strip taps call onImageSelected.
        selectedImageList = root.findViewById(R.id.ve_image_edit_image_list)
        hintView = root.findViewById(R.id.veimage_edit_text_view)
        selectedImageList?.onImageSelectListener = this
        startEditView = root.findViewById(R.id.start_ve_image_edit)
        startEditView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onClicked(v: View?) {
                // closing comes from the base class; taps during the close are dropped.
                if (closing) return

                val size = imagesList.size
                // In multi-select mode an image that is not yet chosen cannot be edited once
                // selectedImages.size reaches maxImageCount. For example, with a maximum of 9 and
                // 9 chosen, a tap on an unchosen page shows most_select formatted with 9 and
                // returns.
                if (selectedIndex >= 0 && size > selectedIndex) {
                    val currentPath = imagesList[selectedIndex]
                    val contains = selectedImages.contains(currentPath)
                    if (!contains && multiSelect && selectedImages.size == maxImageCount) {
                        val string = getString(R.string.most_select)
                        val text = String.format(string, maxImageCount)
                        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
                        return
                    }
                }

                val item = pagerAdapter.getItemAt(selectedIndex)
                val image = item as? Image
                if (image != null) {
                    // The zoomEnabled entry for the image decides the branch. false and a missing
                    // entry (null) each show a long toast, and only true goes on to the size
                    // check.
                    when(pagerAdapter.zoomEnabled.get(image)) {
                        false -> ToastUtils.show(getContext(), "gif图不能进行编辑", Toast.LENGTH_LONG)
                        null -> ToastUtils.show(getContext(), "该图片不支持编辑", Toast.LENGTH_LONG)
                        else -> {
                            // Only images with positive width and height go on; zero means the
                            // size is not known.
                            if (image.width > 0 && image.height > 0) {
                                var path: String? = null
                                // If selectedIndex is out of range, the exception is swallowed and
                                // path stays null, so nothing is started.
                                try {
                                    path = imagesList[selectedIndex]
                                } catch (e: Exception) {
                                    // do nothing
                                }
                                // The flag is set before the asynchronous load starts, so a second
                                // tap during the load cannot start a second editor. The callback
                                // holds the fragment through WeakHolder.
                                if (path != null && path.isNotEmpty() && !editInProgress) {
                                    editInProgress = true
                                    OrientationLoadExecutor.executeAsync(path, LocalImageCallback(this@VeImagePreviewFragment))
                                }
                            } else {
                                ToastUtils.show(getContext(), "该图片不支持编辑", Toast.LENGTH_LONG)
                            }
                        }
                    }
                }
            }
        })

        // previewFrom 0 is single mode. There the strip is filled from selectedImages and the
        // current path is highlighted. The edit button starts visible, and updateEditButtonState
        // later only dims it. In other modes the button starts hidden until updateEditButtonState
        // shows it.
        if (isSingleMode()) {
            setEditButtonVisible(true)
            selectedImageList?.setData(selectedImages)
            val size = imagesList.size
            if (size > selectedIndex && selectedIndex >= 0) {
                val path = imagesList[selectedIndex]
                selectedImageList?.setSelect(path)

                val index = selectedImages.indexOf(path)
                if (index >= 0) {
                    selectedImageList?.smoothScrollToPosition(index)
                }
            }
        } else {
            setEditButtonVisible(false)
        }

        // Width, height and zoomEnabled are reliable only after a page loads, so each load of the
        // current page refreshes the edit button. Loads of off-screen pages are ignored.
        pagerAdapter.pageLoadListeners.add(object : LoadListener {
            override fun onPageLoaded(position: Int, success: Boolean) {
                if (position == viewPager.currentItem) {
                    updateEditButtonState(position)
                }
            }
        })

        // Starts from the extra JSON, or from an empty object if it is missing or invalid. The put
        // calls below overwrite any owner or entrance keys it already has before
        // "image_preview_show" is logged.
        val ttIm = try {
            JSONObject(extraJson.orEmpty())
        } catch (e: Exception) {
            JSONObject()
        }

        ttIm.put("multi_publisher_type", getOwnerKey())
        ttIm.put("entrance", getEntrance())
        AppLogNewUtils.onEventV3("image_preview_show", ttIm)
    }

    /**
     * Uses INVISIBLE rather than GONE, so the button keeps its space in the layout when hidden.
     */
    fun setEditButtonVisible(visible: Boolean) {
        if (previewBanEdit) {
            startEditView?.visibility = View.INVISIBLE
        } else {
            startEditView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    fun isSingleMode(): Boolean {
        return this.previewFrom == 0
    }

    /**
     * After the base reset, the hint text goes back to the normal default typeface.
     */
    override fun resetTypeface() {
        super.resetTypeface()
        hintView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    /**
     * Called after a path joins the selection, including from onActivityResult. It highlights the
     * path and appends it to the strip data. If the strip was empty beforehand, the animator is
     * restarted from 0 to 1. Once more than 2 items are chosen, the strip scrolls to the last one;
     * with 3 items it scrolls to index 2.
     */
    override fun onPathChanged(path: String?) {
        if (selectedImageList == null) {
            return
        }

        if (path != null) {
            selectedImageList?.setSelect(path)
            if (selectedImageList?.chosenAdapter?.datas.isNullOrEmpty()) {
                selectedImageList?.animator?.cancel()
                selectedImageList?.animator?.setFloatValues(0f, 1f)
                selectedImageList?.animator?.start()
            }
            val datas = selectedImageList?.chosenAdapter?.datas
            datas?.add(path)
            selectedImageList?.chosenAdapter?.notifyDataSetChanged()
            if (selectedImageList != null && selectedImageList!!.getChosenCount() > 2) {
                selectedImageList!!.smoothScrollToPosition(selectedImageList!!.getChosenCount() - 1)
            }
        }
    }

    /**
     * Adds the edited-image cache to the result intent under "extra_edited_images_image_info", on
     * top of the base attachments.
     */
    override fun putAttachments(resultIntent: Intent) {
        super.putAttachments(resultIntent)
        resultIntent.putExtra("extra_edited_images_image_info", this.imageInfoCache)
    }

    /**
     * After the base finish, merges the edit flags of every cached ImageInfo. A boolean is true if
     * any image set it. Filter names are joined with commas in iteration order: filters "A" then
     * "B" give "A,B". The last non-empty sticker wins. with_edit is true when any flag or text is
     * set. Nothing is logged without arguments.
     */
    override fun finishWithResult(resultCode: Int) {
        super.finishWithResult(resultCode)
        val arguments = arguments
        if (arguments != null) {
            // 抛出编辑事件
            val ble = imageInfoCache
            val ownerKey = getOwnerKey()
            val entrance = getEntrance()

            val ttIm = Bundle()

            var isEdit = false
            var fitlerName = ""
            var picturesticker = ""
            var isCut = false
            var isWords = false
            var isPens = false
            var isMosaic = false
            // Only the ImageInfo values are used; the pager-index keys are ignored.
            for ((_, image) in ble) {
                // Invalid or missing extra text gives an empty object, so optBoolean returns false
                // and optString returns "" for every key.
                val imageExtra = try {
                    JSONObject(image.extra)
                } catch (e: Exception) {
                    JSONObject()
                }

                val keyCut = imageExtra.optBoolean("with_cut")
                val keyFilter = imageExtra.optString("with_filter")
                val keyWords = imageExtra.optBoolean("with_words")
                val keyPens = imageExtra.optBoolean("with_pens")
                val keyMosaic = imageExtra.optBoolean("with_mosaic")
                val keyPicturesticker = imageExtra.optString("with_picturesticker")

                if (keyCut) {
                    isCut = keyCut
                }

                if (keyFilter.isNotEmpty()) {
                    fitlerName = if (fitlerName.isNotEmpty()) {
                        "$fitlerName,$keyFilter"
                    } else {
                        keyFilter
                    }
                }
                if (keyWords) {
                    isWords = keyWords
                }
                if (keyPens) {
                    isPens = keyPens
                }
                if (keyMosaic) {
                    isMosaic = keyMosaic
                }
                if (keyPicturesticker.isNotEmpty()) {
                    picturesticker = keyPicturesticker
                }
            }

            if (isCut || fitlerName.isNotEmpty() || isWords || picturesticker.isNotEmpty() || isMosaic || isPens) {
                isEdit = true
            }

            // Owner and entrance are added only when they are non-empty, while the edit flags are
            // always written.
            if (ownerKey.isNotEmpty()) {
                ttIm.putString("multi_publisher_type", ownerKey)
            }
            if (entrance.isNotEmpty()) {
                ttIm.putString("entrance", entrance)
            }
            // Boolean flags are stored as strings through PluginInstallUtils.toFlagString.
            ttIm.putString("with_edit", PluginInstallUtils.toFlagString(isEdit))
            ttIm.putString("with_cut", PluginInstallUtils.toFlagString(isCut))
            ttIm.putString("with_filter", fitlerName)
            ttIm.putString("with_words", PluginInstallUtils.toFlagString(isWords))
            ttIm.putString("with_pens", PluginInstallUtils.toFlagString(isPens))
            ttIm.putString("with_mosaic", PluginInstallUtils.toFlagString(isMosaic))
            ttIm.putString("with_picturesticker", picturesticker)

            var extJson: JSONObject? = null
            // JSONObject of an empty string throws, so a missing extra JSON leaves extJson null
            // and nothing is merged from it.
            try {
                extJson = JSONObject(extraJson.orEmpty())
            } catch (e: Exception) {
                // do nothing
            }

            val inputExt = JSONObject()
            // Copies the Bundle into JSON. putOpt skips null values, and keys that fail are
            // dropped one by one.
            for (key in ttIm.keySet()) {
                try {
                    inputExt.putOpt(key, ttIm.get(key))
                } catch (e: JSONException) {
                    // do nothing
                }
            }

            // The extra JSON keys are copied last, so a key with the same name, such as entrance,
            // overrides the value computed above.
            if (extJson != null) {
                val keys = extJson.keys()
                if (keys != null) {
                    while (keys.hasNext()) {
                        val key: String = keys.next()
                        inputExt.putOpt(key, extJson.opt(key))
                    }
                }
            }

            AppLogNewUtils.onEventV3("publish_pic_upload", inputExt)
        }
    }

    /**
     * Returns "" when the arguments or the "owner_key" entry are missing.
     */
    fun getOwnerKey(): String {
        return arguments?.let {
            it.getString("owner_key", "")
        }.orEmpty()
    }

    /**
     * Acts only on the current page. An image is editable when zoomEnabled is exactly true and
     * both sides are between 1 and the limit from GlobalSettings.timeoutMillis.
     */
    fun updateEditButtonState(position: Int) {
        // Only the page at selectedIndex may change the button, so late loads of other pages
        // cannot change it.
        if (position != selectedIndex) {
            return
        }

        val maxSize = GlobalSettings.timeoutMillis
        val item = pagerAdapter.getItemAt(position)
        val image = item as? Image
        // Items that are not an Image leave the button as it is.
        if (image != null) {
            if (pagerAdapter.zoomEnabled.get(image) == true && image.width <= maxSize && image.height <= maxSize && image.width > 0 && image.height > 0) {
                // Single mode only dims the button to alpha 0.5 instead of hiding it, so a tap
                // still reaches the click handler, which explains the refusal with a toast. Other
                // modes show or hide the button.
                if (isSingleMode()) {
                    this.startEditView?.alpha = 1.0f
                } else {
                    setEditButtonVisible(true)
                }
            } else {
                if (isSingleMode()) {
                    this.startEditView?.alpha = 0.5f
                } else {
                    setEditButtonVisible(false)
                }
            }
        }
    }

    /**
     * Restores the strip only when it holds chosen items, so an empty strip stays transparent.
     * Passing false makes it fully transparent and disables it.
     */
    override fun setToolsAlpha(alpha: Boolean) {
        super.setToolsAlpha(alpha)
        if (alpha) {
            if ((this.selectedImageList?.getChosenCount() ?: 0) > 0) {
                this.selectedImageList?.alpha = 1.0f
                this.selectedImageList?.isEnabled = true
            }
        } else {
            this.selectedImageList?.alpha = 0.0f
            this.selectedImageList?.isEnabled = false
        }
    }

    /**
     * A true argument sets the top and bottom bars to GONE, and false sets them to VISIBLE. The
     * strip follows the same rule, but only in single mode and only when it has chosen items.
     */
    override fun setToolsVisible(visible: Boolean) {
        ViewUtils.setVisibilityIfChanged(topToolsLayout, if (visible) View.GONE else View.VISIBLE)
        ViewUtils.setVisibilityIfChanged(bottomToolsLayout, if (visible) View.GONE else View.VISIBLE)
        if (isSingleMode()) {
            if ((this.selectedImageList?.getChosenCount() ?: 0) > 0) {
                ViewUtils.setVisibilityIfChanged(this.selectedImageList, if (visible) View.GONE else View.VISIBLE)
            }
        }
    }

    /**
     * Removes the path from the strip while it has more than one item. With one item or none, it
     * only runs the animator from 1 to 0 and leaves the data as it is; for example, removing the
     * last chosen image plays the animation only.
     */
    override fun onPathAdded(path: String?) {
        if (selectedImageList == null) {
            return
        }

        if (path != null) {
            if (selectedImageList?.chosenAdapter?.datas?.size ?: 0 > 1) {
                selectedImageList?.chosenAdapter?.datas?.remove(path)
                selectedImageList?.chosenAdapter?.notifyDataSetChanged()
            } else {
                selectedImageList?.animator?.cancel()
                selectedImageList?.animator?.setFloatValues(1f, 0f)
                selectedImageList?.animator?.start()
            }
        }

    }

    /**
     * Handles only successful results with request code 1, the code LocalImageCallback passes
     * through OwnerInfo's position.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }


        if (requestCode == 1 && data != null) {
            if (selectedIndex < 0) {
                return
            }

            // Without an edited path, no list or cache changes.
            val resultPath = data.getStringExtra("extra_ve_image_edit_result")
            if (resultPath.isNullOrEmpty()) {
                return
            }

            val width = data.getIntExtra("extra_ve_edited_images_width", 0)
            val height = data.getIntExtra("extra_ve_edited_images_height", 0)

            // path is the image the page showed before the edit. It is captured before imagesList
            // is updated below.
            var path: String? = null
            if (selectedIndex < imagesList.size) {
                path = imagesList[selectedIndex]
            }

            if (!path.isNullOrEmpty()) {
                // Earlier edit flags of this path are copied into the result intent, so edits
                // build up over editor passes: a cut in the first pass and words in the second
                // leave both true. An earlier filter or sticker is used only when the editor
                // returned none.
                val attachment = findAttachment(path)
                if (attachment != null) {
                    val extraJsonObj = try {
                        JSONObject(attachment.extra)
                    } catch (e: Exception) {
                        JSONObject()
                    }
                    val keyEdit = extraJsonObj.optBoolean("with_edit")
                    val keyCut = extraJsonObj.optBoolean("with_cut")
                    val keywords = extraJsonObj.optBoolean("with_words")
                    val keyPens = extraJsonObj.optBoolean("with_pens")
                    val keyMosaic = extraJsonObj.optBoolean("with_mosaic")
                    val keyFilter = extraJsonObj.optString("with_filter", "")
                    val keyPicturesticker = extraJsonObj.optString("with_picturesticker")
                    if (keyEdit) {
                        data.putExtra("with_edit", keyEdit)
                    }
                    if (keyCut) {
                        data.putExtra("with_cut", keyCut)
                    }
                    // 不能覆盖外部设置的 with_filter 参数
                    if (data.getStringExtra("with_filter").isNullOrEmpty()) {
                        data.putExtra("with_filter", keyFilter)
                    }
                    if (keywords) {
                        data.putExtra("with_words", keywords)
                    }
                    if (keyPens) {
                        data.putExtra("with_pens", keyPens)
                    }
                    if (keyMosaic) {
                        data.putExtra("with_mosaic", keyMosaic)
                    }
                    // 不能覆盖外部设置的贴纸参数
                    if (data.getStringExtra("with_picturesticker").isNullOrEmpty()) {
                        data.putExtra("with_picturesticker", keyPicturesticker)
                    }
                }
            }

            // Builds the cache entry from the merged intent. A missing boolean becomes false, a
            // missing filter becomes a fixed placeholder string, and a missing sticker becomes "".
            val info = ImageInfo().apply {
                this.imagePath = resultPath
                this.imageWidth = width
                this.imageHeight = height

                //写入extra
                val extra = JSONObject()

                var keyEdit: Boolean? = false
                if (data.getBooleanExtra("with_edit", false)) {
                    keyEdit = true
                }
                extra.put("with_edit", keyEdit)

                var keyCut: Boolean? = false
                if (data.getBooleanExtra("with_cut", false)) {
                    keyCut = true
                }
                extra.put("with_cut", keyCut)

                val keyFilter = data.getStringExtra("with_filter")
                extra.put("with_filter", keyFilter ?: "无")

                var keyWords: Boolean? = false
                if (data.getBooleanExtra("with_words", false)) {
                    keyWords = true
                }
                extra.put("with_words", keyWords)

                var keyPens: Boolean? = false
                if (data.getBooleanExtra("with_pens", false)) {
                    keyPens = true
                }
                extra.put("with_pens", keyPens)

                var keyMosaic: Boolean? = false
                if (data.getBooleanExtra("with_mosaic", false)) {
                    keyMosaic = true
                }
                extra.put("with_mosaic", keyMosaic)

                val pictureStickValue = data.getStringExtra("with_picturesticker")
                extra.put("with_picturesticker", pictureStickValue ?: "")
                this.extra = extra.toString()
            }

            // fromImage records the image that was edited. originImage is taken from the
            // attachment when one exists, so repeated edits keep pointing at the first source;
            // otherwise it is the edited path itself.
            if (!path.isNullOrEmpty()) {
                val attachment = findAttachment(path)
                info.fromImage = path
                if (attachment == null) {
                    info.originImage = path
                } else {
                    info.originImage = attachment.originImage
                }
            }

            // Keyed by pager index, so editing the same page again replaces the earlier entry.
            imageInfoCache.put(selectedIndex, info)


            if (path != null) {
                // For a path that was already chosen, the edited path takes its place in
                // selectedImages. previewFrom 3 uses selectedIndex as the position, while other
                // modes look the path up.
                if (selectedImages.contains(path)) {
                    //如果被选中过，更新
                    val index = if (previewFrom == 3) selectedIndex else selectedImages.indexOf(path)
                    if (index >= 0 && selectedImages.size > index) {
                        selectedImages[index] = resultPath
                    }

                    info.isSelect = false

                    selectedImageList?.apply {
                        if (index >= 0 && chosenAdapter.datas.size > index) {
                            val oldPath = chosenAdapter.datas[index]
                            // Moves the strip highlight to the new path if the replaced item was
                            // the highlighted one.
                            if (oldPath == chosenAdapter.selectedPath) {
                                chosenAdapter.selectedPath = resultPath
                            }
                            chosenAdapter.datas[index] = resultPath
                            chosenAdapter.notifyItemRangeChanged(index, 1, null)
                        }
                    }
                } else {
                    info.isSelect = false

                }
            }

            // The pager's path list and large-image list both get the edited file before
            // notifyAdapterChanged redraws the pages.
            if (selectedIndex < imagesList.size) {
                imagesList[selectedIndex] = resultPath
            }

            if (selectedIndex < largeImages.size) {
                largeImages[selectedIndex] = PluginInstallUtils.createImageFromPath(resultPath)
            }

            notifyAdapterChanged()

            // Auto-selection is skipped for previewFrom 3 and while the strip is showing. path
            // here is already the edited path, so it is added only if it is not chosen and the
            // count is below maxImageCount. Single-select first clears the old choice.
            if (previewFrom != 3 && !scrolling) {
                val size = imagesList.size
                when {
                    selectedIndex in 0 until size -> {
                        val path = imagesList[selectedIndex]
                        if (!selectedImages.contains(path) && selectedImages.size < maxImageCount) {
                            if (!multiSelect) {
                                selectedImages.clear()
                            }
                            updateCheckbox(true, true)
                            selectCountView.visibility = View.VISIBLE
                            updateFinishMargin(true)

                            selectedImages.add(path)
                            // selectedImages is updated before onPathChanged, so the strip and the
                            // selection agree when the count is shown.
                            onPathChanged(path)
                            enableFinish()
                            // The count text never shows less than 1. For example, 2 chosen images
                            // plus this one give " (3)".
                            if (useTypeStyle) {
                                selectCountView.text = " (" + Math.max(selectedImages.size, 1) + ")"
                            } else {
                                val cnt = if (selectedImages.size > 0) "" + selectedImages.size else "1"
                                selectCountView.text = " ($cnt)"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the rotation, size and local path from OrientationLoadExecutor. The fragment is
     * held through WeakHolder, so a fragment that is gone makes the whole callback do nothing.
     */
    internal class LocalImageCallback(activity: VeImagePreviewFragment) : WeakHolder<VeImagePreviewFragment>(activity), LoadCallback {
        override fun onLoaded(rotate: Int, width: Int, height: Int, localPath: String) {
            val fragment = ref?.get()
            if (fragment != null) {
                val activity = fragment.activity
                // Starts the editor only while the fragment is added and its activity is not
                // finishing. The reset task and the analytics event below still run whenever the
                // fragment exists.
                if (fragment.isAdded && activity != null && !activity.isFinishing) {
                    var ownerKey: String
                    var extraJson: String
                    if (localPath.isNotEmpty()) {
                        // Width and height are checked against GlobalSettings.timeoutMillis,
                        // the same limit updateEditButtonState uses. The check is repeated before
                        // launch.
                        if (width > GlobalSettings.timeoutMillis || height > GlobalSettings.timeoutMillis) {
                            ToastUtils.show(activity, "长图暂时不支持编辑", Toast.LENGTH_LONG)
                        } else {
                            ownerKey = fragment.getOwnerKey()
                            // The OwnerInfo position of 1 becomes the request code that
                            // onActivityResult checks.
                            extraJson = fragment.arguments?.getString("gd_ext_json", "") ?: "null"
                            val owner = OwnerInfo(fragment, 1, ownerKey, extraJson)
                            if (localPath.isNotEmpty() && width > 0 && height > 0) {
                                val context = owner.fragment?.context
                                if (context != null) {
                                    val maxSize = GlobalSettings.timeoutMillis
                                    if (width <= maxSize && height <= maxSize) {
                                        val routeUrl = "//mediachooser/veimageedit"
                                        val intent = Intent()
                                        var editIntent: Intent? = null
                                        // Resolve the editor activity through the scheme router
                                        if (!TextUtils.isEmpty(routeUrl) && PushUtils.isRouteUrl(routeUrl)) {
                                            val routeIntent = Intent()
                                            routeIntent.putExtras(intent)
                                            routeIntent.addFlags(intent.flags)
                                            val builder = SchemeRouteBuilder(null)
                                            SchemeRouteBuilder.putUrlParams(routeIntent, routeUrl, false)
                                            builder.url = routeUrl
                                            if (builder.targetUrl != routeUrl) {
                                                builder.targetUrl = builder.url
                                            }
                                            builder.intent = routeIntent
                                            builder.prepare()
                                            val router = SchemeRouter.Holder.INSTANCE
                                            val targetUrl = builder.targetUrl
                                            val config = router.config
                                            val uri = if (!TextUtils.isEmpty(targetUrl)) Uri.parse(targetUrl) else null
                                            val supported = if (uri != null && uri.isHierarchical) {
                                                val scheme = uri.scheme
                                                TextUtils.isEmpty(scheme) || scheme == "snssdk143" ||
                                                        config.extraSchemes?.contains(scheme) == true
                                            } else {
                                                false
                                            }
                                            if (supported) {
                                                synchronized(router.lock) {}
                                                var routeBuilder: SchemeRouteBuilder? = builder
                                                var resolvedUrl = builder.targetUrl
                                                if (!PushUtils.isRouteUrl(resolvedUrl)) {
                                                    routeBuilder = null
                                                } else {
                                                    if (TextUtils.isEmpty(Uri.parse(resolvedUrl).scheme)) {
                                                        resolvedUrl = if (resolvedUrl.startsWith("//")) {
                                                            "snssdk143:$resolvedUrl"
                                                        } else {
                                                            "snssdk143://$resolvedUrl"
                                                        }
                                                    }
                                                    builder.updateUrl(resolvedUrl)
                                                }
                                                if (routeBuilder != null) {
                                                    val className = router.routeTable.findActivityClass(routeBuilder.targetUrl)
                                                    if (TextUtils.isEmpty(className)) {
                                                        synchronized(router) {}
                                                    } else {
                                                        routeBuilder.intent.component = ComponentName(context.packageName, className)
                                                        editIntent = routeBuilder.intent
                                                    }
                                                }
                                            } else {
                                                config.toString()
                                            }
                                        }
                                        // Passes the loaded path, rotation and size, plus the
                                        // owner key and extra JSON when they are non-empty, so the
                                        // editor can report with the same context.
                                        editIntent!!.putExtra("ve_selected_images", localPath)
                                        editIntent.putExtra("key_ve_images_rotation", rotate)
                                        editIntent.putExtra("key_ve_images_width", width)
                                        editIntent.putExtra("key_ve_images_height", height)
                                        if (owner.ownerKey.isNotEmpty()) {
                                            editIntent.putExtra("owner_key", owner.ownerKey)
                                        }
                                        if (owner.extraJson.isNotEmpty()) {
                                            editIntent.putExtra("gd_ext_json", owner.extraJson)
                                        }
                                        val target = owner.fragment
                                        if (target != null) {
                                            val editRequestCode = owner.position
                                            // The target object of the created context is cast to
                                            // Fragment. Starting through the fragment delivers the
                                            // result to this fragment's onActivityResult.
                                            val knotContext = com.bytedance.knot.base.Context.createInstance(target,
                                                    owner, "com/bytedance/mediachooser/image/utils/VEImageEditBuilder",
                                                    "startVEImageEditActivity", "")
                                            // The intent is reported first. If interceptMarketJump
                                            // returns true, a toast is shown instead of starting
                                            // the editor.
                                            InstallApkEventMonitor.report("request_startActivity_knot", editIntent)
                                            if (!InstallApkEventMonitor.interceptMarketJump(editIntent)) {
                                                (knotContext.targetObject as Fragment).startActivityForResult(editIntent, editRequestCode)
                                            } else {
                                                Util.showToast("无法下载，前往应用商店下载")
                                            }
                                        }
                                    } else {
                                        ToastUtils.show(context, "长图不支持编辑", Toast.LENGTH_LONG)
                                    }
                                }
                            }
                        }
                    }
                }

                // Handler() uses the calling thread's looper. FlagResetTask is posted for the
                // fragment after 1000 ms, whether or not the editor was launched.
                Handler().postDelayed(FlagResetTask(fragment), 1000)

                //埋点
                val eventJson = try {
                    JSONObject(fragment.extraJson.orEmpty())
                } catch (ex: JSONException) {
                    JSONObject()
                }
                eventJson.put("multi_publisher_type", fragment.getOwnerKey())
                eventJson.put("entrance", fragment.getEntrance())
                AppLogNewUtils.onEventV3("image_preview_edit", eventJson)
            }
        }
    }

    /**
     * Reads "entrance" from gd_ext_json. getString throws when the key is missing and the outer
     * catch returns "": {"entrance":"x"} gives "x", and {} gives "".
     */
    fun getEntrance(): String {
        return try {
            val json = arguments?.getString("gd_ext_json", "")
            val j = try {
                JSONObject(json)
            } catch (e: Exception) {
                null
            }
            j?.getString("entrance").orEmpty()
        } catch (e: Exception) {
            ""
        }
    }

    override fun onPreFinish() {

    }

    /**
     * Supplies this fragment's own layout, which holds the strip, hint and edit-button views that
     * initViews looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.new_media_veimage_preview_fragment
    }
}
