/*
 * Names the IP address family: unspecified, IPv4 or IPv6.
 */
package app.net.okhttp;

public enum AddressFamily {
	ADDRESS_FAMILY_UNSPECIFIED,
	ADDRESS_FAMILY_IPV4,
	ADDRESS_FAMILY_IPV6
}
