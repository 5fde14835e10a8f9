/*
 * Base for full-screen dialogs whose content comes from a ViewBinding built by the inflate
 * function and set as the content view in init. It also offers a coroutine scope on the main
 * dispatcher, created lazily. Children of a scope the dialog created itself are cancelled on
 * dismiss, while a scope given through setScope is left running.
 */
package app.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.bytedance.android.pi.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

open class BaseBindingDialog<VB : ViewBinding>
    (
    context: Context,
    themeResId: Int,
    inflate: (LayoutInflater) -> VB
) : FullScreenDialog(context, themeResId), View.OnClickListener {

    constructor(context: Context, inflate: (LayoutInflater) -> VB) : this(context, R.style.Pi_Dialog, inflate)

    /**
     * 这里把控件集合在一个类里面
     */
    val binding: VB = inflate(layoutInflater)

    private var scope: CoroutineScope? = null
    /**
     * True only while the current scope was created by getScope; setScope clears it.
     */
    private var ownsScope = false

    fun getScope(): CoroutineScope {
        var ret = scope
        if (ret == null) {
            // SupervisorJob keeps one failed child from cancelling its siblings.
            ret = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
            scope = ret
            ownsScope = true
        }
        return ret
    }

    /**
     * Replaces the dialog's own scope, e.g. with one handed in by the caller.
     */
    fun setScope(value: CoroutineScope) {
        scope = value
        ownsScope = false
    }

    override fun dismiss() {
        super.dismiss()
        // Only the running work is cancelled, so the scope still serves a later show.
        if (ownsScope) {
            scope?.coroutineContext?.cancelChildren()
        }
    }


    /**
     * Runs after binding is initialised because the init block follows the property declaration.
     */
    init {
        setContentView(binding.root)
    }

    override fun show() {
        window?.setWindowAnimations(R.style.common_dialog_anim_style)
        super.show()
    }

    override fun onClick(v: View) {
    }
}
