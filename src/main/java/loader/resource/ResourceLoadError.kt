/*
 * An Error subclass with only a message, so a catch block limited to Exception does not catch it.
 */
package loader.resource

class ResourceLoadError(message: String) : Error(message)
