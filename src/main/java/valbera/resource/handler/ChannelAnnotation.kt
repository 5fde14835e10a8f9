package valbera.resource.handler

/**
 * Declares a Lynx template channel on its config parser class: the channel name, a description,
 * whether it loads lazily and the lowest template version it accepts.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ChannelAnnotation(
    val channelName: String,
    val description: String = "",
    val lazyLoad: Boolean = false,
    val minTemplateVersion: Int = 0,
)
