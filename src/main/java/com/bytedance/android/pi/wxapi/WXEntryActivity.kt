package com.bytedance.android.pi.wxapi

import app.share.entry.WxEntryActivity

// 空壳，回调逻辑在父类中
class WXEntryActivity : WxEntryActivity()
