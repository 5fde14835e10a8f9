/*
 * A mutable holder for a list of TemplateData that starts empty.
 */
package valbera.template.data

import com.zenlafen.tasm.TemplateData

class TemplateDataList {
    var templates : MutableList<TemplateData> = mutableListOf()
}
