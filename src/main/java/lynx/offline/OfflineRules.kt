/*
 * Singleton holding a fixed list of offline path fragments, each a host-and-path or bare path that
 * contains a feoffline segment.
 */
package lynx.offline

object OfflineRules {

    init {
        val domainWhiteList = arrayListOf<String>(
            "ic-lq.alpha.example",
            "ic-hl.alpha.example",
            "ic.alpha.example",
            "ib.alpha.example",
            "lf.alpha.example",
            "i.alpha.example",
            ".alpha.example",
            ".beta.example",
            ".gamma.example",
            ".delta.example",
            ".epsilon.example",
            ".zeta.example",
            "tosv.eta.example",
            "lm.theta.example",
            "cg.iota.example",
            ".kappa.example",
            ".lambda.example",
            "m.mu.example",
            ".nu.example",
        )
    }

    @JvmField
    val offlinePaths = arrayListOf<String>(
        "kappa.example/goofy/app/feoffline/",
        "alpha.example/feoffline/",
        "kappa.example/app/feoffline/",
        "offline-source/app/feoffline/lynx",
        "/api.nu.example/feoffline",
        "/feoffline"
    )
}
