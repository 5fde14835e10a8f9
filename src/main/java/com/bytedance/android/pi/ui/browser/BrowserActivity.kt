/*
 * Shows a web page in a BaseBrowserFragment, configured by the intent extras url (required),
 * title, hide_toolbar and fullscreen. onCreate checks the URL's host against a built-in list that
 * PiDomainListSettings can extend. Only for those hosts does it append common app and device query
 * parameters and add cached and token request headers. It then passes the URL and headers to a
 * newly added fragment. Back presses walk the WebView history before closing the activity, and the
 * fragment's title callback keeps the toolbar title current.
 */
package com.bytedance.android.pi.ui.browser

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView

import androidx.fragment.app.commit

import cn.shiqu.android.toolkit.router.PageInfo

import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.ui.browser.settings.PiDomainListSettings
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import com.gyf.immersionbar.ImmersionBar

import app.hybrid.monitor.util.componentViewBinding
import app.header.cache.HeaderCacheStore
import app.analytics.PageEvent
import app.info.AppUtil
import app.info.ChannelUtil
import app.cache.CommonSpStore
import app.ui.base.BaseActivity
import com.bytedance.android.pi.ui.databinding.BrowserActivityBinding
import app.idle.BaseBrowserFragment
import app.idle.EmptyBrowserCallback
import app.pi.util.SerializableMap
import settings.core.ServiceLocator
import account.token.TokenHeaderUtil

import java.net.MalformedURLException
import java.net.URL

class BrowserActivity : BaseActivity(), View.OnClickListener {

  private val binding by componentViewBinding(BindingInflater)

  /**
   * Optional page event info. While it is null, getPageInfo returns the base info unchanged and
   * onStop sends no leave event.
   */
  var pageConfig: PageEvent? = null

  override fun getPageInfo(): PageInfo {
    var pageInfo = super.getPageInfo()
    pageConfig?.let {
      // Keeps the base fromInfo but takes the page name from currentPage and the position from
      // fromPosition, falling back to "default".
      pageInfo = PageInfo(
        pageInfo.fromInfo, it.currentPage,
        pageConfig?.fromPosition ?: "default"
      )
    }
    return pageInfo
  }

  override fun immerseCommonStatusBar(): Boolean {
    // The common status bar is used unless the fullscreen extra is true. In that case
    // initImmersionBar makes the status bar transparent instead.
    return !intent.getBooleanExtra("fullscreen", false)
  }

  override fun initImmersionBar() {
    super.initImmersionBar()
    if (intent.getBooleanExtra("fullscreen", false)) {
      ImmersionBar.with(this)
        .transparentStatusBar()
        .init()
    }
  }

  /**
   * Passed to the fragment this activity creates, so page titles reach the toolbar.
   */
  private val titleListener: TitleListener = TitleListener()
  /**
   * Holds either the newly added fragment or one found already in the container. While it is null,
   * back presses go straight to the default handling.
   */
  private var webFragment: BaseBrowserFragment? = null
  private var title: String? = null

  override fun customPageShowEvent(): Boolean {
    return true
  }

  override fun onBackPressed() {
    var handled = false
    webFragment?.run {
      val view = webView
      if (view != null) {
        // Going back is refused when the previous entry is about:blank; otherwise
        // WebView.canGoBack decides. Example: history [about:blank, page] at index 1 gives false,
        // so the activity closes.
        val canGoBack = run check@{
          try {
            val list = view.copyBackForwardList()
            if (list.size > 0) {
              val previousItem = list.getItemAtIndex(list.currentIndex - 1)
              // a blank previous page does not count as history to go back to
              if (previousItem != null && previousItem.url == "about:blank") {
                return@check false
              }
            }
          } catch (e: Exception) {
            // An exception while reading the history is only logged, and the check falls through
            // to canGoBack.
            PiLog.w("WebViewCachePool", "canGoBack error, $e")
          }
          view.canGoBack()
        }
        if (canGoBack) {
          webView?.goBack()
          handled = true
        }
      }
    }

    // The press reaches the activity's default handling only when the WebView did not go back.
    if (handled) {
      return
    }

    super.onBackPressed()
  }

  override fun onClick(view: View) {
    // The toolbar back button uses the same WebView-history logic as the system back key.
    if (view.id == R.id.btn_back) {
      onBackPressed()
    }

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val url = intent.getStringExtra("url")
    // Without a url there is nothing to load, so the activity closes before any view setup.
    if (url.isNullOrEmpty()) {
      finish()
      return
    }

    title = intent.getStringExtra("title")
    title?.let {
      binding.toolbar.setTitle(it)
    }
    binding.toolbar.visibility =
      if (intent.getBooleanExtra("hide_toolbar", false))
        View.GONE else View.VISIBLE
    binding.toolbar.setOnBackPressedListener(this)
    val buildUpon = Uri.parse(url).buildUpon()
    val recommendEnable = CommonSpStore.getBooleanWithDefault(
      "personalized_recommendation", true
    )
    // The preference defaults to true, which sends recommend_disabled "0"; turning it off sends
    // "1".
    val recommendDisabled = if (recommendEnable) "0" else "1"

    // A url that java.net.URL cannot parse gets an empty host, which matches no known host.
    val host = try {
      // For example, a url with no scheme throws here and ends up with the empty host.
      URL(url).host
    } catch (e: MalformedURLException) {
      ""
    }
    val preloadHostList: MutableList<String> = mutableListOf(
      "app.service.example",
      "activity.service.example",
    )

    // Hosts from the domain list setting extend the built-in list. A null config or null list
    // leaves only the two built-in hosts.
    val piDomainListConfigs = ServiceLocator.get(PiDomainListSettings::class.java).piDomainListConfigs()
    val appendHostList = piDomainListConfigs?.appendCommonParamsList
    if (null != appendHostList) {
      preloadHostList.addAll(appendHostList)
    }

    // Matching is exact, so a subdomain of a listed host is not known and gets neither common
    // params nor cached or token headers.
    val isKnownHost = preloadHostList.contains(host)

    // common params are only appended for known hosts
    for (preloadHost in preloadHostList) {
      if (host == preloadHost) {
        buildUpon.appendQueryParameter("aid", "YOUR_APP_ID")
          .appendQueryParameter("app_name", "pi")
          .appendQueryParameter("device_id", AppUtil.getServerDeviceId())
          .appendQueryParameter("app_version", "1.3.0")
          .appendQueryParameter("version_code", "13000")
          .appendQueryParameter("channel", ChannelUtil.getChannel())
          .appendQueryParameter("os", "android")
          .appendQueryParameter("os_version", Build.VERSION.RELEASE)
          .appendQueryParameter("device_type", Build.MODEL)
          .appendQueryParameter("device_brand", Build.BRAND)
          .appendQueryParameter("device_platform", "android")
          .appendQueryParameter("recommend_disabled", recommendDisabled)
          .appendQueryParameter("is_boe", 0.toString())
        // Stops at the first match, so the parameters are appended once even if the settings
        // repeat a host.
        break
      }
    }

    val finalUlr = buildUpon.build().toString()

    val webViewFragment =
      supportFragmentManager.findFragmentById(R.id.web_view_container)
    // A fragment already in the container, as after the activity is recreated, is reused with its
    // own arguments. The URL and headers built here are then not passed on.
    if (webViewFragment != null) {
      webFragment = webViewFragment as? BaseBrowserFragment
      return
    }

    var headers = mutableMapOf<String, String>()
    // PPE headers are added only when X-USE-PPE is "1". X-TT-ENV is then sent even when it is
    // empty.
    val isUsePPe = CommonSpStore.getStringWithDefault("X-USE-PPE", "0")
    if (isUsePPe == "1") {
      val tTEnv =
        CommonSpStore.getStringWithDefault("X-TT-ENV", "")
      headers["X-TT-ENV"] = tTEnv
      headers["X-USE-PPE"] = CommonSpStore.getStringWithDefault("X-USE-PPE", "0")
    }

    // Cached headers apply only to known hosts. Entries with an empty name or value are skipped,
    // and a later entry with the same name overwrites an earlier one, including PPE headers.
    val cache = if (isKnownHost) HeaderCacheStore.INSTANCE.loadCache() else null
    if (cache != null) {
      val list = cache.list
      if (!list.isNullOrEmpty()) {
        for (info in list) {
          val name = info.name
          val value = info.value
          if (!name.isNullOrEmpty() && !value.isNullOrEmpty()) {
            headers[name] = value
          }
        }
      }
    }

    if (isKnownHost && !finalUlr.isNullOrEmpty()) {
      // Token headers are merged last, so they override cached or PPE headers with the same name.
      headers.putAll(TokenHeaderUtil.buildRequestHeaders(finalUlr))
    }


    // The header map is wrapped in SerializableMap so it can go into the fragment's Bundle under
    // ppe_map.
    val serializableMap = SerializableMap(headers)
    val newInstance =
      BaseBrowserFragment(titleListener)
    newInstance.arguments = Bundle().apply {

      putString("url", finalUlr)
      putSerializable("ppe_map", serializableMap)
    }
    supportFragmentManager.commit {
      add(R.id.web_view_container, newInstance)
    }
    webFragment = newInstance
  }

  override fun onPause() {
    super.onPause()

    val scene = getPageInfo().pageName
    val container = binding.webViewContainer

  }

  override fun onStop() {
    super.onStop()
    pageConfig?.let {
      // Sends a leave event for pageConfig's current page on every stop, only when pageConfig is
      // set.
      onPageLeaveEvent(it.currentPage)
    }

  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    Context.createInstance(this, this, "com/bytedance/android/pi/ui/browser/BrowserActivity", "onWindowFocusChanged")
    TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
  }

  /**
   * The inflation function handed to componentViewBinding to create the activity's view binding.
   */
  private object BindingInflater : (LayoutInflater) -> BrowserActivityBinding {
    override fun invoke(inflater: LayoutInflater): BrowserActivityBinding {
      return BrowserActivityBinding.inflate(inflater)
    }
  }

  private inner class TitleListener : EmptyBrowserCallback() {
    /**
     * Each title the WebView reports replaces the toolbar title, including one set from the title
     * extra. A null title leaves the toolbar title as it is.
     */
    override fun onPageTitleReceived(view: WebView, title: String?) {
      title?.let {
        binding.toolbar.setTitle(it)
      }
    }
  }
}
