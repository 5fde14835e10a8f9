/*
 * Closed set of three modes: default, forced template and no forced template.
 */
package app.lynx.demo

enum class LynxTemplateMode {
    DEFAULT,
    FORCE_TEMPLATE,
    NO_FORCE_TEMPLATE
}
