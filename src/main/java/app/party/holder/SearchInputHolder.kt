/*
 * Holds the search bar's views and switches the input line between expandedWidth and a fixed
 * narrow width. It uses the narrow width once the field is focused or edited. onInputFocusChanged
 * and every text change go through updateInputState, which also picks which next-step button
 * shows. Input is capped at 13 characters. searchParams is a map that listeners fill before
 * starting the room page.
 */
package app.party.holder

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.EditTextWatcher
import com.bytedance.android.pi.R
import ui.party.embedded.BasePartyAdapter
import java.util.LinkedHashMap

/** View holder showing the input fields of the search bar. */
class SearchInputHolder(itemView: View, mContext: Context, multiAdapter: BasePartyAdapter?) : RecyclerView.ViewHolder(itemView) {
    val context: Context = mContext
    var adapter = multiAdapter
    @JvmField
    val hotRecyclerView = itemView.findViewById<View>(R.id.rv_hot) as RecyclerView
    @JvmField
    val searchInput: EditText = itemView.findViewById(R.id.search_input_editText)
    @JvmField
    val contentTip: TextView = itemView.findViewById(R.id.content_tip_for_input)
    @JvmField
    val editIcon: ImageView = itemView.findViewById(R.id.edite_icon)
    @JvmField
    val nextStepButton1: ImageView = itemView.findViewById(R.id.next_step_button_1)
    val nextStepButton2: ImageView = itemView.findViewById(R.id.next_step_button_2)
    @JvmField
    val editInputLine: View = itemView.findViewById(R.id.edit_input_line)
    /**
     * Narrow width used while editing: 268dp in pixels, for example 804px at density 3.
     */
    private val mWidth = CommonUtils.dpToPx(CommonUtils.getAppContext(), 268)
    /**
     * Applied as a LengthFilter in init, which also trims text set through setText, such as a
     * longer hot word.
     */
    private val maxLength = 13
    private val margin = CommonUtils.dpToPx(CommonUtils.getAppContext(), 16)
    @JvmField
    val searchParams: MutableMap<String, Int> = LinkedHashMap()
    /**
     * Set in init; for example, a 1080px screen at density 3 gives 1080 - 2 × 48 = 984px.
     */
    @JvmField
    var expandedWidth: Int

    init {
        // Unfocused and empty, the input line spans the screen width minus both side margins.
        expandedWidth = CommonUtils.getScreenWidth() - margin * 2
        editInputLine.layoutParams.width = expandedWidth
        searchInput.onFocusChangeListener = PartyInputFocusListener(this)
        searchInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)) //限制长度
        // Only afterTextChanged acts; EditTextWatcher requires the other two callbacks, which stay
        // empty.
        CommonUtils.addTextChangeListener(searchInput, object : EditTextWatcher {
            override fun beforeTextChanged(view: EditText?, s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(view: EditText?, s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(view: EditText?, s: Editable?) {
                // Runs after the change, so the length checks in updateInputState see the new
                // text. Any edit, including setText, switches to the narrow layout.
                updateInputState(true)
            }
        })

        // This button shows only once the input holds text, as updateInputState arranges.
        nextStepButton2.setOnClickListener(PartyTitleClickListener(this))
    }

    /** The input's focus changes: focused, it narrows like an edit does; unfocused and empty, it widens again. */
    fun onInputFocusChanged(hasFocus: Boolean) = updateInputState(hasFocus)

    /**
     * force true always takes the narrow branch; force false takes it only when the input has
     * text. The wide branch leaves editIcon and both buttons as they are. Example: unfocused with
     * "abc" gives force false and length 3, so the narrow layout with button 2.
     */
    fun updateInputState(force: Boolean) {
        val layoutParams: ViewGroup.LayoutParams = editInputLine.layoutParams
        if (!force && searchInput.text.length <= 0) {
            contentTip.visibility = View.VISIBLE
            layoutParams.width = expandedWidth
            // Reassigning the params makes the view request a new layout; changing the width field
            // alone would not.
            editInputLine.layoutParams = layoutParams
        } else {
            contentTip.visibility = View.GONE
            editIcon.visibility = View.GONE
            layoutParams.width = mWidth
            editInputLine.layoutParams = layoutParams
            // With text present, button 2, the one wired to PartyTitleClickListener, shows; with
            // empty text, button 1 shows instead.
            if (searchInput.text.length > 0) {
                nextStepButton1.visibility = View.GONE
                nextStepButton2.visibility = View.VISIBLE
            } else {
                nextStepButton1.visibility = View.VISIBLE
                nextStepButton2.visibility = View.GONE
            }
        }
    }
}
