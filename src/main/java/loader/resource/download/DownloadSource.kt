package loader.resource.download

/**
 * Where a load downloads its resource from (ResourceLoaderOptions.downloadSource); null there
 * means the loader's default source.
 */
open class DownloadSource
