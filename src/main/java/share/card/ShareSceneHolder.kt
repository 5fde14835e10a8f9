/*
 * Pairs a mutable share scene with an untyped, nullable, mutable payload.
 */
package share.card

import app.share.token.ShareScene

class ShareSceneHolder(var shareScene: ShareScene, var payload: Any?)
