/*
 * Reports camera open and close events: each builds an AuthRequest with the video scope, a
 * per-event token and the BPEA_ENTRY code, then hands it to the handler on BpeaManager.
 */
package bpea.camera

import bpea.auth.AuthRequest
import bpea.auth.EntryType
import bpea.manager.BpeaManager
import com.bytedance.bpea.basics.Cert

object CameraEntry {
    fun reportCameraOpen(cert: Cert?) {
        val authRequest = AuthRequest()
        authRequest.scope = arrayOf("video")
        authRequest.entryToken = "camera_open"
        authRequest.entryType = EntryType.BPEA_ENTRY.type
        // The ?. call skips reporting while no handler is set, and the returned result is
        // discarded.
        BpeaManager.entryHandler?.handle(cert, authRequest)
    }

    fun reportCameraClose(cert: Cert?) {
        val authRequest = AuthRequest()
        authRequest.scope = arrayOf("video")
        authRequest.entryToken = "camera_close"
        authRequest.entryType = EntryType.BPEA_ENTRY.type
        BpeaManager.entryHandler?.handle(cert, authRequest)
    }
}
