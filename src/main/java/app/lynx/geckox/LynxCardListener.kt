/*
 * CardListener with no members of its own, registered by LynxBootstrap.init.
 */
package app.lynx.geckox

import devtool.card.CardListener

class LynxCardListener : CardListener
