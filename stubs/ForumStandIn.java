/*
 * Stand-in for the game's community forum server, which can't be had. A plain Java SE program
 * (com.sun.net.httpserver) written from what BbsCanvas and PageLoader ask of it: it serves pages in
 * BbsCanvas's markup from its own boards and threads, kept in memory and seeded with a few threads
 * of made-up text; it stores new threads and replies posted from its forms, and hands out user ids.
 * It listens on 127.0.0.1 only, on the port given as the argument:
 *     java stubs/ForumStandIn.java 8765        (or, after a build: java -cp target/classes ForumStandIn 8765)
 * and the game is pointed at it with the MIDlet property  BBS-Base: http://127.0.0.1:8765/  (game.jad)
 *
 * Pages (by the last part of the path, so a BBS-Base without "gamebbs/" works too; its own links
 * are under /gamebbs/; uid is the player's id, passed along in every link):
 *   forums.php?fid=N   board N's threads; any other fid (the game opens fid=0): the list of boards
 *   index.php          forum home: the boards and the latest threads
 *   thread.php?tid=T   a thread with its replies
 *   post.php?fid=N     form for a new thread;  reply.php?tid=T  form for a reply
 *   submit.php?fid=N|tid=T   POST stores the form (subject, message); GET shows the board or thread
 * forums.php and index.php add a line "^uid^" + a new 11-digit id when the request has uid=00000000000.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class ForumStandIn implements HttpHandler {
    private Vector boards = new Vector();   // of Board
    private Vector threads = new Vector();  // of Topic, oldest first; tid = index + 1
    private long nextUid = 1;
    private int clock = 0;         // counts posts; a thread's lastPost orders the lists

    private static final class Board {
        int fid;
        String name;

        Board(int fid, String name) {
            this.fid = fid;
            this.name = name;
        }
    }

    private static final class Topic {
        int tid;
        Board board;
        String subject;
        Vector authors = new Vector();   // one per post, the first is the thread's own
        Vector messages = new Vector();
        int lastPost;

        Topic(int tid, Board board, String subject) {
            this.tid = tid;
            this.board = board;
            this.subject = subject;
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Forum stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/gamebbs/");
    }

    // Starts a stand-in with the seeded boards on 127.0.0.1:port (0 picks a free port).
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ForumStandIn());
        server.start();
        return server;
    }

    public ForumStandIn() {
        Board guide = addBoard("\u65b0\u624b\u6307\u5357");      // beginners' guide
        Board tips = addBoard("\u653b\u7565\u4ea4\u6d41");       // tips
        Board chat = addBoard("\u95f2\u804a\u704c\u6c34");       // chit-chat
        addPost(addThread(guide, "\u6b22\u8fce\u6765\u5230\u6e38\u620f\u793e\u533a"), "\u7ba1\u7406\u5458",
                "\u8fd9\u91cc\u662f\u672c\u673a\u7684\u6d4b\u8bd5\u8bba\u575b\uff0c\u53ef\u4ee5\u968f\u610f\u53d1\u5e16\u548c\u56de\u590d\u3002");
        // the key guide, one key per post: a thread longer than the screen, for paging with 3 and 9
        String[] keys = {"\u4e0a\u4e0b\u952e\u62162\u30018\u952e\u9009\u62e9\u94fe\u63a5\uff0c5\u952e\u6253\u5f00\u3002",
                "3\u952e\u5411\u4e0a\u7ffb\u9875\uff0c9\u952e\u5411\u4e0b\u7ffb\u9875\u3002",
                "\u5de6\u8f6f\u952e\u662f\u83dc\u5355\uff1a\u5237\u65b0\u9875\u9762\u3001\u4e0a\u7ffb\u3001\u4e0b\u7ffb\u3001\u8bba\u575b\u9996\u9875\u3001\u8fd4\u56de\u6e38\u620f\u3002",
                "\u53f3\u8f6f\u952e\u8fd4\u56de\u4e0a\u4e00\u9875\u3002",
                "\u53d1\u5e16\u65f6\u9009\u4e2d\u8f93\u5165\u6846\uff0c\u6309\u6570\u5b57\u952e\u6253\u5f00\u8f93\u5165\u6cd5\uff0c\u5199\u597d\u540e\u6309\u786e\u5b9a\u3002",
                "\u586b\u597d\u540e\u9009\u4e2d\u4e0b\u9762\u7684\u6309\u94ae\uff0c\u63095\u952e\u53d1\u8868\u3002",
                "\u56de\u5230\u6e38\u620f\u540e\u63095\u952e\u7ee7\u7eed\u3002"};
        Topic topic = addThread(guide, "\u8bba\u575b\u6309\u952e\u8bf4\u660e");
        for (int i = 0; i < keys.length; i++) {
            addPost(topic, "\u7ba1\u7406\u5458", keys[i]);
        }
        topic = addThread(tips, "\u5927\u5bb6\u6709\u4ec0\u4e48\u5fc3\u5f97");
        addPost(topic, "\u73a9\u5bb63", "\u6b22\u8fce\u5728\u8fd9\u91cc\u5206\u4eab\u4f60\u7684\u5fc3\u5f97\u3002");
        addPost(topic, "\u73a9\u5bb65", "\u591a\u7ec3\u4e60\u8df3\u8dc3\u548c\u8eb2\u95ea\u5c31\u597d\u3002");
        topic = addThread(chat, "\u5927\u5bb6\u597d");
        addPost(topic, "\u73a9\u5bb67", "\u4eca\u5929\u5929\u6c14\u4e0d\u9519\uff0c\u6765\u804a\u804a\u5929\u5427\u3002");
        addPost(topic, "\u73a9\u5bb63", "\u4f60\u597d\uff01");
    }

    private Board addBoard(String name) {
        Board board = new Board(this.boards.size() + 1, name);
        this.boards.addElement(board);
        return board;
    }

    private Topic addThread(Board board, String subject) {
        Topic topic = new Topic(this.threads.size() + 1, board, subject);
        this.threads.addElement(topic);
        return topic;
    }

    private void addPost(Topic topic, String author, String message) {
        topic.authors.addElement(author);
        topic.messages.addElement(message);
        topic.lastPost = ++this.clock;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String page;
        int status = 200;
        synchronized (this) {
            Hashtable params = new Hashtable();
            parseParams(exchange.getRequestURI().getRawQuery(), params);
            boolean post = exchange.getRequestMethod().equalsIgnoreCase("POST");
            if (post) {
                parseParams(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
            }
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/gamebbs/";
            page = answer(name, params, post, base);
            if (page == null) {
                status = 404;
                page = "not found\n";
            }
        }
        byte[] body = page.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // The page for one request, or null when there is no such page.
    private String answer(String name, Hashtable params, boolean post, String base) {
        String uid = param(params, "uid");
        StringBuffer page = new StringBuffer();
        if (name.equals("forums.php") || name.equals("index.php")) {
            if (uid.equals("00000000000")) {
                uid = newUid();
                page.append("^uid^").append(uid).append('\n');
            }
            Board board = board(param(params, "fid"));
            if (name.equals("forums.php") && board != null) {
                boardPage(page, board, uid, base);
            } else {
                homePage(page, name.equals("index.php"), uid, base);
            }
        } else if (name.equals("thread.php")) {
            Topic topic = topic(param(params, "tid"));
            if (topic == null) {
                return notFound(page, uid, base);
            }
            threadPage(page, topic, uid, base);
        } else if (name.equals("post.php")) {
            Board board = board(param(params, "fid"));
            if (board == null) {
                return notFound(page, uid, base);
            }
            title(page, "\u53d1\u8868\u65b0\u5e16");
            page.append("^color^000000000^p^\u7248\u5757\uff1a").append(board.name).append("^br^\n");
            page.append("^color^000000000^p^\u6807\u9898\u548c\u5185\u5bb9\u90fd\u8981\u586b\u5199\u3002^br^\n");
            page.append("^color^000000000^p^\u6807\u9898\uff1a^br^\n^input^subject^br^\n");
            page.append("^color^000000000^p^\u5185\u5bb9\uff1a^br^\n^input^message^br^\n");
            page.append("^submit^").append(base).append("submit.php?fid=").append(board.fid).append("&uid=").append(uid).append('\n');
        } else if (name.equals("reply.php")) {
            Topic topic = topic(param(params, "tid"));
            if (topic == null) {
                return notFound(page, uid, base);
            }
            title(page, "\u56de\u590d\u5e16\u5b50");
            page.append("^color^000000000^p^").append(topic.subject).append("^br^\n");
            page.append("^color^000000000^p^\u5185\u5bb9\u8981\u586b\u5199\u3002^br^\n");
            page.append("^color^000000000^p^\u5185\u5bb9\uff1a^br^\n^input^message^br^\n");
            page.append("^submit^").append(base).append("submit.php?tid=").append(topic.tid).append("&uid=").append(uid).append('\n');
        } else if (name.equals("submit.php")) {
            Topic topic = topic(param(params, "tid"));
            Board board = topic != null ? topic.board : board(param(params, "fid"));
            if (board == null) {
                return notFound(page, uid, base);
            }
            String subject = clean(param(params, "subject"));
            String message = clean(param(params, "message"));
            if (post && (message.length() == 0 || (topic == null && subject.length() == 0))) {
                // the empty field: say so, Back returns to the form
                title(page, "\u53d1\u8868\u5931\u8d25");
                page.append("^color^255000000^p^").append(topic == null ? "\u6807\u9898\u548c\u5185\u5bb9" : "\u5185\u5bb9")
                        .append("\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u586b\u5199\u3002^br^\n");
                page.append("^color^000000255^a^").append(base).append(topic == null ? "post.php?fid=" + board.fid : "reply.php?tid=" + topic.tid)
                        .append("&uid=").append(uid).append("^p^\u91cd\u65b0\u586b\u5199^br^\n");
                link(page, base, "forums.php?fid=" + board.fid, uid, "\u8fd4\u56de\u7248\u5757");
            } else if (post) {
                if (topic == null) {
                    topic = addThread(board, subject);
                }
                addPost(topic, author(uid), message);
                page.append("^noreturn^^norefresh^\n");
                threadPage(page, topic, uid, base);
            } else if (topic != null) {
                threadPage(page, topic, uid, base);
            } else {
                boardPage(page, board, uid, base);
            }
        } else {
            return null;
        }
        return page.toString();
    }

    private void homePage(StringBuffer page, boolean home, String uid, String base) {
        title(page, home ? "\u8bba\u575b\u9996\u9875" : "\u6e38\u620f\u793e\u533a");
        page.append("^color^000000000^p^\u6b22\u8fce\uff0c").append(author(uid)).append("\uff01^br^\n");
        for (int i = 0; i < this.boards.size(); i++) {
            Board board = (Board) this.boards.elementAt(i);
            link(page, base, "forums.php?fid=" + board.fid, uid, board.name + " (" + count(board) + ")");
        }
        if (home) {
            // the latest threads, newest first
            page.append("^color^000000000^p^\u6700\u65b0\u5e16\u5b50^br^\n");
            Vector latest = sorted(null);
            for (int i = 0; i < latest.size() && i < 10; i++) {
                Topic topic = (Topic) latest.elementAt(i);
                link(page, base, "thread.php?tid=" + topic.tid, uid, topic.subject + " [" + topic.board.name + "]");
            }
        } else {
            link(page, base, "index.php?fid=0", uid, "\u8bba\u575b\u9996\u9875");
        }
    }

    private void boardPage(StringBuffer page, Board board, String uid, String base) {
        title(page, board.name);
        link(page, base, "post.php?fid=" + board.fid, uid, "\u53d1\u8868\u65b0\u5e16");
        Vector topics = sorted(board);
        for (int i = 0; i < topics.size(); i++) {
            Topic topic = (Topic) topics.elementAt(i);
            link(page, base, "thread.php?tid=" + topic.tid, uid, topic.subject + " (" + (topic.messages.size() - 1) + ")");
        }
        link(page, base, "forums.php?fid=0", uid, "\u8fd4\u56de\u7248\u5757\u5217\u8868");
    }

    // Each post: a grey "floor, author" row, then the message as a plain text line (wrapped by BbsCanvas).
    private void threadPage(StringBuffer page, Topic topic, String uid, String base) {
        title(page, topic.subject);
        link(page, base, "reply.php?tid=" + topic.tid, uid, "\u56de\u590d\u672c\u5e16");
        for (int i = 0; i < topic.messages.size(); i++) {
            page.append("^color^128128128^p^").append(i + 1).append("\u697c ").append(topic.authors.elementAt(i)).append('\n');
            page.append(topic.messages.elementAt(i)).append('\n');
            page.append("^br^\n");
        }
        link(page, base, "reply.php?tid=" + topic.tid, uid, "\u56de\u590d\u672c\u5e16");
        link(page, base, "forums.php?fid=" + topic.board.fid, uid, "\u8fd4\u56de" + topic.board.name);
    }

    private String notFound(StringBuffer page, String uid, String base) {
        title(page, "\u6e38\u620f\u793e\u533a");
        page.append("^color^000000000^p^\u6ca1\u6709\u8fd9\u4e2a\u9875\u9762\u3002^br^\n");
        link(page, base, "forums.php?fid=0", uid, "\u8fd4\u56de\u7248\u5757\u5217\u8868");
        link(page, base, "index.php?fid=0", uid, "\u8bba\u575b\u9996\u9875");
        return page.toString();
    }

    private static void title(StringBuffer page, String title) {
        page.append("^title^^p^").append(title).append('\n');
    }

    // One link per line: BbsCanvas needs "^a^URL" followed at once by "^p^text".
    private static void link(StringBuffer page, String base, String target, String uid, String text) {
        page.append("^color^000000255^a^").append(base).append(target).append("&uid=").append(uid)
                .append("^p^").append(text).append("^br^\n");
    }

    private String newUid() {
        String digits = "00000000000" + this.nextUid++;
        return digits.substring(digits.length() - 11);
    }

    private static String author(String uid) {
        for (int i = 0; i < uid.length(); i++) {
            if (uid.charAt(i) != '0') {
                return "\u73a9\u5bb6" + uid.substring(i);     // "player" + the id without its leading zeros
            }
        }
        return "\u6e38\u5ba2";                                // guest
    }

    private Board board(String fid) {
        for (int i = 0; i < this.boards.size(); i++) {
            Board board = (Board) this.boards.elementAt(i);
            if (String.valueOf(board.fid).equals(fid)) {
                return board;
            }
        }
        return null;
    }

    private Topic topic(String tid) {
        for (int i = 0; i < this.threads.size(); i++) {
            Topic topic = (Topic) this.threads.elementAt(i);
            if (String.valueOf(topic.tid).equals(tid)) {
                return topic;
            }
        }
        return null;
    }

    private int count(Board board) {
        return sorted(board).size();
    }

    // The threads of one board (all boards for null), the latest post first.
    private Vector sorted(Board board) {
        Vector result = new Vector();
        for (int i = 0; i < this.threads.size(); i++) {
            Topic topic = (Topic) this.threads.elementAt(i);
            if (board == null || topic.board == board) {
                int at = 0;
                while (at < result.size() && ((Topic) result.elementAt(at)).lastPost > topic.lastPost) {
                    at++;
                }
                result.insertElementAt(topic, at);
            }
        }
        return result;
    }

    // A posted value on one line, without BbsCanvas's tag mark "^".
    private static String clean(String text) {
        return text.replace('^', '\uff3e').replace('\r', ' ').replace('\n', ' ').trim();
    }

    private static String param(Hashtable params, String name) {
        String value = (String) params.get(name);
        return value != null ? value : "";
    }

    // name=value pairs separated by "&", percent-decoded as UTF-8 (a bad escape is kept as it is).
    private static void parseParams(String text, Hashtable params) {
        if (text == null) {
            return;
        }
        String[] pairs = text.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                params.put(decode(pairs[i].substring(0, eq)), decode(pairs[i].substring(eq + 1)));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int count;
        while ((count = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
        }
        return buffer.toByteArray();
    }
}
