/*
 * Callable that reports a successful rostrum-permission outcome to the flow controller when
 * invoked.
 */
package app.pi.speak.dialog

class OnPermissionGranted(
        private val flow: RequestRostrumFlowCtrl,
) : () -> Unit {

    override fun invoke() {
        flow.notifyResult(RostrumAction.SUCCESS)
    }
}
