/*
 * Declares an empty class with no fields or behavior.
 */
package app.party.bean2

class PlaceholderBean
