package download.service.impl;

/**
 * The engine's default file handler (DownloadManager.fileHandler). DownloadManager only creates
 * and keeps it; the engine asks nothing of it yet, so it carries no behaviour.
 */
public class ClickContainer {
}
