package app.exposure

interface ExposurePageListener {
    /**
     * pageName names the page whose exposure is reported; null when the tracker has no page name.
     */
    fun onExposePage(pageName: String?)
}
