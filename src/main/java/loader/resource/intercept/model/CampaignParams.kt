package loader.resource.intercept.model

/**
 * The campaign parameters a UriInterceptor gets with a base url in handleRequest.
 */
open class CampaignParams
