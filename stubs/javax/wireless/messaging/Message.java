/*
 * Stand-in for the Wireless Messaging API (JSR 120) type javax.wireless.messaging.Message, which no
 * package registry serves. It declares only what the game calls. It never sends anything: this build
 * has no "sms" connection, so Connector.open fails and every purchase answers unpaid.
 */
package javax.wireless.messaging;

public interface Message {
}
