/*
 * An interface extending LoaderHook that adds no members of its own.
 */
package loader.resource

import loader.resource.core.LoaderHook

interface LoaderListener : LoaderHook
