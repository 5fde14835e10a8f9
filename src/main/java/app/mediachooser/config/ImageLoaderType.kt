/*
 * Image loader kinds that ChooserConfig.loaderType can hold; only FRESCO exists.
 */
package app.mediachooser.config

enum class ImageLoaderType{
    FRESCO
}
