/*
 * Maps an origin image address and its scene to another address, which may be null.
 */
package app.lynx.ttview

interface ImageRedirector {
    fun redirectImage(
        origin: String?,
        scene: String?,
        param: TemplateLynxView.TemplateParams?
    ) : String?
}
