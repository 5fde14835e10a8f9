/*
 * Boxes a waiting callback while its URL is being fetched.
 */
package app.template.net

import template.loader.TemplateLoader.TemplateCallback

class CallbackHolder(val callback: TemplateCallback?)
