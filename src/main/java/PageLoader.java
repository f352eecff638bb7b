import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Loads one forum page on its own thread. The page text goes to ResultForm.text, then
 * BbsCanvas.parsePending is set; on any failure BbsCanvas.networkError is set and loading cleared.
 * Form data waiting in PostData.query is posted once; otherwise the page is fetched with GET.
 * The forum's fixed address is replaced by PageLoader.base (the MIDlet property "BBS-Base"); while
 * base is null nothing is requested there.
 */
public final class PageLoader implements Runnable {
    static final String FIXED_BASE = "http://bbs.forum.example/gamebbs/";
    public static String base = null;
    private String url;
    private String query;

    public PageLoader(String title, ResultForm form, String url) {
        this.url = url;
        this.query = PostData.query;
        PostData.query = null;
        new Thread(this).start();
    }

    public final void run() {
        HttpConnection connection = null;
        try {
            if (this.url.startsWith(FIXED_BASE)) {
                if (base == null) {
                    throw new Exception("no forum address");
                }
                this.url = base + this.url.substring(FIXED_BASE.length());
            }

            if (this.query != null) {
                byte[] body = (this.query.startsWith("&") ? this.query.substring(1) : this.query).getBytes();
                connection = (HttpConnection) Connector.open(this.url, Connector.READ_WRITE, true);
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Content-Length", String.valueOf(body.length));
                OutputStream out = connection.openOutputStream();
                out.write(body);
                out.close();
            } else {
                connection = (HttpConnection) Connector.open(this.url, Connector.READ, true);
            }

            if (connection.getResponseCode() != 200) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }

            InputStream in = connection.openInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int count;
            while ((count = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            in.close();

            StringBuffer text = new StringBuffer();
            String page = new String(buffer.toByteArray(), "UTF-8");
            for (int i = 0; i < page.length(); i++) {
                if (page.charAt(i) != '\r') {
                    text.append(page.charAt(i));
                }
            }
            if (text.toString().trim().length() == 0) {
                throw new Exception("empty page");
            }

            ResultForm.text = text.toString();
            BbsCanvas.parsePending = true;
        } catch (Exception e) {
            BbsCanvas.networkError = true;
            BbsCanvas.loading = false;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    // percent-encodes a form value for BbsCanvas's query: the UTF-8 bytes of everything but letters, digits and "-_.*"
    static String encode(String value) {
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) != -1) {
                result.append((char) b);
            } else {
                result.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return result.toString();
    }
}
