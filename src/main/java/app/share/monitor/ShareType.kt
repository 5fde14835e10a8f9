/*
 * Kinds of shared object whose type string ShareMonitor logs as pi_share_type.
 */
package app.share.monitor

enum class ShareType(val type : String){
    ROOM("room"),
    PARTY("activity"),
    USER("user"),
    H5ACTIVITY("h5_activity");

}
