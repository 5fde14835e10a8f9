package container.view

/**
 * The view of the container a bridge call runs in, as a service of the call.
 */
interface ContainerViewService
