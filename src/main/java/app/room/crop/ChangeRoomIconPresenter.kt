/*
 * Lets the user replace a room icon with a camera photo or a gallery image, picked from a popup
 * menu. The constructor registers three activity-result launchers on the host activity, so the
 * presenter must be built before that activity reaches STARTED, as AndroidX requires. A tap on
 * either menu button closes the popup and checks the matching permission in a coroutine tied to
 * the activity's lifecycle. It then starts the camera or the picker, or shows a dialog that points
 * to system settings.
 */
package app.room.crop

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.cache.CacheDirs
import app.im.avatar.ContextDialogAction
import app.im.avatar.NoOpDialogAction
import app.im.avatar.makeFocusable
import app.permission.PermissionHelper
import app.ui.dialog2.StyleSelectionDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.databinding.RoomDetailMenuChangeRoomIconBinding
import com.bytedance.android.pi.room.detail.RoomDetailActivity
import kotlinx.coroutines.launch
import java.io.File

class ChangeRoomIconPresenter(val activity: RoomDetailActivity) : View.OnClickListener {
    lateinit var takePictureLauncher: ActivityResultLauncher<Uri>
    lateinit var pickPictureLauncher: ActivityResultLauncher<Void?>
    lateinit var cropLauncher: ActivityResultLauncher<Uri>

    init {
        takePictureLauncher = activity.registerForActivityResult(
            ActivityResultContracts.TakePicture(),
            CropPermissionCallback(this)
        )
        pickPictureLauncher = activity.registerForActivityResult(
            PickImageContract(),
            CropResultCallback(this)
        )
        cropLauncher = activity.registerForActivityResult(RoomIconCropContract(), NoopCallback.INSTANCE)
    }
    /** The file the camera writes the photo to; read by CropPermissionCallback. */
    var photoPath: String? = null

    private var menuWindow: PopupWindow? = null
    /**
     * Inflates and wires the menu on the first call, then returns the same cached window; both
     * buttons report to this presenter's onClick.
     */
    fun getMenuWindow(): PopupWindow {
        return menuWindow ?: run {
            val contentView: View = activity.layoutInflater.inflate(R.layout.room_detail_menu_change_room_icon, null, false)
            val binding = RoomDetailMenuChangeRoomIconBinding.bind(contentView)
            binding.btnTakePicture.setOnClickListener(this)
            binding.btnSelectPicture.setOnClickListener(this)
            PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                menuWindow = it
                it.makeFocusable()
            }
        }
    }

    override fun onClick(v: View) {
        // The menu closes before either branch runs, so it stays closed even when permission is
        // denied.
        getMenuWindow().dismiss()
        when (v.id) {
            R.id.btn_take_picture -> {
                activity.lifecycleScope.launch {
                    if (PermissionHelper.requestCameraPermission(activity, "room_detail")) {
                        // mkdir returns false when the folder already exists, and that result is
                        // ignored; the file is still created under it.
                        val root = File(CacheDirs.getAppDir(), "room")
                        root.mkdir()
                        // The millisecond timestamp gives each shot its own name, in the form
                        // room_icon_<millis>.jpg.
                        val file = File(root, "room_icon_" + System.currentTimeMillis() + ".jpg")
                        // The file exists before its URI is handed to the camera app, which writes
                        // the photo into it.
                        file.createNewFile()
                        // Stored before launching, since the photo result arrives later through a
                        // separate callback.
                        photoPath = file.absolutePath
                        // The authority must match a FileProvider declared in the manifest.
                        // getUriForFile throws IllegalArgumentException if the file lies outside
                        // that provider's configured paths.
                        val uri: Uri = FileProvider.getUriForFile(
                            activity, activity.packageName + ".fileprovider", file
                        )
                        takePictureLauncher.launch(uri)
                    } else {
                        with(activity) {
                            val builder = StyleSelectionDialog.Builder(this)
                                .setTitle(getString(R.string.permission_camera_go_sys_settings_title))
                                .setLeftText(getString(R.string.common_cancel))
                                .setRightText(getString(R.string.room_detail_btn_grant_perm))
                                .apply {
                                    // The user must tap one of the two buttons to leave the
                                    // dialog; the right button gets an action built with the
                                    // activity.
                                    dismissible = false
                                    leftListener = NoOpDialogAction
                                    rightListener = ContextDialogAction(this@with)
                                }
                            val dialog = builder.build()
                            dialog.show()
                        }
                    }
                }
            }
            R.id.btn_select_picture -> {
                activity.lifecycleScope.launch {
                    if (PermissionHelper.requestGalleryPermission(activity, "room_detail")) {
                        // The input type is Void?, so null is the only argument; the picked Uri
                        // comes back through this launcher's callback.
                        pickPictureLauncher.launch(null)
                    } else {
                        // Same dialog as the camera branch, differing only in its title string.
                        with(activity) {
                            val builder = StyleSelectionDialog.Builder(this)
                                .setTitle(getString(R.string.permission_storage_go_sys_settings_title))
                                .setLeftText(getString(R.string.common_cancel))
                                .setRightText(getString(R.string.room_detail_btn_grant_perm))
                                .apply {
                                    dismissible = false
                                    leftListener = NoOpDialogAction
                                    rightListener = ContextDialogAction(this@with)
                                }
                            val dialog = builder.build()
                            dialog.show()
                        }
                    }
                }
            }
        }
    }
}
