package config;

/**
 * The configuration a TaskQueue is handed once its SDK has initialized; tasks queued before then
 * run only after it is set. It carries no settings of its own.
 */
public class CacheConfig {
}
