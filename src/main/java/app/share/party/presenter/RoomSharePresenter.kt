/*
 * Share presenter that differs from its base only in supplying a ProfileSharePanel as its share
 * view.
 */
package app.share.party.presenter

import app.share.panel.view.ProfileSharePanel
import app.share.panel.view.ShareView
import app.share.panel2.SharePanelDialog

class RoomSharePresenter(
    sharePanel: SharePanelDialog
) : SharePresenterBase(sharePanel) {
    override fun createShareView(): ShareView {
        return ProfileSharePanel(this)
    }
}
