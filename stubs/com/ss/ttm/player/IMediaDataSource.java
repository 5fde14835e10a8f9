// Stand-in for the maker's TTM video engine (com.ss.ttm.player, not served by any registry):
// a custom media data source the app hands to the player instead of a URL or file descriptor.
// The app only passes it through; the stand-in engine never reads from it.
package com.ss.ttm.player;

public interface IMediaDataSource {
}
