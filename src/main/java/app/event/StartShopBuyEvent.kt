/*
 * No payload; posting an instance is the entire signal.
 */
package app.event

class StartShopBuyEvent : BusEvent
