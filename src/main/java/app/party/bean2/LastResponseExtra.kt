/*
 * Serializable holder for a raw response string read from the JSON key data.
 */
package app.party.bean2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LastResponseExtra(
    @SerializedName("data") val resdata: String,
) : Serializable
