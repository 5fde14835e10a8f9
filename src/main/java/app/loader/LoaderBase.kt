/*
 * Empty open class that LoaderRequest extends.
 */
package app.loader

open class LoaderBase
