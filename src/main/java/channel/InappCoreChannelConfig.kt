/*
 * Declares channel "inapp_core", loaded eagerly (lazyLoad false) with minimum template version
 * 100; all behavior comes from TemplateConfigParser.
 */
package channel

import valbera.config.TemplateConfigParser
import valbera.resource.handler.ChannelAnnotation

/**
 * @Classname InappCoreChannelConfig
 * @Description 财经钱包Lynx配置
 */
@ChannelAnnotation(
    channelName = "inapp_core",
    description = "财经钱包Lynx配置",
    lazyLoad = false,
    minTemplateVersion = 100,
)
class InappCoreChannelConfig : TemplateConfigParser()
