/*
 * Declares an empty result type returned by EntryHandler implementations; it carries no data.
 */
package bpea.auth

class AuthResult
