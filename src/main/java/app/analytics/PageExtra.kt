/*
 * Marker for type-specific data that a PageEvent adds to its reports.
 */
package app.analytics

interface PageExtra
