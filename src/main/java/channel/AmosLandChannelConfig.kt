/*
 * Declares channel "amos_land_lynx", loaded eagerly (lazyLoad false) with minimum template version
 * 73500; all behavior comes from TemplateConfigParser.
 */
package channel

import valbera.config.TemplateConfigParser
import valbera.resource.handler.ChannelAnnotation

/**
 * @Classname AmosLandChannelConfig
 * @Description 支持url获取模版的Lynx channel配置
 */
@ChannelAnnotation(
    channelName = "amos_land_lynx",
    description = "支持url获取模版的Lynx channel配置",
    lazyLoad = false,
    minTemplateVersion = 73500,
)
class AmosLandChannelConfig : TemplateConfigParser()
