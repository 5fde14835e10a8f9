package app.popup.sheet

/** Runs [action], then collapses the sheet. */
class SheetCollapseRunnable(
    private val sheet: BottomSheetView,
    private val action: () -> Unit,
) : Runnable {

    override fun run() {
        // The action always runs; the collapse is skipped when no behavior is set.
        action.invoke()
        sheet.behavior?.state = STATE_COLLAPSED
    }
}
