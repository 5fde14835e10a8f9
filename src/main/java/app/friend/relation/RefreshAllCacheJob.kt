package app.friend.relation

/**
 * Refetches and recaches recommended users for scene types 4 and 5, in order.
 */
suspend fun refreshAllCache() {
    RecommendPanelHelper.getFromNetwork(4)
    RecommendPanelHelper.getFromNetwork(5)
}
