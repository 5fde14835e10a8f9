/*
 * One message box entry that extends BaseInfo, so it keeps priority 5 and diff checks that always
 * return false.
 */
package com.bytedance.android.pi.main.home.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MessageBoxInfo(@SerializedName("title") var title:String = "",
                          @SerializedName("subtitle") var subtitle:String = "",
                          @SerializedName("icon") var icon:String = "",
                          @SerializedName("unread_count") var unReadCount:Int = 0,
                          @SerializedName("update_time") var updateTime:Long = 0,
                          @SerializedName("schema") var scheme:String = "",
                          @SerializedName("log_pb") var log:String = ""):BaseInfo(),Serializable
