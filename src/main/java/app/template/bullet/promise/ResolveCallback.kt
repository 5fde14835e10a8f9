/*
 * Forwards each ResourceTask unchanged to the wrapped resolve function, wrapped as a callable
 * object.
 */
package app.template.bullet.promise

import loader.resource.ResourceTask

class ResolveCallback(private val resolve: (ResourceTask) -> Unit) : (ResourceTask) -> Unit {
    override fun invoke(task: ResourceTask) {
        this.resolve(task)
    }
}
