/*
 * Hosts a single Lynx view in a full-screen container to preview a template. onCreate resolves the
 * template URL from the launching intent or from the static pendingParams, adds a debug query
 * flag, wires a load listener and loads the template. renderTemplate tears down the current
 * component and builds a fresh one in the same container; both a failed load and the refresh
 * button call it. Because each re-render replaces the component field, onDestroy releases
 * whichever instance is current and then clears pendingParams.
 */
package com.bytedance.android.pi.pilynx.lynx.container

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import app.ui.base.BaseActivity
import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo
import valbera.resource.loader.ResourceLoaderBase
import app.lynx.ttview.LynxViewListener
import com.bytedance.android.pi.R
import com.bytedance.knot.base.Context
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zenlafen.tasm.TemplateData

class LynxDemoActivity : BaseActivity() {

    /**
     * Each renderTemplate call reassigns this, so any code still holding an earlier reference sees
     * a detached, unregistered component.
     */
    var lynxComponent = LynxComponent(offlineEnabled = true)

    companion object {
        // Shared by every instance of the activity. Its templateData takes precedence over the
        // intent's data extra, and its templateUrl is used when no uri extra is given.
        var pendingParams: LynxComponent.LynxComponentData? = null
    }

    fun renderTemplate(container: FrameLayout, data: String?, uri: String) {
        // remove old lynx component
        lynxComponent.detach()
        lynxComponent.unregisterComponent()
        container.removeAllViews()

        // recreate
        lynxComponent = LynxComponent(offlineEnabled = true)
        container.addView(lynxComponent.createLynxView(this@LynxDemoActivity))
        // The template data comes from pendingParams first, then from the raw data string, then
        // from an empty template, so a null or empty data extra still loads.
        val templateData = pendingParams?.templateData ?: run {
            if (!TextUtils.isEmpty(data)) {
                TemplateData.fromString(data)
            } else {
                TemplateData.empty()
            }
        }

        lynxComponent.loadTemplate(LynxComponent.LynxComponentData(templateData = templateData, templateUrl = uri))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lynx_demo_activity)
        var data: String? = intent.getStringExtra("data")

        val uri: String? = intent.getStringExtra("uri")
        // A uri extra of "x?url=a.js" yields "a.js". An empty uri falls back to pendingParams. If
        // neither gives a URL, the method returns with only the layout set and nothing loaded.
        val originUrl = if (!TextUtils.isEmpty(uri)) {
            val parse: Uri? = Uri.parse(uri)
            parse?.getQueryParameter("url")
        } else {
            pendingParams?.templateUrl
        } ?: return

        // Appends __dev=1 after whatever query is already there, so "a.js?v=2" becomes
        // "a.js?v=2&__dev=1".
        val url = Uri.parse(originUrl).buildUpon().appendQueryParameter("__dev", "1").build().toString()
        val container = findViewById<FrameLayout>(R.id.lynx_container)
        lynxComponent.apply {
            val observer = object : LynxViewListener {
                override fun onLoadSuccess(templateSuccessInfo: TemplateSuccessInfo) {}

                override fun onLoadFailed(templateFailInfo: TemplateFailInfo) {
                    //recreate lynxView
                    renderTemplate(container, data, url)
                }

                override fun onTemplateRendered(
                    resourceLoaderBase: ResourceLoaderBase,
                    templateData: TemplateData,
                ) {
                }

                override fun onTemplateUpdated(
                    resourceLoaderBase: ResourceLoaderBase,
                    templateData: TemplateData,
                ) {
                }

                override fun onVisibilityChanged(isVisible: Boolean) {
                }
            }
            lynxViewObserver = observer
            // lynxView can still be null at this point, in which case only the field assignment
            // above takes effect.
            lynxView?.setLynxViewObserver(observer)
        }
        container.addView(lynxComponent.createLynxView(this@LynxDemoActivity))

        val templateData = pendingParams?.templateData ?: run {
            if (!TextUtils.isEmpty(data)) {
                TemplateData.fromString(data)
            } else {
                TemplateData.empty()
            }
        }
        lynxComponent.loadTemplate(LynxComponent.LynxComponentData(
            templateData = templateData,
            templateUrl = url
        ))
        // reload the template on demand
        findViewById<FloatingActionButton>(R.id.refresh).setOnClickListener {
            renderTemplate(container, data, url)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lynxComponent.detach()
        lynxComponent.unregisterComponent()
        // Cleared so that a later launch does not reuse this session's template data or URL.
        pendingParams = null
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // BaseActivity passes the change to the clipboard audit hook.
        Context.createInstance(
            this,
            this,
            "com/bytedance/android/pi/pilynx/lynx/container/LynxDemoActivity",
            "onWindowFocusChanged"
        )
        super.onWindowFocusChanged(hasFocus)
    }
}
