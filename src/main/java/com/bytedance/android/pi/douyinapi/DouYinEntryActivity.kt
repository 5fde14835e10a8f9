package com.bytedance.android.pi.douyinapi

import douyin.entry.DouYinEntryActivity2

/**
 * 抖音返回的入口
 */
class DouYinEntryActivity: DouYinEntryActivity2()
