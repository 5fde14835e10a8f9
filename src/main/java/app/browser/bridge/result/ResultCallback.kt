/*
 * Declares an empty class whose only role is implementing Marker.
 */
package app.browser.bridge.result

import app.media.manager.Marker

class ResultCallback : Marker
