import javax.microedition.io.Connection;

/**
 * The connection BbsCanvas uses for "sms" addresses. Sending a text message is paid, so this
 * sends nothing and answers nothing: it is no HttpConnection, the caller's cast fails and the
 * request counts as failed (no image).
 */
public final class XConnection implements Connection {
    public XConnection() {
    }

    public void close() {
    }
}
