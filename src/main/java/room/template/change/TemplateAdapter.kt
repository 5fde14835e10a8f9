/*
 * Binds template records to row views and passes icon taps to a callback along with the position
 * and the record. Each bind stores its position and template on the holder, so the holder's click
 * handler reports the item it currently shows. Rows are inflated from a layout and checked for the
 * views they require.
 */
package room.template.change

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.getImageRequestManager
import app.ui.binding2.IconTextBinding
import com.bytedance.android.pi.R
import app.party.room.model.RoomTemplate

class TemplateAdapter(
    private val itemClickListener: ((position: Int, RoomTemplate) -> Unit)
) :
    RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {
    var templates: List<RoomTemplate> = emptyList()

    inner class TemplateViewHolder(val binding: IconTextBinding) :
        RecyclerView.ViewHolder(binding.containerLayout), View.OnClickListener {
        var template: RoomTemplate? = null
        var templatePosition: Int = -1

        // Only the icon view is clickable, so taps elsewhere in the row are ignored.
        init {
            binding.icon.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Nothing is reported before the holder has been bound.
            template?.also { item ->
                itemClickListener.invoke(templatePosition, item)
            }
        }
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val template = templates[position]
        holder.templatePosition = position
        holder.template = template

        holder.binding.tvStyle.text = template.name
        holder.binding.icon.getImageRequestManager().load(Uri.parse("https://" + template.icon))
            .into(holder.binding.icon)
        // The lock marker shows on whichever template is flagged, which is the selected one.
        holder.binding.ivControlLock.visibility =
            if (template.localOnly) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.room_recycler_item_template, parent, false)
        // This holds the next id to check, so the exception names the first required view that is
        // absent.
        var missingId = R.id.icon
        val icon = view.findViewById<ImageView>(R.id.icon)
        if (icon != null) {
            missingId = R.id.mask
            val mask = view.findViewById<ImageView>(R.id.mask)
            if (mask != null) {
                missingId = R.id.name
                val name = view.findViewById<TextView>(R.id.name)
                if (name != null) {
                    // The root view must be a LinearLayout, or the cast throws.
                    return TemplateViewHolder(IconTextBinding(view as LinearLayout, icon, mask, name))
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
