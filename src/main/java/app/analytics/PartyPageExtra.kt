/*
 * Page extra whose partyId PageMonitor reports as pi_activity_id.
 */
package app.analytics

class PartyPageExtra(var partyId: String): PageExtra
