// Stand-in for the maker's bridge platform (j.common.platform.bridge, not served by any registry): a container side of the bridge (Lynx, web) that BridgeServices keeps one of.
package j.common.platform.bridge

interface BridgeService
