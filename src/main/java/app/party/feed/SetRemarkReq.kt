/*
 * Gson request body that sets a remark name for the target user.
 */
package app.party.feed

import com.google.gson.annotations.SerializedName

data class SetRemarkReq(
  @SerializedName("to_user_id")
  val uid: Long,
  @SerializedName("remark_name")
  val remark: String
) {

}
