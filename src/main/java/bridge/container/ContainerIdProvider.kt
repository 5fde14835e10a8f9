package bridge.container

/**
 * Gives the id of the container a bridge call runs in.
 */
interface ContainerIdProvider {
    fun containerId(): String?
}
