/*
 * Plugin that supplies a search listener, which opens the search route and passes the caller's
 * origin code in the route extras as "search_from".
 */
package com.bytedance.android.pi.search

import android.app.Application
import android.content.Context
import app.core.locator.PluginProvider
import search.listener.SearchActionListener
import app.router.route.RouteOpener
import app.router.route.Router

class PiSearchPlugin : PluginProvider<SearchActionListener> {
  /**
   * Each call returns a new SearchApi instance.
   */
  override fun getApi(): SearchActionListener = SearchApi()

  override fun onLoad(context: Context?, application: Application?) {}

  inner class SearchApi : SearchActionListener {
    override fun onSearchAction(context: Context?, searchFrom: Int) {
      // A null context throws here because of the non-null assertion.
      val route = Router.instance.newRoute(context!!, "bratedor://search", "")
      route.extras.putInt("search_from", searchFrom)
      RouteOpener.open(null, route.navigator, route)
    }
  }
}
