/*
 * Declares an abstract class with no members, usable only as a supertype.
 */
package valbera.resource.loader

abstract class ResourceLoaderBase {

}
