package com.bytedance.android.pi.ui.widget.embeddedRecyclerview.bean

import com.zenlafen.tasm.TemplateData

/**
 * A Lynx card among the launch-party items: the data it renders and the template it loads from.
 */
class lynxDockBean(val contentTemplateData: TemplateData, val url: String)
