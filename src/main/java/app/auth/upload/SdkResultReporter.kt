/*
 * Records the steps an SDK run passes through, plus its error code, failure reason and outcome, in
 * shared static fields, then sends them all as one sdk_final_result event through EventReporter.
 */
package app.auth.upload

import app.dialog.EventReporter
import org.json.JSONObject

/**
 * 用于回传最终结果
 *
 */
object SdkResultReporter {
    // 按顺序记录经过的流程，与上一个相同的流程不重复记录
    @JvmField
    val processes = ArrayList<String>()
     @JvmField
     var errorCode = 0
     @JvmField
     var failReason = ""
     @JvmField
     var resultOk = false
     @JvmStatic
     fun addProcess(process: String){
         // Only repeats in a row are dropped: adding a, a, b, a leaves [a, b, a].
         if (processes.isEmpty())
             processes.add(process)
         else {
             if (!processes.isEmpty() && process != processes.last()) { // 如果是新的流程名称，则添加到列表
                 processes.add(process)
             }
         }
    }

    @JvmStatic
    fun reportFinalResult(){
        var json = JSONObject()
        try {
            // Each step is followed by a comma, so [a, b] becomes "a,b,".
            var s = ""
            for (process in processes) {
                s += "$process,"
            }
            json.put("skd_process",s)
            json.put("fail_reason",failReason)
            json.put("error_code",errorCode)
            json.put("result",if (resultOk) 1 else 2)
        }catch (e: Exception){
            e.printStackTrace()
        }

        EventReporter.report("sdk_final_result",json)
    }
}
