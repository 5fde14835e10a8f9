package j.g.a.g.j.mvp.base

/**
 * Marker interface with no members, used as the bound for PresenterProvider.
 */
interface MvpBase
