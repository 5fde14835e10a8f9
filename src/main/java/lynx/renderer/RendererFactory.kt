/*
 * A top-level factory value: each invocation builds a new LynxPopUpWrapperFragment, exposed only
 * as PopUpFragment.
 */
package lynx.renderer

import app.lynx.geckox.LynxPopUpWrapperFragment
import app.lynx.popup.PopUpFragment

val RendererFactory: Function0<PopUpFragment> = { LynxPopUpWrapperFragment() }
