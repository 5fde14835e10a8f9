package j.g.a.g.j.mvp.base

/**
 * T is bounded by MvpBase, so any MvpBase subtype can be produced here.
 */
interface PresenterProvider<T: MvpBase> {
    fun createPresenter(): T
}
