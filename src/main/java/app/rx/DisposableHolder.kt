/*
 * Pairs a request's Disposable with its optional callback so RequestObserver can store both under
 * a tag in RequestTagManager.
 */
package app.rx

import app.callback.Callback2
import io.reactivex.disposables.Disposable

class DisposableHolder(val disposable: Disposable, val callback: Callback2<*>?)
