// Stand-in for the log tag service of the maker's Bullet hybrid container (app.sdk.web.bullet here, not
// served by any registry): the tag a business's container logs carry.
package app.sdk.web.bullet.core.service;

public interface LogTagProvider {
    String getTag();
}
