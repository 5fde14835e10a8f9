/*
 * Opens the party-cover image picker, titled with the cover string and reporting to
 * host.ImageSelectCallback. The permission array it receives is not used.
 */
package app.party.create

import com.bytedance.android.pi.R
import gallery.picker.ImagePickerDialog

class ChooseCoverAfterPermission

    (private val host: PartyCreateFragment) : Function1<Array<String>, Unit> {
        override fun invoke(permissions: Array<String>) {
            ImagePickerDialog.newInstance(
                host.getString(R.string.choose_party_cover),
                host.ImageSelectCallback()
            ).show(host.parentFragmentManager, null)
        }
    }
