/*
 * Stand-in for the Wireless Messaging API (JSR 120) type javax.wireless.messaging.MessageConnection,
 * which no package registry serves. It declares only what the game calls. It never sends anything:
 * this build has no "sms" connection, so Connector.open fails and every purchase answers unpaid.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
