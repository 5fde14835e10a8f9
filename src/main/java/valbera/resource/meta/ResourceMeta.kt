/*
 * Holds a resource's unique name and its version, both empty by default.
 */
package valbera.resource.meta

class ResourceMeta {

    var name: String = ""               // 资源的唯一id

    var version: String = ""            // 资源的版本
}
