package app.exposure

interface ExposurePageListener {
    /**
     * pageName names the page whose exposure is reported.
     */
    fun onExposePage(pageName: String)
}
