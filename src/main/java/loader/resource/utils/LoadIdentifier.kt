package loader.resource.utils

/** The key that identifies a load to the cache strategy. */
open class LoadIdentifier

/** A load's key when a Bullet container asks for its template. */
class BulletLoadUriIdentifier : LoadIdentifier()
