package app.lynx.ttview

import android.content.Context
import j.n.h.o_2

/**
 * 提供模板构建方法
 */

val LynxViewFactory: (Context, o_2) -> ValbeRaView = { cxt: Context, lynxViewBuilder: o_2 ->
  ValbeRaView(cxt, lynxViewBuilder)
}
