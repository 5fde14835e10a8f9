package app.pi.speak.dialog

/**
 * Outcomes handed to performAction, ending the flow or leaving it waiting.
 */
enum class RostrumAction {

    //流程无效
    INVALID,

    //上台权限获取流程成功完成
    SUCCESS,

    //申请上台前被取消（确认弹窗取消点击）
    CANCEL,

    //已申请上台，且上台申请未处理
    WAIT,
}
