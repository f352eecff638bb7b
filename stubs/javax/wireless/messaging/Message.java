/*
 * Stand-in for javax.wireless.messaging.Message of the Wireless Messaging API (JSR 120), which no
 * package registry serves; it declares only what the game calls. Billing stand-in: always unpaid,
 * nothing sent. No code here sends; game.jad gives no "SMS-Address" and MicroEmulator has no "sms"
 * connection, so MainGameCanvas.sendSms always fails and no purchase is made.
 */
package javax.wireless.messaging;

public interface Message {
}
