/*
 * Tab fragment that lists the images of an attachment list passed in its arguments and turns a
 * tapped image into a cropped result for the calling page. A tap starts cropping with request code
 * 1 and the optional crop ratio. On an OK result, the cropped URI is wrapped as a PicAttachment
 * tagged from_page text, delivered to the registered callback or as the activity result, and the
 * activity finishes. The SelectionState members return fixed values.
 */
package app.mediachooser.tab.content

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attachment.AttachmentList
import app.attachment.PicAttachment
import app.attachment.PicAttachmentList
import app.media.manager.CallbackRegistry
import app.mediachooser.tab.MediaTab
import app.mediachooser.tab.SelectionState
import app.ui.util.CropImageLauncher
import com.bytedance.android.gaia.fragment.AbsFragment
import com.bytedance.android.pi.R
import org.json.JSONObject
import java.io.File

@SuppressLint("NotifyDataSetChanged")
class ContentImageTabFragment : AbsFragment(), SelectionState {

    private var recyclerView: RecyclerView? = null
    private var imageAdapter: ContentImageAdapter? = null
    private var attachmentList: PicAttachmentList? = null
    private var emptyView: View? = null
    /**
     * Read from key_crop_ratio and passed unchanged to the crop launcher; it is null when the
     * argument is absent.
     */
    private var cropRatio: IntArray? = null

    override fun getAdapter(): MediaTab = MediaTab.CONTENT_IMAGE

    override fun getCount2(): Int = 0

    override fun isSelected(): Boolean = true

    override fun setSelected(value: Boolean) {}

    override fun clear() {}

    override fun isExpanded(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 请求码 1：裁剪图片
        if (requestCode == 1) {
            onCroppingImageResult(resultCode, data?.getStringExtra("uri"))
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onCroppingImageResult(resultCode: Int, uri: String?) {
        if (resultCode == Activity.RESULT_OK) {// 裁剪图片
            val mediaAttachment = PicAttachment()
            mediaAttachment.originImageUri = uri

            // A null or non-JSON extra is replaced by an empty object, so from_page can still be
            // added.
            val originExtra = try {
                JSONObject(mediaAttachment.extra ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            originExtra.put("from_page", "text")

            mediaAttachment.extra = originExtra.toString()

            val attachmentList = AttachmentList()
            attachmentList.mediaAttachments.add(mediaAttachment)

            val data = Intent()
            data.putExtra("media_attachment_list", attachmentList)

            // 回调到源头页面
            if (activity != null) {
                // A missing intent or callback_id extra yields -1, which selects the setResult
                // path.
                val originCallbackId = if (activity?.intent != null) activity?.intent?.getLongExtra("callback_id", -1L) ?: -1L else -1L
                if (originCallbackId > -1) {
                    // Passes -1, the value of Activity.RESULT_OK, as the result code.
                    CallbackRegistry.dispatch(originCallbackId, -1, data)
                } else {
                    activity?.setResult(Activity.RESULT_OK, data)
                }

                // Both delivery paths finish the activity; a non-OK crop result leaves it open.
                activity?.finish()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tab_of_content_image_fragment, container, false)
        recyclerView = view.findViewById(R.id.image_recycler_view)
        emptyView = view.findViewById(R.id.album_none)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The list sits inside a nested bundle; if either bundle is missing or the value is
            // not an AttachmentList, attachmentList stays null.
            val bundle = it.getBundle("content_image_tab_bundle")?.getSerializable("content_attachment_list") as? AttachmentList
            attachmentList = bundle?.imageAttachmentList
            cropRatio = it.getIntArray("key_crop_ratio")
        }

        // Without a context the adapter stays null, and every later adapter step is skipped.
        imageAdapter = context?.let { ContentImageAdapter(it) }

        recyclerView?.let {
            it.setHasFixedSize(true)
            it.itemAnimator = DefaultItemAnimator()
            it.layoutManager = GridLayoutManager(context, 4)
            it.adapter = imageAdapter
            it.addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(it.resources.getDrawable(R.drawable.legal_gallery_divider_height))
                }
            )

            it.addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
                    setDrawable(it.resources.getDrawable(R.drawable.legal_gallery_divider_width))
                }
            )
        }

        imageAdapter?.let {
            it.onItemClick = this::onClicked
            it.items = (attachmentList ?: PicAttachmentList()).imageAttachments
            it.notifyDataSetChanged()
        }

        attachmentList?.run {
            // The empty view is shown only when a list arrived and its images are non-null and
            // empty; a missing list leaves the view as it is.
            if (imageAttachments != null && imageAttachments.isEmpty()) {
                emptyView?.visibility = View.VISIBLE
            }
        }
        val certListArgs = listOf("图片", "图片选择页", "文中图片", "进入")
    }

    private fun onClicked(index: Int) {
        val mediaAttachment = attachmentList?.imageAttachments?.get(index)
        // A null URI becomes an empty string, which then takes the local-file branch.
        val uri = mediaAttachment?.originImageUri.run {
            this ?: ""
        }
        val url = if (uri.startsWith("http")) {
            Uri.parse(uri)
        } else {
            val strUri = uri.removePrefix("file://").removePrefix("ttfile://")
            Uri.fromFile(File(strUri))
        }

        // onActivityResult matches request code 1 to route the crop result to
        // onCroppingImageResult.
        CropImageLauncher.startImageCrop(url, this, 1, cropRatio)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
