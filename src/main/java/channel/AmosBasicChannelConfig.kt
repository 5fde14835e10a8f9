/*
 * Declares channel "amos_basic_lynx", loaded eagerly (lazyLoad false) with minimum template
 * version 73500; all behavior comes from TemplateConfigParser.
 */
package channel

import valbera.config.TemplateConfigParser
import valbera.resource.handler.ChannelAnnotation

/**
 * @Classname AmosBasicChannelConfig
 * @Description 大事件Lynx channel配置
 */
@ChannelAnnotation(
    channelName = "amos_basic_lynx",
    description = "大事件Lynx channel配置",
    lazyLoad = false,
    minTemplateVersion = 73500,
)
class AmosBasicChannelConfig : TemplateConfigParser()
