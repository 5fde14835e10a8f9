/*
 * Receives hot words, hot-word errors and search history for the middle page.
 */
package app.search.result

/**
 * The out types with unsafe-variance parameters let a view typed with narrower arguments stand
 * where wider ones are expected.
 */
interface MiddlePageView<out P, out V> {
    fun showHotWords(hotWordsRespInfo: @UnsafeVariance V)//显示热词
    fun showHotWordsError(retCode: Int, errString: String, data: @UnsafeVariance V)//热词错误
    fun showHistory(repositories: @UnsafeVariance P)//显示搜索历史记录
}
