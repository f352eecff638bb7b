/*
 * Runs a full-screen forum browser on a MIDP canvas. Pages arrive as text: lines that do not start
 * with a caret are drawn as they are, and caret-delimited tags such as ^a^, ^p^, ^img^, ^input^
 * and ^submit^ describe links, text runs, images and form fields. A thread started by the
 * constructor waits for parsePending, then splits ResultForm.text into lines, counts tags to size
 * the per-page arrays, fills them with parsePage and fetches images. After that it handles keys
 * and repaints on each frame. The first paint of a page records link positions, which later key
 * handling needs for selection and scrolling. Visited URLs form a back history, and a user id kept
 * in a record store is added to the forum URLs.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Also listens for the OK and cancel commands of the field editor, so that editing returns through
 * commandAction.
 */
public final class BbsCanvas extends Canvas implements Runnable, CommandListener {
    /**
     * Target length of one loop iteration in milliseconds. run sleeps for whatever part of it the
     * frame did not use, so a held key repeats about six times a second.
     */
    private int frameDelay = 160;
    private int screenWidth;
    private int screenHeight;
    private MIDlet midlet;
    /**
     * Key code from the latest press or release, after -6 has been folded into -21 and -7 into
     * -22. handleKeyAction compares against these codes and against the digit key codes 48 to 57.
     */
    private int lastKey = 0;
    /**
     * Set by keyPressed and cleared at the end of every frame, so a press that is released before
     * the loop runs is still handled once.
     */
    private boolean keyPending = false;
    /**
     * Stays true until keyReleased, so handleKeyAction repeats the last key on every frame while
     * it is held down.
     */
    private boolean keyHeld = false;
    /**
     * Holds 2 while the pop-up menu is open. Any other value is treated as closed.
     */
    private int menuState = 0;
    /**
     * Holds 1 when the page has a submit target, so keys move between form fields. Holds 0 for
     * plain link browsing. run recomputes it on every frame from submitUrl.
     */
    private int pageMode = 0;
    /**
     * Only state 3 is acted on by run, handleKeyAction and paint. Leaving for MainMenu sets it to
     * 0, after which the loop does nothing but repaint a blank canvas until running stops it.
     */
    private int state = 0;
    /**
     * Public and static, so these flags can be read and set from outside any instance. loading
     * shows the loading screen and blocks keys, parsePending tells run that ResultForm.text holds
     * a new page, and networkError shows the error screen.
     */
    public static boolean loading = false;
    public static boolean parsePending = false;
    public static boolean networkError = false;
    /**
     * The constructor keeps this base in baseForumUrl and then replaces it with a version carrying
     * the fid, gid, m and uid query parameters.
     */
    private String forumUrl = "http://bbs.forum.example/gamebbs/forums.php";
    private String indexUrl = "http://bbs.forum.example/gamebbs/index.php";
    private String gameId = "0";
    private String forumId = "0";
    /**
     * Overwritten in the constructor by the MIDlet's m property and sent as the m query parameter.
     */
    private String appMode = "n73";
    /**
     * Current page split at newline characters. Every navigation sets it to null, so drawPage
     * relies on paint showing the loading screen until run has parsed the new text.
     */
    private String[] lines;
    /**
     * When networkError is set, paint draws these one per row, starting at the vertical middle of
     * the screen.
     */
    private String[] errorMessages = new String[]{"\u8054\u7f51\u66f4\u65b0\u5931\u8d25\uff01\uff01\uff01", "\u8bf7\u68c0\u67e5\u624b\u673a\u8054\u7f51\u8bbe\u7f6e", ",\u91cd\u65b0\u5c1d\u8bd5\u3002"};
    /**
     * Index of the highlighted link, shared by links, linkX, linkY, linkTexts and wrappedLinks.
     */
    private int selectedLink = 0;
    private String[] links = null;
    /**
     * Selection before a page jump. Paging down never leaves the selection before it, and paging
     * up never leaves the selection after it.
     */
    private int savedLink = 0;
    /**
     * Set when paging down selects the last link while that link shares a row with the previous
     * one. The next upward step then clears the flag instead of moving the selection.
     */
    private boolean scrollLock = false;
    /**
     * Number of ^a^ tags found by the counting pass in run. It sizes the four link arrays and
     * wrappedLinks.
     */
    private int linkCount = 0;
    /**
     * System face, plain style, small size (the MIDP constants 0, 0 and 8). All width checks and
     * wrapping use this font, even for text drawn in boldFont.
     */
    private Font normalFont = Font.getFont(0, 0, 8);
    private Font boldFont = Font.getFont(0, 1, 8);
    /**
     * Row height in pixels. It is used for text rows, the bottom bar height, menu rows and every
     * single-step scroll.
     */
    private int lineHeight = 20;
    /**
     * URL of the page on screen. The refresh item reloads it, and drawPage compares its prefix
     * with baseIndexUrl.
     */
    private String currentUrl = "";
    /**
     * Next free slot in inputNames while parsePage runs.
     */
    private int inputIndex = 0;
    /**
     * Number of ^input^ tags. A focus equal to this value means the submit button has the focus
     * rather than a field.
     */
    private int inputTotal = 0;
    /**
     * Focused form field, ranging from 0 up to and including inputTotal.
     */
    private int inputFocus = 0;
    /**
     * Counts input boxes drawn in the current search before the focused one is reached. drawPage
     * uses it to find where the cursor belongs.
     */
    private int inputsPassed = 0;
    /**
     * Top-left corner of the focused input box, recorded by drawPage once it reaches that box.
     */
    private int cursorX = 0;
    private int cursorY = 0;
    /**
     * True once drawPage has located the focused box. Each focus change clears it so the box is
     * searched for again.
     */
    private boolean cursorShown = false;
    /**
     * Field names taken from ^input^ values. Names and values are sent together when the form is
     * submitted.
     */
    private String[] inputNames = null;
    private String[] inputValues = null;
    /**
     * Text position of each field, set by drawPage only after the focus has been on that field.
     * Until then the entry stays 0.
     */
    private int[] inputX = null;
    private int[] inputY = null;
    /**
     * Value of the page's last ^submit^ tag. A non-null value puts the page into form mode.
     */
    private String submitUrl = null;
    /**
     * Frame counter for the blinking cursor. A cursor line is drawn whenever it reaches a multiple
     * of 10.
     */
    private int blinkCounter = 0;
    /**
     * Separate screen for editing one field. It is emptied and refilled each time a digit key
     * opens it.
     */
    private Form inputForm = new Form("\u8f93\u5165");
    /**
     * In MIDP, command type 4 is OK and type 2 is BACK. Both commands have priority 1.
     */
    private Command okCommand = new Command("\u786e\u5b9a", 4, 1);
    private Command cancelCommand = new Command("\u53d6\u6d88", 2, 1);
    /**
     * Holds up to 200 characters. Constraint 0 is ANY.
     */
    private TextField inputField = new TextField(null, "", 200, 0);
    /**
     * Highlighted menu row, kept between 0 and 4 to match the five menuItems.
     */
    private int menuIndex = 0;
    /**
     * Set to 1 by the key that opens the menu and cleared at the end of that same handleKeyAction
     * call.
     */
    private int menuSkip = 0;
    private Image buttonImage = null;
    private Image titleImage = null;
    private Image tileImage = null;
    private Image submitImage = null;
    private Image pageUpImg = null;
    private Image pageDownImg = null;
    /**
     * Loop condition of run. Leaving for MainMenu clears it, so the thread ends after its current
     * frame.
     */
    private boolean running = false;
    /**
     * Visited URLs in order. The last entry is the page on screen, and back loads the one before
     * it. popHistory never removes the first entry.
     */
    private Vector history = new Vector();
    /**
     * Source URL of each ^img^ tag in page order. The matching entries of images are null where
     * loading failed.
     */
    private String[] imageSrcs = null;
    private int imageCount = 0;
    private Image[] images = null;
    /**
     * Position in images while drawPage walks the img tags during one call.
     */
    private int imageIndex = 0;
    private int[] imageY = null;
    private int[] imageX = null;
    /**
     * URLs without their query strings. They are used to rebuild the query when a new uid arrives,
     * and baseIndexUrl is also used to recognise index pages by prefix.
     */
    private String baseForumUrl = "";
    private String baseIndexUrl = "";
    /**
     * Largest drawY seen since the page was loaded. Navigation resets scrollY to 0 before the
     * first paint, so this is in practice the content height. The scroll code compares it with the
     * visible height.
     */
    private int maxY = 0;
    private boolean pageLoaded = false;
    /**
     * Number of link positions recorded during the first paint.
     */
    private int linkPosCount = 0;
    /**
     * Link positions recorded during the first paint, while scrollY is still 0. Key handling adds
     * scrollY to compare them with the screen.
     */
    private int[] linkX = null;
    private int[] linkY = null;
    /**
     * Text of each link, taken from the ^p^ value that follows the link URL.
     */
    private String[] linkTexts = null;
    /**
     * True until the first drawPage after a navigation finishes. Link positions are recorded only
     * during that pass.
     */
    private boolean firstPaint = true;
    /**
     * Image positions are likewise recorded only on the first paint.
     */
    private boolean firstPaintImage = true;
    /**
     * Scratch indices used by run while it splits the page text into lines.
     */
    private int lineStart = 0;
    private int lineEnd = 0;
    private int lineIndex = 0;
    private int lineCount = 0;
    private int linkIdx = 0;
    private int imageIdx = 0;
    /**
     * Working copy of one line, shared by the counting pass in run and by parsePage. Both consume
     * it tag by tag.
     */
    private String currentLine;
    /**
     * Row splits cached for each wrapped item: wrappedLines for each long plain line, wrappedTexts
     * for each long p or b run, and wrappedLinks for each link. This way wrapText runs once per
     * item instead of on every frame.
     */
    private String[][] wrappedLines = null;
    private String[][] wrappedLinks = null;
    private String[][] wrappedTexts = null;
    /**
     * Cursors into wrappedLines and wrappedTexts during one drawPage call. They are reset to 0 at
     * the end of each call, so the same item maps to the same slot on every frame.
     */
    private int wrapIdx = 0;
    private int textIdx = 0;
    /**
     * Counted by run to size wrappedLines and wrappedTexts.
     */
    private int textLineTotal = 0;
    private int textTotal = 0;
    /**
     * Top-left of the first row while a wrapped link is being highlighted.
     */
    private int wrappedLinkX = 0;
    private int wrappedLinkY = 0;
    /**
     * When false, wrapText narrows the first row by its offset and then sets this back to true.
     */
    private boolean fullWidthRow = true;
    /**
     * Set by ^noreturn^ and ^norefresh^ tags. The first hides and disables back, and the second
     * disables the refresh menu item.
     */
    private boolean noReturn = false;
    private boolean noRefresh = false;
    /**
     * Frame counter behind the three-stage dot animation on the loading screen.
     */
    private int loadingDots = 0;
    private String dots = ".";
    /**
     * Layout cursor for drawPage. drawY starts at scrollY and increases down the page.
     */
    private int drawX = 8;
    private int drawY = 0;
    /**
     * Set by a ^title^ tag. The next p, b or img is then drawn centred at the top as the page
     * header instead of flowing inline.
     */
    private boolean centerNext = false;
    /**
     * Vertical page offset, 0 or negative. It changes by lineHeight per step or by 220 pixels per
     * page jump.
     */
    private int scrollY = 0;
    /**
     * Header text taken from the titled p or b. When it is non-empty, drawPage clips the page
     * below topMargin so the body does not cover it.
     */
    private String centerText = "";
    /**
     * Height of the header band in pixels. Links above this line count as scrolled out of view.
     */
    private int topMargin = 40;
    private int leftMargin = 13;
    /**
     * Index of the last non-null row drawn from a wrapped text, so the following inline item
     * continues right after it.
     */
    private int wrapLast = 0;
    /**
     * Image taken from a titled img, drawn centred near the top on every frame.
     */
    private Image headerImage = null;
    /**
     * Pop-up menu box size in pixels. The box sits directly above the bottom bar.
     */
    private int menuWidth = 80;
    private int menuHeight = 100;
    /**
     * Five rows whose indices 0 to 4 trigger refresh, page up, page down, the index page and
     * leaving, in handleKeyAction's menu switch.
     */
    private String[] menuItems = new String[]{"\u5237\u65b0\u9875\u9762", "\u4e0a\u7ffb    (3)", "\u4e0b\u7ffb    (9)", "\u8bba\u575b\u9996\u9875", "\u8fd4\u56de\u6e38\u620f"};
    /**
     * Entry 0 scrolls across the bottom bar after the third upward step, and entry 1 after the
     * third downward step.
     */
    private String[] hintTexts = new String[]{"\u63093\u952e\u53ef\u5411\u4e0a\u7ffb\u9875", "\u63099\u952e\u53ef\u5411\u4e0b\u7ffb\u9875"};
    /**
     * Step counters. Each hint is triggered once, when its counter reaches exactly 3.
     */
    private int upCount = 0;
    private int downCount = 0;
    /**
     * Horizontal positions of the scrolling hints, moving left by 10 pixels per frame.
     */
    private int upHintX = 200;
    private int downHintX = 200;
    private boolean showUpHint = false;
    private boolean showDownHint = false;
    /**
     * While true, the hint has not yet finished its first pass. The hint is hidden when it
     * finishes its second pass.
     */
    private boolean downHintPhase = true;
    private boolean upHintPhase = true;
    /**
     * Eleven digits built by loadUserId from the six stored bytes and sent as the uid query
     * parameter.
     */
    private String userId = "0";
    /**
     * The user id as six stored bytes: five two-digit parts and a final one-digit part.
     */
    private byte uidPart0 = 0;
    private byte uidPart1 = 0;
    private byte uidPart2 = 0;
    private byte uidPart3 = 0;
    private byte uidPart4 = 0;
    private byte uidPart5 = 0;
    /**
     * Decimal text of each byte. The first five are padded to two digits.
     */
    private String uidStr0 = "";
    private String uidStr1 = "";
    private String uidStr2 = "";
    private String uidStr3 = "";
    private String uidStr4 = "";
    private String uidStr5 = "";

    /**
     * Needs the MIDlet's m property. gameId and forumId become the gid and fid parameters of the
     * forum and index URLs.
     */
    public BbsCanvas(MIDlet midlet, String gameId, String forumId) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        // Called before the URLs are built, because they need the stored uid.
        this.loadUserId();
        this.gameId = gameId;
        this.forumId = forumId;
        this.appMode = midlet.getAppProperty("m");
        this.baseForumUrl = this.forumUrl;
        // For example, with fid 2, gid 5, m set to x and uid 12034506789, the query becomes
        // ?fid=2&gid=5&m=x&uid=12034506789.
        this.forumUrl = this.forumUrl + "?fid=" + this.forumId + "&gid=" + this.gameId + "&m=" + this.appMode + "&uid=" + this.userId;
        this.baseIndexUrl = this.indexUrl;
        this.indexUrl = this.indexUrl + "?fid=" + this.forumId + "&gid=" + this.gameId + "&m=" + this.appMode + "&uid=" + this.userId;
        // The layout works to a fixed 240 by 320 screen, not to the canvas's reported size.
        this.screenWidth = 240;
        this.screenHeight = 320;
        // Each of these stays null if its resource cannot be loaded, and drawing code checks for
        // null before using them.
        this.buttonImage = loadImage("/button.png");
        this.titleImage = loadImage("/title.png");
        this.tileImage = loadImage("/center.png");
        this.submitImage = loadImage("/refer.png");
        this.pageUpImg = loadImage("/3.png");
        this.pageDownImg = loadImage("/9.png");
        // A new load starts only when no page is waiting to be parsed. Otherwise the pending text
        // is shown first.
        if (!parsePending) {
            this.state = 3;
            loading = true;
            this.loadingDots = 0;
            networkError = false;
            this.currentUrl = this.forumUrl;
            // The forum URL becomes the first history entry, which popHistory never removes.
            this.pushHistory(this.forumUrl);
            this.firstPaint = true;
            this.firstPaintImage = true;
            this.wrappedLines = null;
            this.wrappedLinks = null;
            this.wrappedTexts = null;
            this.keyPending = false;
            this.keyHeld = false;
            // The loading screen stays up until run has parsed the result and cleared loading.
            new PageLoader("", new ResultForm(), this.currentUrl);
        }

        // running must be true before the thread starts, or run would exit at once.
        this.running = true;
        new Thread(this).start();
    }

    /**
     * Runs when the field editor is closed. The editor was opened by a digit key in
     * handleKeyAction.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            // OK stores the text in the slot of the field that had the focus when the editor
            // opened. Cancel leaves the old value unchanged.
            this.inputValues[this.inputFocus] = this.inputField.getString();
            Display.getDisplay(this.midlet).setCurrent(this);
            // Full-screen mode is set again after the canvas is shown once more.
            this.setFullScreenMode(true);
        } else if (command == this.cancelCommand) {
            Display.getDisplay(this.midlet).setCurrent(this);
            this.setFullScreenMode(true);
        }
    }

    /**
     * The frame loop: parse a waiting page, handle keys, then repaint and wait out the rest of the
     * 160 ms frame. It runs until running is cleared or an exception escapes.
     */
    public final void run() {
        try {
            while (this.running) {
                long startTime = System.currentTimeMillis();
                switch (this.state) {
                    case 3:
                        // Parsing happens here on the loop thread, so paint keeps showing the
                        // loading screen while lines and the arrays are rebuilt.
                        if (parsePending) {
                            String text = ResultForm.text;
                            // split the downloaded page into lines
                            this.lineStart = 0;
                            this.lineEnd = 0;
                            this.lineIndex = 0;
                            this.lineCount = 0;
                            // For example, "ab\ncd" counts the newline at index 2 and the final d,
                            // giving 2 lines. "ab\n" gives 1 line, because its last character is
                            // the newline. An empty text gives 0 lines.
                            char[] chars = text.toCharArray();
                            for (int i = 0; i < chars.length; i++) {
                                if (chars[i] == '\n') {
                                    this.lineCount++;
                                } else if (i == chars.length - 1) {
                                    this.lineCount++;
                                }
                            }

                            this.lines = new String[this.lineCount];
                            // The second scan cuts the same lines. Text after the last newline is
                            // taken only when the final character is not a newline.
                            for (int i = 0; i < chars.length; i++) {
                                if (chars[i] == '\n') {
                                    this.lineEnd = i;
                                    this.lines[this.lineIndex] = text.substring(this.lineStart, this.lineEnd);
                                    this.lineStart = this.lineEnd + 1;
                                    this.lineIndex++;
                                } else if (i == chars.length - 1) {
                                    this.lines[this.lineIndex] = text.substring(this.lineStart, chars.length);
                                }
                            }

                            // count the tags so the per-page arrays can be sized
                            this.noRefresh = false;
                            // Page flags and counters start fresh for each page, before the tags
                            // are counted again.
                            this.noReturn = false;
                            this.linkCount = 0;
                            this.imageCount = 0;
                            this.inputTotal = 0;
                            if (this.lines.length > 0) {
                                for (int i = 0; i < this.lines.length; i++) {
                                    if (this.lines[i] != null) {
                                        this.currentLine = this.lines[i];
                                        // Each line not starting with a caret is a plain text line
                                        // that drawPage may need to wrap, so it gets a
                                        // wrappedLines slot.
                                        if (!this.currentLine.startsWith("^")) {
                                            ++this.textLineTotal;
                                        }

                                        while (this.currentLine.indexOf("^") != -1) {
                                            String tag = this.extractBetween(this.currentLine, "^", "^");
                                            if (tag.equals("a")) {
                                                ++this.linkCount;
                                            }

                                            if (tag.equals("input")) {
                                                ++this.inputTotal;
                                            }

                                            if (tag.equals("norefresh")) {
                                                this.noRefresh = true;
                                            }

                                            if (tag.equals("noreturn")) {
                                                this.noReturn = true;
                                            }

                                            // A uid tag is taken only while userId still equals
                                            // this string. Its value is split into the six stored
                                            // parts.
                                            if (this.userId.equals("00000000000") && tag.equals("uid")) {
                                                this.userId = this.extractValue(this.currentLine, "^" + tag + "^", "^");
                                                // The splits mirror loadUserId: five two-character
                                                // parts and a one-character tail, 11 digits in all.
                                                // A value that is not a decimal number fitting in a
                                                // byte throws and ends the loop.
                                                this.uidPart0 = Byte.parseByte(this.userId.substring(0, 2));
                                                this.uidPart1 = Byte.parseByte(this.userId.substring(2, 4));
                                                this.uidPart2 = Byte.parseByte(this.userId.substring(4, 6));
                                                this.uidPart3 = Byte.parseByte(this.userId.substring(6, 8));
                                                this.uidPart4 = Byte.parseByte(this.userId.substring(8, 10));
                                                this.uidPart5 = Byte.parseByte(this.userId.substring(10, 11));
                                                // Saving and then reloading rebuilds userId with the
                                                // same padding used at start-up.
                                                this.saveUserId();
                                                this.loadUserId();
                                                // Both URLs are rebuilt with the new uid, so refresh
                                                // and the index item send it from now on.
                                                this.currentUrl = this.baseForumUrl + "?fid=" + this.forumId + "&gid=" + this.gameId + "&m=" + this.appMode + "&uid=" + this.userId;
                                                this.indexUrl = this.baseIndexUrl + "?fid=" + this.forumId + "&gid=" + this.gameId + "&m=" + this.appMode + "&uid=" + this.userId;
                                                // Drops the oldest history entry and appends the
                                                // rebuilt URL. With a one-entry history this
                                                // replaces the forum entry.
                                                this.history.removeElementAt(0);
                                                this.pushHistory(this.currentUrl);
                                            }

                                            if (tag.equals("p") || tag.equals("b")) {
                                                ++this.textTotal;
                                            }

                                            if (tag.equals("img")) {
                                                ++this.imageCount;
                                            }

                                            // Cuts the line just past "^tag^". If that marker is
                                            // not found, indexAfter returns the marker length
                                            // minus one, so the line shrinks from the front anyway
                                            // and the loop still ends.
                                            this.currentLine = this.currentLine.substring(indexAfter(this.currentLine, "^" + tag + "^"));
                                        }
                                    }
                                }
                            }

                            // When a count is 0, the arrays stay as they were. After a navigation
                            // that means null, which the drawing and key code checks for.
                            if (this.linkCount > 0) {
                                this.links = new String[this.linkCount];
                                this.linkX = new int[this.linkCount];
                                this.linkY = new int[this.linkCount];
                                this.linkTexts = new String[this.linkCount];
                                this.wrappedLinks = new String[this.linkCount][];
                            }

                            if (this.imageCount > 0) {
                                this.imageSrcs = new String[this.imageCount];
                                this.images = new Image[this.imageCount];
                                this.imageY = new int[this.imageCount];
                                this.imageX = new int[this.imageCount];
                            }

                            if (this.textTotal > 0) {
                                this.wrappedTexts = new String[this.textTotal][];
                            }

                            if (this.textLineTotal > 0) {
                                this.wrappedLines = new String[this.textLineTotal][];
                            }

                            if (this.inputTotal > 0) {
                                this.inputNames = new String[this.inputTotal];
                                this.inputValues = new String[this.inputTotal];
                                this.inputX = new int[this.inputTotal];
                                this.inputY = new int[this.inputTotal];
                            }

                            // parsePage fills the arrays in the same order as the counting pass,
                            // so these slot indices start at 0.
                            this.linkIdx = 0;
                            this.imageIdx = 0;
                            this.inputIndex = 0;
                            for (int i = 0; i < this.lines.length; i++) {
                                if (this.lines[i] != null) {
                                    this.parsePage(this.lines[i]);
                                }
                            }

                            // Images are downloaded one after another on this thread. The loading
                            // screen therefore stays up until the last one has finished or failed.
                            if (this.imageSrcs != null && this.imageSrcs.length > 0) {
                                for (int i = 0; i < this.imageSrcs.length; ++i) {
                                    this.images[i] = loadNetImage(this.imageSrcs[i]);
                                }
                            }

                            // Clearing both flags lets paint show the page and lets key handling
                            // resume.
                            loading = false;
                            parsePending = false;
                        }

                        // Recomputed on every frame, so a submit target found by parsePage
                        // switches to form mode straight away.
                        if (this.submitUrl != null) {
                            this.pageMode = 1;
                        } else {
                            this.pageMode = 0;
                        }

                        // A held key is handled again on every frame until keyReleased clears
                        // keyHeld.
                        if (this.keyPending || this.keyHeld) {
                            this.handleKeyAction();
                        }

                        this.keyPending = false;
                        break;
                    default:
                        break;
                }

                // serviceRepaints waits for the pending paint, so each frame's changes are drawn
                // before the loop measures its time.
                this.repaint();
                this.serviceRepaints();
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed < this.frameDelay) {
                    Thread.sleep(this.frameDelay - elapsed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pushHistory(String url) {
        this.history.addElement(url);
    }

    /**
     * Removes the last entry but always keeps at least one.
     */
    private void popHistory() {
        if (this.history.size() > 1) {
            this.history.removeElementAt(this.history.size() - 1);
        }
    }

    /**
     * Dispatches lastKey for the page on screen. The form branch runs first and the plain-browsing
     * branch second. The menu branch runs last and is skipped in the same call that opened the
     * menu.
     */
    private void handleKeyAction() {
        switch (this.state) {
            case 3:
                // Keys are ignored while a page is loading. They are not queued.
                if (!loading) {
                    if (this.menuState != 2 && !networkError) {
                        switch (this.pageMode) {
                            case 1:
                                // While a field has the focus, up and down move the focus and
                                // digits edit the field. While the submit button has the focus,
                                // other keys apply.
                                if (this.inputFocus != this.inputTotal) {
                                    if (this.lastKey == -2) {
                                        ++this.downCount;
                                        if (this.downCount == 3) {
                                            this.showDownHint = true;
                                        }

                                        // The focus may move one past the last field, onto the
                                        // submit button.
                                        if (this.inputTotal > 0 && this.inputFocus < this.inputTotal) {
                                            this.cursorShown = false;
                                            this.inputsPassed = 0;
                                            // Setting 9 makes the next increment reach 10, so the
                                            // cursor appears on the very next frame.
                                            this.blinkCounter = 9;
                                            ++this.inputFocus;
                                        }
                                    } else if (this.lastKey == -1) {
                                        ++this.upCount;
                                        if (this.upCount == 3) {
                                            this.showUpHint = true;
                                        }

                                        // Moving the focus up stops at the first field.
                                        if (this.inputTotal > 0 && this.inputFocus > 0) {
                                            this.cursorShown = false;
                                            this.inputsPassed = 0;
                                            this.blinkCounter = 9;
                                            --this.inputFocus;
                                        }
                                    } else if (this.lastKey >= 48 && this.lastKey <= 57) {
                                        // a digit key opens the text editor for the focused field
                                        this.keyPending = false;
                                        this.keyHeld = false;
                                        // An Item can belong to only one Form, so the form is
                                        // emptied before inputField is appended again.
                                        this.inputForm.deleteAll();
                                        // Opens the editor with the field's current value, or
                                        // empty if it has none yet.
                                        if (this.inputValues[this.inputFocus] != null) {
                                            this.inputField.setString(this.inputValues[this.inputFocus]);
                                        } else {
                                            this.inputField.setString("");
                                        }

                                        this.inputForm.addCommand(this.okCommand);
                                        this.inputForm.addCommand(this.cancelCommand);
                                        this.inputForm.append(this.inputField);
                                        this.inputForm.setCommandListener(this);
                                        Display.getDisplay(this.midlet).setCurrent(this.inputForm);
                                    }
                                } else if (this.lastKey != -1 && this.lastKey != 50) {
                                    // Select on the submit button sends the form, unless a page is
                                    // still waiting to be parsed.
                                    if ((this.lastKey == -5 || this.lastKey == 53) && !parsePending) {
                                        loading = true;
                                        this.loadingDots = 0;
                                        networkError = false;
                                        String query = "";
                                        // Only pairs with a non-empty name and value are included.
                                        // For example, names user and pass with values a and empty
                                        // give "&user=a".
                                        if (this.inputNames != null && this.inputNames.length > 0) {
                                            for (int i = 0; i < this.inputNames.length; i++) {
                                                if (this.inputNames[i] != null && this.inputNames[i].length() > 0
                                                        && this.inputValues[i] != null && this.inputValues[i].length() > 0) {
                                                    query = query + "&" + this.inputNames[i] + "=" + PageLoader.encode(this.inputValues[i]);
                                                }
                                            }
                                        }

                                        // The query is put in PostData.query before the loader for
                                        // the submit URL is created.
                                        PostData.query = query;
                                        this.currentUrl = this.submitUrl;
                                        this.pushHistory(this.currentUrl);
                                        this.keyPending = false;
                                        this.keyHeld = false;
                                        new PageLoader("", new ResultForm(), this.currentUrl);
                                        // Form state is cleared after the load has started. reset
                                        // then clears the remaining per-page state.
                                        this.inputIndex = 0;
                                        this.inputTotal = 0;
                                        this.inputFocus = 0;
                                        this.inputNames = null;
                                        this.inputValues = null;
                                        this.inputX = null;
                                        this.inputY = null;
                                        this.submitUrl = null;
                                        this.reset();
                                    }
                                } else {
                                    // Up from the submit button moves the focus back to the last
                                    // field.
                                    ++this.upCount;
                                    if (this.upCount == 3) {
                                        this.showUpHint = true;
                                    }

                                    if (this.inputTotal > 0 && this.inputFocus > 0) {
                                        this.cursorShown = false;
                                        this.inputsPassed = 0;
                                        this.blinkCounter = 9;
                                        --this.inputFocus;
                                    }
                                }

                                // Opens the menu and skips the rest of the form handling for this
                                // key.
                                if (this.lastKey == -21) {
                                    this.menuState = 2;
                                    this.menuSkip = 1;
                                    break;
                                }

                                // Back in form mode works like back in browsing mode. It is
                                // blocked on noreturn pages, on the first page and while a parse
                                // is pending.
                                if (this.lastKey == -22 && this.history.size() > 1 && !this.noReturn && !parsePending) {
                                    loading = true;
                                    this.loadingDots = 0;
                                    networkError = false;
                                    // The previous URL is read before popHistory removes the
                                    // current one, because it sits at size minus 2.
                                    String previousUrl = (String) this.history.elementAt(this.history.size() - 2);
                                    this.popHistory();
                                    this.currentUrl = previousUrl;
                                    this.keyPending = false;
                                    this.keyHeld = false;
                                    new PageLoader("", new ResultForm(), previousUrl);
                                    // Clears the same per-page state as reset, except savedLink.
                                    this.lines = null;
                                    this.links = null;
                                    this.selectedLink = 0;
                                    this.scrollY = 0;
                                    this.pageLoaded = false;
                                    this.maxY = 0;
                                    this.centerText = "";
                                    this.firstPaint = true;
                                    this.firstPaintImage = true;
                                    this.inputIndex = 0;
                                    this.inputTotal = 0;
                                    this.inputFocus = 0;
                                    this.inputNames = null;
                                    this.inputValues = null;
                                    this.inputX = null;
                                    this.inputY = null;
                                    this.submitUrl = null;
                                    this.inputsPassed = 0;
                                    this.cursorX = 0;
                                    this.cursorY = 0;
                                    this.blinkCounter = 0;
                                    this.cursorShown = false;
                                    this.linkTexts = null;
                                    this.linkPosCount = 0;
                                    this.linkX = null;
                                    this.linkY = null;
                                    this.wrappedLines = null;
                                    this.wrappedLinks = null;
                                    this.wrappedTexts = null;
                                    this.imageSrcs = null;
                                    this.imageCount = 0;
                                    this.images = null;
                                    this.imageY = null;
                                    this.imageX = null;
                                    this.headerImage = null;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Plain browsing keys apply only with the menu closed and outside form mode.
                    if (this.menuState != 2 && this.pageMode != 1) {
                        // Down, either -2 or key 8, moves the selection or scrolls.
                        if ((this.lastKey == -2 || this.lastKey == 56) && !networkError) {
                            ++this.downCount;
                            if (this.downCount == 3) {
                                this.showDownHint = true;
                            }

                            // Selects the next link when it would sit above the bottom bar, that
                            // is, at linkY plus scrollY below 300.
                            if (this.links != null && this.selectedLink < this.links.length - 1 && this.linkY[this.selectedLink + 1] + this.scrollY < this.screenHeight - this.lineHeight) {
                                ++this.selectedLink;
                            } else {
                                // Otherwise it scrolls one row while content remains below. For
                                // example, with scrollY 0 and maxY 400, 300 is less than 400, so
                                // scrollY becomes -20.
                                if (this.screenHeight - this.lineHeight - this.scrollY < this.maxY) {
                                    this.scrollY -= this.lineHeight;
                                }

                                // After the scroll, the next link is selected only if it is on a
                                // different row from the current one.
                                if (this.links != null && this.selectedLink < this.links.length - 1 && this.linkY[this.selectedLink + 1] + this.scrollY < this.screenHeight - this.lineHeight && this.linkY[this.selectedLink] != this.linkY[this.selectedLink + 1]) {
                                    ++this.selectedLink;
                                }
                            }
                        } else if ((this.lastKey == -1 || this.lastKey == 50) && !networkError) {
                            ++this.upCount;
                            if (this.upCount == 3) {
                                this.showUpHint = true;
                            }

                            if (this.selectedLink > 0 && this.linkY[this.selectedLink - 1] + this.scrollY >= this.topMargin) {
                                --this.selectedLink;
                            } else {
                                // Scrolls up one row, never past the top of the page.
                                if (this.scrollY < 0) {
                                    this.scrollY += this.lineHeight;
                                }

                                if (this.selectedLink > 0 && this.linkY[this.selectedLink - 1] + this.scrollY >= this.topMargin) {
                                    // After a page-down that ended on two links sharing the last
                                    // row, the first upward step only clears the lock.
                                    if (this.scrollLock) {
                                        this.scrollLock = false;
                                    } else {
                                        --this.selectedLink;
                                    }
                                }
                            }
                        } else if (this.lastKey == 57 && !networkError) {
                            if (this.screenHeight - this.lineHeight - this.scrollY < this.maxY) {
                                this.savedLink = this.selectedLink;
                                if (-(this.scrollY - (this.screenHeight - this.lineHeight - this.topMargin)) < this.maxY) {
                                    this.scrollY -= this.screenHeight - 3 * this.lineHeight - this.topMargin;
                                    // Selects the first link at or below the new visible top, at
                                    // page y 40 + 220 = 260 in the example. If even the last link
                                    // lies above it, the last link is selected.
                                    if (this.links != null && this.linkY[this.linkY.length - 1] + this.scrollY >= this.topMargin) {
                                        for (int i = 0; i < this.linkY.length; ++i) {
                                            if (this.linkY[i] >= this.topMargin - this.scrollY) {
                                                this.selectedLink = i;
                                                break;
                                            }
                                        }
                                    } else if (this.links != null) {
                                        this.selectedLink = this.linkY.length - 1;
                                        if (this.selectedLink > 0 && this.linkY[this.selectedLink] == this.linkY[this.selectedLink - 1]) {
                                            this.scrollLock = true;
                                        }
                                    }
                                }

                                // Never moves the selection back past where it was before the
                                // jump.
                                if (this.savedLink > this.selectedLink) {
                                    this.selectedLink = this.savedLink;
                                }
                            }
                        } else if (this.lastKey == 51 && !networkError) {
                            this.savedLink = this.selectedLink;
                            if (this.scrollY != 0) {
                                this.scrollY += this.screenHeight - 3 * this.lineHeight - this.topMargin;
                                if (this.scrollY > 0) {
                                    this.scrollY = 0;
                                }

                                for (int i = 0; this.links != null && i < this.linkY.length; ++i) {
                                    if (this.linkY[i] >= this.topMargin - this.scrollY) {
                                        this.selectedLink = i;
                                        break;
                                    }
                                }

                                // Never moves the selection forward past where it was before the
                                // jump.
                                if (this.savedLink < this.selectedLink) {
                                    this.selectedLink = this.savedLink;
                                }
                            }
                        } else if (this.lastKey == -21 && !networkError) {
                            this.menuState = 2;
                            this.menuSkip = 1;
                        } else if ((this.lastKey == -5 || this.lastKey == 53) && !networkError) {
                            // Only a link inside the visible band reacts: from y 40 down to 280,
                            // which is screen height minus two rows.
                            if (this.links != null && this.topMargin <= this.linkY[this.selectedLink] + this.scrollY && this.linkY[this.selectedLink] + this.scrollY <= this.screenHeight - (this.lineHeight << 1)) {
                                if (this.pageMode == 0) {
                                    // A link containing the download marker checked here is handed
                                    // to the platform, and then the MIDlet ends.
                                    if (this.links != null && this.links[this.selectedLink].indexOf("download.php?") != -1) {
                                        try {
                                            this.midlet.platformRequest(this.links[this.selectedLink]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        this.midlet.notifyDestroyed();
                                    } else if (!parsePending) {
                                        loading = true;
                                        this.loadingDots = 0;
                                        networkError = false;
                                        this.currentUrl = this.links[this.selectedLink];
                                        this.pushHistory(this.currentUrl);
                                        this.keyPending = false;
                                        this.keyHeld = false;
                                        new PageLoader("", new ResultForm(), this.currentUrl);
                                        this.lines = null;
                                        this.links = null;
                                        this.selectedLink = 0;
                                        this.scrollY = 0;
                                        this.pageLoaded = false;
                                        this.maxY = 0;
                                        this.centerText = "";
                                        this.firstPaint = true;
                                        this.firstPaintImage = true;
                                        this.inputIndex = 0;
                                        this.inputTotal = 0;
                                        this.inputFocus = 0;
                                        this.inputNames = null;
                                        this.inputValues = null;
                                        this.inputX = null;
                                        this.inputY = null;
                                        this.submitUrl = null;
                                        this.inputsPassed = 0;
                                        this.cursorX = 0;
                                        this.cursorY = 0;
                                        this.blinkCounter = 0;
                                        this.cursorShown = false;
                                        this.linkTexts = null;
                                        this.linkPosCount = 0;
                                        this.linkX = null;
                                        this.linkY = null;
                                        this.wrappedLines = null;
                                        this.wrappedLinks = null;
                                        this.wrappedTexts = null;
                                        this.imageSrcs = null;
                                        this.imageCount = 0;
                                        this.images = null;
                                        this.imageY = null;
                                        this.imageX = null;
                                        this.headerImage = null;
                                    }
                                }

                                // The menu and the page-jump memory are cleared whenever the
                                // highlighted link was inside the band.
                                this.menuState = 0;
                                this.menuIndex = 0;
                                this.savedLink = 0;
                            }
                        } else if (this.lastKey == -22) {
                            if (networkError) {
                                this.reset();
                                this.menuState = 0;
                                this.menuIndex = 0;
                                this.savedLink = 0;
                                this.state = 0;
                                this.buttonImage = null;
                                this.titleImage = null;
                                this.tileImage = null;
                                this.submitImage = null;
                                this.pageUpImg = null;
                                this.pageDownImg = null;
                                // Clearing running lets the loop thread end. State 0 stops key
                                // handling and painting in the meantime.
                                this.running = false;
                                // Control passes to MainMenu through its two open calls.
                                MainMenu.open(this.midlet, this.gameId, this.forumId);
                                MainMenu.open();
                            } else if (this.history.size() > 1 && !this.noReturn && !parsePending) {
                                loading = true;
                                this.loadingDots = 0;
                                networkError = false;
                                String previousUrl = (String) this.history.elementAt(this.history.size() - 2);
                                this.popHistory();
                                this.currentUrl = previousUrl;
                                this.keyPending = false;
                                this.keyHeld = false;
                                new PageLoader("", new ResultForm(), previousUrl);
                                this.lines = null;
                                this.links = null;
                                this.selectedLink = 0;
                                this.scrollY = 0;
                                this.pageLoaded = false;
                                this.maxY = 0;
                                this.centerText = "";
                                this.firstPaint = true;
                                this.firstPaintImage = true;
                                this.inputIndex = 0;
                                this.inputTotal = 0;
                                this.inputFocus = 0;
                                this.inputNames = null;
                                this.inputValues = null;
                                this.inputX = null;
                                this.inputY = null;
                                this.submitUrl = null;
                                this.inputsPassed = 0;
                                this.cursorX = 0;
                                this.cursorY = 0;
                                this.blinkCounter = 0;
                                this.cursorShown = false;
                                this.linkTexts = null;
                                this.linkPosCount = 0;
                                this.linkX = null;
                                this.linkY = null;
                                this.wrappedLines = null;
                                this.wrappedLinks = null;
                                this.wrappedTexts = null;
                                this.imageSrcs = null;
                                this.imageCount = 0;
                                this.images = null;
                                this.imageY = null;
                                this.imageX = null;
                                this.headerImage = null;
                            }

                            // A back press always forgets the page-jump memory, even when back was
                            // blocked.
                            this.savedLink = 0;
                        }
                    }

                    // the key that opened the menu is not handled by it
                    if (this.menuSkip == 0) {
                        // Menu navigation: up and down move the highlight, select or the left soft
                        // key runs the item, and the right soft key closes the menu.
                        switch (this.menuState) {
                            case 2:
                                if (this.lastKey == -1 || this.lastKey == 50) {
                                    if (this.menuIndex > 0) {
                                        --this.menuIndex;
                                    }
                                } else if (this.lastKey == -2 || this.lastKey == 56) {
                                    if (this.menuIndex < 4) {
                                        ++this.menuIndex;
                                    }
                                } else if (this.lastKey == -21 || this.lastKey == -5 || this.lastKey == 53) {
                                    switch (this.menuIndex) {
                                        case 0:
                                            // Refresh reloads currentUrl without changing history.
                                            // It does nothing on norefresh pages or while a parse
                                            // is pending.
                                            if (!this.noRefresh && !parsePending) {
                                                loading = true;
                                                this.loadingDots = 0;
                                                networkError = false;
                                                this.keyPending = false;
                                                this.keyHeld = false;
                                                new PageLoader("", new ResultForm(), this.currentUrl);
                                                this.lines = null;
                                                this.links = null;
                                                this.selectedLink = 0;
                                                this.scrollY = 0;
                                                this.pageLoaded = false;
                                                this.maxY = 0;
                                                this.centerText = "";
                                                this.firstPaint = true;
                                                this.firstPaintImage = true;
                                                this.inputIndex = 0;
                                                this.inputTotal = 0;
                                                this.inputFocus = 0;
                                                this.inputNames = null;
                                                this.inputValues = null;
                                                this.inputX = null;
                                                this.inputY = null;
                                                this.submitUrl = null;
                                                this.inputsPassed = 0;
                                                this.cursorX = 0;
                                                this.cursorY = 0;
                                                this.blinkCounter = 0;
                                                this.cursorShown = false;
                                                this.linkTexts = null;
                                                this.linkPosCount = 0;
                                                this.linkX = null;
                                                this.linkY = null;
                                                this.wrappedLines = null;
                                                this.wrappedLinks = null;
                                                this.wrappedTexts = null;
                                                this.imageSrcs = null;
                                                this.imageCount = 0;
                                                this.images = null;
                                                this.imageY = null;
                                                this.imageX = null;
                                                this.headerImage = null;
                                                this.menuState = 0;
                                                this.menuIndex = 0;
                                                this.savedLink = 0;
                                            }

                                            // The menu closes whether or not the refresh started.
                                            this.menuState = 0;
                                            this.menuIndex = 0;
                                            break;
                                        // Page up from the menu. Unlike key 3, it picks the first
                                        // link strictly below -scrollY, ignoring the header band.
                                        case 1:
                                            this.savedLink = this.selectedLink;
                                            if (this.scrollY != 0) {
                                                this.scrollY += this.screenHeight - 3 * this.lineHeight - this.topMargin;
                                                if (this.scrollY > 0) {
                                                    this.scrollY = 0;
                                                }

                                                for (int i = 0; this.links != null && i < this.linkY.length; ++i) {
                                                    if (this.linkY[i] > -this.scrollY) {
                                                        this.selectedLink = i;
                                                        break;
                                                    }
                                                }

                                                if (this.savedLink < this.selectedLink) {
                                                    this.selectedLink = this.savedLink;
                                                }
                                            }

                                            this.menuState = 0;
                                            this.menuIndex = 0;
                                            break;
                                        // Page down from the menu, using the same arithmetic as
                                        // key 9.
                                        case 2:
                                            if (this.screenHeight - this.lineHeight - this.scrollY < this.maxY) {
                                                this.savedLink = this.selectedLink;
                                                if (-(this.scrollY - (this.screenHeight - this.lineHeight - this.topMargin)) < this.maxY) {
                                                    this.scrollY -= this.screenHeight - 3 * this.lineHeight - this.topMargin;
                                                    if (this.links != null && this.linkY[this.linkY.length - 1] + this.scrollY >= this.topMargin) {
                                                        for (int i = 0; i < this.linkY.length; ++i) {
                                                            if (this.linkY[i] >= this.topMargin - this.scrollY) {
                                                                this.selectedLink = i;
                                                                break;
                                                            }
                                                        }
                                                    } else if (this.links != null) {
                                                        this.selectedLink = this.linkY.length - 1;
                                                        if (this.selectedLink > 0 && this.linkY[this.selectedLink] == this.linkY[this.selectedLink - 1]) {
                                                            this.scrollLock = true;
                                                        }
                                                    }
                                                }

                                                if (this.savedLink > this.selectedLink) {
                                                    this.selectedLink = this.savedLink;
                                                }
                                            }

                                            this.menuState = 0;
                                            this.menuIndex = 0;
                                            break;
                                        // Opens the index page and pushes it onto history. While a
                                        // parse is pending nothing happens and the menu stays
                                        // open.
                                        case 3:
                                            if (!parsePending) {
                                                loading = true;
                                                this.loadingDots = 0;
                                                networkError = false;
                                                this.currentUrl = this.indexUrl;
                                                this.pushHistory(this.currentUrl);
                                                this.keyPending = false;
                                                this.keyHeld = false;
                                                new PageLoader("", new ResultForm(), this.currentUrl);
                                                this.lines = null;
                                                this.links = null;
                                                this.selectedLink = 0;
                                                this.scrollY = 0;
                                                this.pageLoaded = false;
                                                this.maxY = 0;
                                                this.centerText = "";
                                                this.firstPaint = true;
                                                this.firstPaintImage = true;
                                                this.inputIndex = 0;
                                                this.inputTotal = 0;
                                                this.inputFocus = 0;
                                                this.inputNames = null;
                                                this.inputValues = null;
                                                this.inputX = null;
                                                this.inputY = null;
                                                this.submitUrl = null;
                                                this.inputsPassed = 0;
                                                this.cursorX = 0;
                                                this.cursorY = 0;
                                                this.blinkCounter = 0;
                                                this.cursorShown = false;
                                                this.linkTexts = null;
                                                this.linkPosCount = 0;
                                                this.linkX = null;
                                                this.linkY = null;
                                                this.wrappedLines = null;
                                                this.wrappedLinks = null;
                                                this.wrappedTexts = null;
                                                this.imageSrcs = null;
                                                this.imageCount = 0;
                                                this.images = null;
                                                this.imageY = null;
                                                this.imageX = null;
                                                this.headerImage = null;
                                                this.menuState = 0;
                                                this.menuIndex = 0;
                                                this.savedLink = 0;
                                            }
                                            break;
                                        // Leaving releases the bundled images, stops the loop and
                                        // hands over to MainMenu, the same as back on the error
                                        // screen.
                                        case 4:
                                            this.reset();
                                            this.menuState = 0;
                                            this.menuIndex = 0;
                                            this.savedLink = 0;
                                            this.state = 0;
                                            this.buttonImage = null;
                                            this.titleImage = null;
                                            this.pageUpImg = null;
                                            this.pageDownImg = null;
                                            this.tileImage = null;
                                            this.submitImage = null;
                                            this.running = false;
                                            MainMenu.open(this.midlet, this.gameId, this.forumId);
                                            MainMenu.open();
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (this.lastKey == -22) {
                                    this.menuState = 0;
                                    this.menuIndex = 0;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Re-arms the menu branch, so the key after the opening key is handled by the
                    // menu.
                    if (this.menuSkip == 1) {
                        this.menuSkip = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears all per-page state, including savedLink. It is used after a submit and before leaving
     * for MainMenu.
     */
    private void reset() {
        this.lines = null;
        this.links = null;
        this.selectedLink = 0;
        this.scrollY = 0;
        this.pageLoaded = false;
        this.maxY = 0;
        this.centerText = "";
        this.firstPaint = true;
        this.firstPaintImage = true;
        this.inputIndex = 0;
        this.inputTotal = 0;
        this.inputFocus = 0;
        this.inputNames = null;
        this.inputValues = null;
        this.inputX = null;
        this.inputY = null;
        this.submitUrl = null;
        this.inputsPassed = 0;
        this.cursorX = 0;
        this.cursorY = 0;
        this.blinkCounter = 0;
        this.cursorShown = false;
        this.linkTexts = null;
        this.linkPosCount = 0;
        this.linkX = null;
        this.linkY = null;
        this.savedLink = 0;
        this.wrappedLines = null;
        this.wrappedLinks = null;
        this.wrappedTexts = null;
        this.imageSrcs = null;
        this.imageCount = 0;
        this.images = null;
        this.imageY = null;
        this.imageX = null;
        this.headerImage = null;
    }

    /**
     * -6 is mapped to -21 and -7 to -22, so both sets of codes follow the same paths in
     * handleKeyAction.
     */
    public final void keyPressed(int keyCode) {
        keyCode = keyCode == -6 ? -21 : keyCode == -7 ? -22 : keyCode;
        this.lastKey = keyCode;
        this.keyPending = true;
        this.keyHeld = true;
    }

    /**
     * The same mapping is applied on release, and only keyHeld is cleared here. keyPending stays
     * set until the frame has handled the key.
     */
    public final void keyReleased(int keyCode) {
        keyCode = keyCode == -6 ? -21 : keyCode == -7 ? -22 : keyCode;
        this.lastKey = keyCode;
        this.keyHeld = false;
    }

    // collects link targets, input names, the submit target and image sources of one line
    private void parsePage(String line) {
        // Depends on run's counting pass having sized links, inputNames and imageSrcs from the
        // same tag matches. A page with an a, input or img tag but a zero count would index a null
        // array.
        this.currentLine = line;
        while (this.currentLine.indexOf("^") != -1) {
            String tag = this.extractBetween(this.currentLine, "^", "^");
            if (tag.equals("a")) {
                this.links[this.linkIdx] = this.extractValue(this.currentLine, "^" + tag + "^", "^");
                ++this.linkIdx;
            }

            if (tag.equals("input")) {
                this.inputNames[this.inputIndex] = this.extractValue(this.currentLine, "^" + tag + "^", "^");
                ++this.inputIndex;
            }

            if (tag.equals("submit")) {
                // When a page has several submit tags, the last one wins.
                this.submitUrl = this.extractValue(this.currentLine, "^" + tag + "^", "^");
            }

            if (tag.equals("img")) {
                this.imageSrcs[this.imageIdx] = this.extractValue(this.currentLine, "^" + tag + "^", "^");
                ++this.imageIdx;
            }

            // Consumes the line exactly as the counting pass does, so the order of the slots
            // matches.
            this.currentLine = this.currentLine.substring(indexAfter(this.currentLine, "^" + tag + "^"));
        }
    }

    /**
     * Greedily splits text into rows about width pixels wide. The first row is narrowed by offset
     * when offset is past leftMargin. Unused rows stay null.
     */
    private String[] wrapText(String text, int width, int offset) {
        if (offset > this.leftMargin) {
            this.fullWidthRow = false;
        }

        int length = text.length();
        int start = 0;
        int end = 1;
        // At most 80 rows are produced. Text beyond that is dropped.
        String[] rows = new String[80];
        for (int row = 0; row < rows.length; row++) {
            if (start < length && end <= length) {
                if (this.fullWidthRow) {
                    // A row grows until its width reaches width or the text ends. For example,
                    // with 10-pixel characters and width 195, the row stops at 20 characters, or
                    // 200 pixels.
                    while (end < length && this.normalFont.stringWidth(text.substring(start, end)) < width) {
                        ++end;
                    }
                } else {
                    // the first row starts after the given offset
                    while (end < length && this.normalFont.stringWidth(text.substring(start, end)) < width - offset) {
                        ++end;
                    }

                    // Only the first row is narrowed. Later rows use the full width.
                    this.fullWidthRow = true;
                }

                if (end > length) {
                    end = length;
                }

                // The next row starts where this one ended, so no characters are lost or repeated.
                rows[row] = text.substring(start, end);
                start = end;
            }
        }

        return rows;
    }

    /**
     * Returns the text between the first open and the next close after it. For example, "x^p^y"
     * gives p. If no close follows, it returns an empty string.
     */
    private String extractBetween(String text, String open, String close) {
        String result = "";
        if (text.substring(indexAfter(text, open)).indexOf(close) != -1) {
            result = text.substring(indexAfter(text, open), indexAfter(text, open) + text.substring(indexAfter(text, open)).indexOf(close));
        }

        return result;
    }

    /**
     * Like extractBetween, but when no close follows it returns everything after open. A value at
     * the end of a line is therefore still found.
     */
    private String extractValue(String text, String open, String close) {
        String result;
        if (text.substring(indexAfter(text, open)).indexOf(close) != -1) {
            result = text.substring(indexAfter(text, open), indexAfter(text, open) + text.substring(indexAfter(text, open)).indexOf(close));
        } else {
            result = text.substring(indexAfter(text, open));
        }

        return result;
    }

    /**
     * Returns the index just past the first marker. When the marker is absent, indexOf gives -1,
     * so the result is the marker length minus 1. A null argument throws inside and is caught,
     * returning 0.
     */
    private static int indexAfter(String text, String marker) {
        int index = 0;

        try {
            index = text.indexOf(marker) + marker.length();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    /**
     * Draws the error screen, the loading screen, or the page with its bottom bar, menu labels and
     * scrolling hints.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(this.normalFont);
        switch (this.state) {
            case 3:
                // 16777215 is white. The screen is cleared on every paint.
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                if (networkError) {
                    graphics.setColor(0);
                    int top = this.screenHeight / 2;
                    for (int i = 0; i < this.errorMessages.length; ++i) {
                        if (this.errorMessages[i] != null) {
                            graphics.setFont(this.normalFont);
                            graphics.drawString(this.errorMessages[i], 30, top + this.lineHeight * i, 0);
                        }
                    }

                    // Anchor 40 is BOTTOM|RIGHT, so the label hugs the bottom-right corner.
                    graphics.drawString("\u8fd4\u56de", this.screenWidth, this.screenHeight - 1, 40);
                    return;
                }

                if (loading) {
                    ++this.loadingDots;
                    // The dots change every third paint and cycle through three stages, so each
                    // stage lasts three frames of about 160 ms.
                    if (this.loadingDots % 9 == 0) {
                        this.dots = " .";
                    } else if (this.loadingDots % 9 == 3) {
                        this.dots = " . .";
                    } else if (this.loadingDots % 9 == 6) {
                        this.dots = " . . .";
                    }

                    graphics.setFont(this.normalFont);
                    graphics.setColor(0);
                    // Centred on the width of the word alone, so the growing dots do not shift the
                    // text.
                    graphics.drawString("\u8f7d\u5165\u4e2d" + this.dots, (this.screenWidth - this.normalFont.stringWidth("\u8f7d\u5165\u4e2d")) / 2, this.screenHeight / 2, 0);
                    return;
                }

                // drawPage changes the clip. The bottom bar then sets its own clip so the page
                // cannot draw over it.
                this.drawPage(graphics);
                graphics.setColor(0);
                graphics.setFont(this.normalFont);
                graphics.setClip(0, this.screenHeight - this.lineHeight, this.screenWidth, this.lineHeight);
                if (this.buttonImage != null) {
                    // Anchor 36 is BOTTOM|LEFT.
                    graphics.drawImage(this.buttonImage, 0, this.screenHeight, 36);
                }

                // The left label changes while the menu is open. The right label shows only when
                // there is somewhere to go back to.
                if (this.menuState != 2) {
                    graphics.drawString("\u83dc\u5355", 10, this.screenHeight - 3, 36);
                } else {
                    graphics.drawString("\u9009\u62e9", 10, this.screenHeight - 3, 36);
                }

                if (this.menuState == 2) {
                    graphics.drawString("\u53d6\u6d88", this.screenWidth - 10, this.screenHeight - 3, 40);
                } else if (this.history.size() > 1 && !this.noReturn) {
                    graphics.drawString("\u8fd4\u56de", this.screenWidth - 10, this.screenHeight - 3, 40);
                }

                // scrolling hints in the bottom bar
                if (this.showDownHint) {
                    // Confines the hint to the strip from x 50 to 190, between the two soft-key
                    // labels.
                    graphics.setClip(50, this.screenHeight - this.lineHeight, 140, this.lineHeight);
                    graphics.drawString(this.hintTexts[1], this.downHintX, this.screenHeight - this.lineHeight, 20);
                    // The hint moves left from 200 by 10 per frame. Once it is left of -20 it
                    // restarts at 200 for a second pass. At the end of the second pass it is
                    // hidden.
                    if (this.downHintX < -20) {
                        if (!this.downHintPhase) {
                            this.showDownHint = false;
                        }

                        if (this.downHintPhase) {
                            this.downHintPhase = false;
                        }

                        this.downHintX = 200;
                    }

                    this.downHintX -= 10;
                    // While the down hint is showing, the up hint waits.
                    return;
                }

                if (this.showUpHint) {
                    graphics.setClip(50, this.screenHeight - this.lineHeight, 140, this.lineHeight);
                    graphics.drawString(this.hintTexts[0], this.upHintX, this.screenHeight - this.lineHeight, 20);
                    if (this.upHintX < -20) {
                        if (!this.upHintPhase) {
                            this.showUpHint = false;
                        }

                        if (this.upHintPhase) {
                            this.upHintPhase = false;
                        }

                        this.upHintX = 200;
                    }

                    this.upHintX -= 10;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lays the page out from the top on every call. Layout state comes from drawX and drawY. Link
     * and image positions are recorded only on the first call after a navigation, and wrapped rows
     * are reused from the caches.
     */
    private void drawPage(Graphics graphics) {
        if (this.titleImage != null) {
            // Anchor 3 is HCENTER|VCENTER, so the title image sits centred at the very top.
            graphics.drawImage(this.titleImage, this.screenWidth / 2, this.titleImage.getHeight() / 2, 3);
        }

        if (this.headerImage != null) {
            graphics.drawImage(this.headerImage, this.screenWidth / 2, 20, 3);
        }

        // Tiles the background below the title image down to the bottom of the screen.
        if (this.tileImage != null) {
            for (int y = this.titleImage.getHeight(); y < this.screenHeight; y += this.tileImage.getHeight()) {
                graphics.drawImage(this.tileImage, 0, y, 20);
            }
        }

        // With a header present, the body is clipped to the band between topMargin and the bottom
        // bar.
        if (this.centerText.length() > 0) {
            graphics.drawString(this.centerText, this.screenWidth / 2, 10, 17);
            graphics.setClip(0, this.topMargin, this.screenWidth, this.screenHeight - this.lineHeight - this.topMargin);
        } else {
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        }

        this.drawX = this.leftMargin;
        this.drawY = 0;
        this.imageIndex = 0;
        // scrollY is 0 or negative, which moves the whole page up.
        this.drawY += this.scrollY;
        for (int i = 0; i < this.lines.length; ++i) {
            if (this.lines[i] != null) {
                String line = this.lines[i];
                if (!line.startsWith("^")) {
                    graphics.setColor(0);
                    // Lines wider than 200 pixels are wrapped at 195 pixels. The split is cached
                    // the first time the line is drawn.
                    if (this.normalFont.stringWidth(line) > this.screenWidth - 40) {
                        if (this.wrappedLines[this.wrapIdx] == null) {
                            this.fullWidthRow = true;
                            this.wrappedLines[this.wrapIdx] = this.wrapText(line, 195, this.leftMargin);
                        }

                        if (this.wrappedLines[this.wrapIdx] != null) {
                            for (int row = 0; row < this.wrappedLines[this.wrapIdx].length; ++row) {
                                if (this.wrappedLines[this.wrapIdx][row] != null) {
                                    this.drawX = this.leftMargin;
                                    // drawY advances before each row is drawn, so the first text
                                    // row sits one lineHeight below the scroll origin.
                                    this.drawY += this.lineHeight;
                                    graphics.drawString(this.wrappedLines[this.wrapIdx][row], this.drawX, this.drawY, 20);
                                }
                            }
                        }

                        // The slot advances only for lines that were wrapped, matching the
                        // counting pass only in the order in which lines are met.
                        ++this.wrapIdx;
                    } else {
                        this.drawX = this.leftMargin;
                        this.drawY += this.lineHeight;
                        graphics.drawString(line, this.drawX, this.drawY, 20);
                    }
                }

                while (line.indexOf("^") != -1) {
                    String tag = this.extractBetween(line, "^", "^");
                    // A line break returns to the left margin and moves down one row.
                    if (tag.equals("br")) {
                        this.drawX = this.leftMargin;
                        this.drawY += this.lineHeight;
                    }

                    // The value holds three 3-digit decimal components. For example, "255000128"
                    // sets red 255, green 0 and blue 128.
                    if (tag.equals("color")) {
                        String color = this.extractValue(line, "^" + tag + "^", "^");
                        graphics.setColor(Integer.parseInt(color.substring(0, 3)), Integer.parseInt(color.substring(3, 6)), Integer.parseInt(color.substring(6, 9)));
                    }

                    // Indents by the width of four spaces.
                    if (tag.equals("nbsp")) {
                        this.drawX += this.normalFont.stringWidth("    ");
                    }

                    // 16711680 is red. The box runs from the current x to 3 pixels short of the
                    // right edge.
                    if (tag.equals("input")) {
                        graphics.setColor(16711680);
                        graphics.drawRect(this.drawX, this.drawY, this.screenWidth - this.drawX - 3, this.lineHeight - 3);
                        // Counts the boxes until the focused one is reached, then records where
                        // its cursor and text go.
                        if (!this.cursorShown && this.inputFocus < this.inputTotal) {
                            if (this.inputsPassed != this.inputFocus) {
                                ++this.inputsPassed;
                            } else {
                                this.cursorShown = true;
                                this.cursorX = this.drawX;
                                this.cursorY = this.drawY;
                                this.inputX[this.inputFocus] = this.cursorX + 3;
                                this.inputY[this.inputFocus] = this.cursorY;
                            }
                        }

                        // A cursor line is drawn once every nine increments. Each increment
                        // happens per input tag drawn while the cursor is shown.
                        if (this.cursorShown && this.inputFocus < this.inputTotal) {
                            ++this.blinkCounter;
                            if (this.blinkCounter % 10 == 0) {
                                this.blinkCounter = 1;
                                graphics.setColor(0);
                                graphics.drawLine(this.cursorX + 2, this.cursorY, this.cursorX + 2, this.cursorY + this.lineHeight - 3);
                            }
                        }

                        // Every field value is redrawn at its recorded position, trimmed to leave
                        // a 20-pixel right margin.
                        if (this.inputValues != null && this.inputValues.length > 0) {
                            for (int j = 0; j < this.inputValues.length; ++j) {
                                graphics.setColor(0);
                                if (this.inputValues[j] != null && this.inputX != null) {
                                    graphics.drawString(this.truncateToWidth(this.inputValues[j], this.screenWidth - this.inputX[j] - 20), this.inputX[j], this.inputY[j], 0);
                                }
                            }
                        }
                    }

                    if (tag.equals("submit")) {
                        graphics.drawImage(this.submitImage, this.drawX + 2, this.drawY + 5, 20);
                        // A black outline marks the submit button when it has the focus.
                        if (this.inputFocus == this.inputTotal) {
                            graphics.setColor(0);
                            graphics.drawRect(this.drawX + 2, this.drawY + 4, this.submitImage.getWidth() + 2, this.submitImage.getHeight() + 2);
                        }
                    }

                    // link positions are recorded on the first paint of a page
                    if (this.firstPaint && line.startsWith("http://")) {
                        this.linkX[this.linkPosCount] = this.drawX;
                        this.linkY[this.linkPosCount] = this.drawY;
                        // The link text is the first ^p^ value on the line.
                        this.linkTexts[this.linkPosCount] = this.extractValue(line, "^p^", "^");
                        ++this.linkPosCount;
                    }

                    if (tag.equals("p") || tag.equals("b")) {
                        String value = this.extractValue(line, "^" + tag + "^", "^");
                        // A titled run is drawn centred and white in the header band, then becomes
                        // centerText. The body is pushed down two rows.
                        if (this.centerNext) {
                            this.centerNext = false;
                            graphics.setColor(16777215);
                            if (tag.equals("p")) {
                                graphics.setFont(this.normalFont);
                            } else {
                                graphics.setFont(this.boldFont);
                            }

                            graphics.drawString(value, this.screenWidth / 2, this.drawY + 10, 17);
                            this.drawY += 2 * this.lineHeight;
                            this.centerText = value;
                        } else {
                            if (tag.equals("p")) {
                                graphics.setFont(this.normalFont);
                            } else {
                                graphics.setFont(this.boldFont);
                            }

                            // The width test uses normalFont even for bold runs. The run must fit
                            // within 200 pixels both alone and from the current x.
                            if (this.normalFont.stringWidth(value) <= this.screenWidth - 40 && this.drawX + this.normalFont.stringWidth(value) <= this.screenWidth - 40) {
                                graphics.drawString(value, this.drawX, this.drawY, 20);
                                this.drawX += this.normalFont.stringWidth(value);
                            } else {
                                // A run that does not fit is wrapped, with its first row starting
                                // at the current x. The split is cached per run.
                                if (this.wrappedTexts[this.textIdx] == null) {
                                    this.fullWidthRow = true;
                                    this.wrappedTexts[this.textIdx] = this.wrapText(value, 195, this.drawX);
                                }

                                if (this.wrappedTexts[this.textIdx] != null) {
                                    for (int row = 0; row < this.wrappedTexts[this.textIdx].length; ++row) {
                                        if (this.wrappedTexts[this.textIdx][row] != null) {
                                            // Each row is drawn and followed by a line break. The
                                            // first row starts at the current x and later rows at
                                            // the left margin.
                                            graphics.drawString(this.wrappedTexts[this.textIdx][row], this.drawX, this.drawY, 20);
                                            this.drawX = this.leftMargin;
                                            this.drawY += this.lineHeight;
                                            this.wrapLast = row;
                                        }
                                    }
                                }

                                // Steps back to the last row and moves x past its text, so the
                                // next item continues inline.
                                if (this.wrappedTexts[this.textIdx] != null) {
                                    this.drawX = this.leftMargin + this.normalFont.stringWidth(this.wrappedTexts[this.textIdx][this.wrapLast]);
                                    this.drawY -= this.lineHeight;
                                }

                                ++this.textIdx;
                            }

                            // The highlighted link is redrawn after each text run, so it stays on
                            // top of normal text drawn earlier in the frame. Form mode shows no
                            // link highlight.
                            if (this.pageMode != 1 && this.linkTexts != null && this.linkTexts[this.selectedLink] != null) {
                                this.drawLink(graphics, this.linkX[this.selectedLink], this.linkY[this.selectedLink] + this.scrollY, this.linkX[this.selectedLink] + this.normalFont.stringWidth(this.linkTexts[this.selectedLink]));
                            }
                        }
                    }

                    // Positions are recorded on the first paint only. On later paints the images
                    // keep the places recorded then.
                    if (tag.equals("img") && this.firstPaintImage && this.images != null && this.images.length > 0) {
                        if (this.images[this.imageIndex] != null && this.imageIndex < this.images.length) {
                            this.imageY[this.imageIndex] = this.drawY;
                            // A titled image becomes the header image, centred 30 pixels from the
                            // top, and the body moves down 40 pixels.
                            if (this.centerNext) {
                                this.centerNext = false;
                                this.imageX[this.imageIndex] = (this.screenWidth - this.images[this.imageIndex].getWidth()) / 2;
                                this.imageY[this.imageIndex] = 30 - this.images[this.imageIndex].getHeight() / 2;
                                this.headerImage = this.images[this.imageIndex];
                                this.drawY += 40;
                            } else {
                                // An inline image advances both x and y by its own size.
                                this.imageX[this.imageIndex] = this.drawX;
                                this.imageY[this.imageIndex] = this.drawY;
                                this.drawX += this.images[this.imageIndex].getWidth();
                                this.drawY += this.images[this.imageIndex].getHeight();
                            }
                        }

                        ++this.imageIndex;
                    }

                    // Drawn in normalFont at the current position, moving x past it.
                    if (tag.equals("small")) {
                        String value = this.extractValue(line, "^" + tag + "^", "^");
                        graphics.setFont(this.normalFont);
                        graphics.drawString(value, this.drawX, this.drawY, 20);
                        this.drawX += this.normalFont.stringWidth(value);
                    }

                    if (tag.equals("title")) {
                        this.centerNext = true;
                    }

                    // Tracks the lowest row reached, which the scroll code uses as the content
                    // height.
                    if (this.drawY > this.maxY) {
                        this.maxY = this.drawY;
                    }

                    line = line.substring(indexAfter(line, "^" + tag + "^"));
                }
            }
        }

        // Pages whose URL starts with the index base get the page-up and page-down key icons.
        // Anchor 24 is TOP|RIGHT and 40 is BOTTOM|RIGHT.
        if (this.currentUrl.length() >= this.baseIndexUrl.length() && this.currentUrl.substring(0, this.baseIndexUrl.length()).equals(this.baseIndexUrl)) {
            if (this.pageUpImg != null) {
                graphics.drawImage(this.pageUpImg, this.screenWidth - 10, this.topMargin, 24);
            }

            if (this.pageDownImg != null) {
                graphics.drawImage(this.pageDownImg, this.screenWidth - 10, this.screenHeight - this.lineHeight, 40);
            }
        }

        // From now on link and image positions are fixed until the next navigation.
        if (this.firstPaint) {
            this.firstPaint = false;
        }

        if (this.firstPaintImage) {
            this.firstPaintImage = false;
        }

        // Resets the cache cursors so the next call walks the same slots in the same order.
        this.textIdx = 0;
        this.wrapIdx = 0;
        if (this.menuState == 2) {
            // The menu box spans y 200 to 300, just above the 20-pixel bottom bar.
            graphics.setClip(0, this.screenHeight - this.menuHeight - this.lineHeight, this.menuWidth, this.menuHeight);
            graphics.setColor(16777215);
            graphics.fillRect(0, this.screenHeight - this.menuHeight - this.lineHeight, this.menuWidth, this.menuHeight);
            graphics.setColor(0);
            graphics.drawRect(0, this.screenHeight - this.menuHeight - this.lineHeight, this.menuWidth - 1, this.menuHeight - 1);
            for (int i = 0; i < this.menuItems.length; ++i) {
                if (i == this.menuIndex) {
                    graphics.setColor(16711680);
                } else {
                    graphics.setColor(0);
                }

                // Row i is drawn at y 320 minus (6 minus i) times 20, so row 0 is at 200 and row 4
                // at 280. The highlighted row is red.
                graphics.drawString(this.menuItems[i], (this.menuWidth - this.normalFont.stringWidth(this.menuItems[i])) / 2, this.screenHeight - (6 - i) * this.lineHeight, 0);
            }
        }
    }

    /**
     * Returns the shortest prefix whose width reaches width, or the whole text if it never does.
     * For example, with 10-pixel characters and width 35, it returns the first 4 characters.
     */
    private String truncateToWidth(String text, int width) {
        int end;

        for (end = 0; end <= text.length() && this.normalFont.stringWidth(text.substring(0, end)) < width; ++end) {
        }

        // The loop can run one past the length, so end is clamped before the substring is taken.
        if (end > text.length()) {
            end = text.length();
        }

        return text.substring(0, end);
    }

    /**
     * Redraws the selected link underlined in dark blue (143) at its recorded position plus
     * scroll. Long links wrap and are underlined row by row.
     */
    private void drawLink(Graphics graphics, int x, int y, int endX) {
        graphics.setColor(143);
        if (this.linkTexts[this.selectedLink] != null) {
            graphics.setFont(this.normalFont);
            // Links that would extend past 200 pixels from x are wrapped at 195 pixels, with the
            // split cached per link.
            if (this.normalFont.stringWidth(this.linkTexts[this.selectedLink]) + x > this.screenWidth - 40) {
                if (this.wrappedLinks[this.selectedLink] == null) {
                    this.fullWidthRow = true;
                    this.wrappedLinks[this.selectedLink] = this.wrapText(this.linkTexts[this.selectedLink], 195, x);
                }

                if (this.wrappedLinks[this.selectedLink] != null) {
                    this.wrappedLinkX = x;
                    this.wrappedLinkY = y;

                    for (int row = 0; row < this.wrappedLinks[this.selectedLink].length; ++row) {
                        if (this.wrappedLinks[this.selectedLink][row] != null) {
                            // Only the first row starts at the link's x. Later rows start at the
                            // left margin.
                            if (row != 0) {
                                this.wrappedLinkX = this.leftMargin;
                            }

                            graphics.drawString(this.wrappedLinks[this.selectedLink][row], this.wrappedLinkX, this.wrappedLinkY + row * this.lineHeight, 20);
                            // Each underline sits 3 pixels above the bottom of its row.
                            graphics.drawLine(this.wrappedLinkX, this.wrappedLinkY + (row + 1) * this.lineHeight - 3, this.wrappedLinkX + this.normalFont.stringWidth(this.wrappedLinks[this.selectedLink][row]), this.wrappedLinkY + (row + 1) * this.lineHeight - 3);
                        }
                    }

                    return;
                }
            } else {
                // Text is drawn at linkX while the underline runs from x to endX. The caller
                // passes linkX as x, so the two line up.
                graphics.drawString(this.linkTexts[this.selectedLink], this.linkX[this.selectedLink], y, 20);
                graphics.drawLine(x, y + this.lineHeight - 3, endX, y + this.lineHeight - 3);
            }
        }
    }

    /**
     * Loads a bundled image. Any failure is printed and gives null.
     */
    private static Image loadImage(String path) {
        Image image = null;

        try {
            image = Image.createImage(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Downloads an image and returns null on any failure. URLs without a png, gif or jpg ending
     * and without a query mark are skipped before any connection is made.
     */
    private static Image loadNetImage(String url) {
        String lowerUrl = url.toLowerCase();
        // Requests garbage collection before each download, so buffer and image memory can be
        // reclaimed.
        Runtime.getRuntime().gc();
        if (!lowerUrl.endsWith(".png") && !lowerUrl.endsWith(".gif") && !lowerUrl.endsWith(".jpg") && lowerUrl.indexOf('?') == -1) {
            return null;
        }

        HttpConnection httpConnection = null;
        DataInputStream stream = null;
        try {
            XConnection smsConnection = new XConnection();
            Connection connection;
            // URLs starting with sms use an XConnection instance instead of Connector.open.
            if (url.startsWith("sms")) {
                connection = smsConnection;
            } else {
                connection = Connector.open(url);
            }

            // The connection must be an HttpConnection. Anything else throws, and the catch
            // returns null.
            httpConnection = (HttpConnection) connection;
            // Any status other than 200 is treated as failure.
            if (httpConnection.getResponseCode() != 200) {
                httpConnection.close();
                throw new Exception();
            }

            stream = httpConnection.openDataInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int count;
            // Reads the whole body in 1024-byte chunks, so the content length is not needed.
            while ((count = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            stream.close();
            byte[] data = buffer.toByteArray();
            httpConnection.close();
            Image image = null;
            if (lowerUrl.endsWith(".png") || lowerUrl.endsWith(".gif") || lowerUrl.endsWith(".jpg") || lowerUrl.indexOf('?') != -1) {
                image = Image.createImage(data, 0, data.length);
            }

            return image;
        } catch (Exception e) {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (httpConnection != null) {
                    httpConnection.close();
                }
            } catch (Exception closeError) {
            }
            return null;
        }
    }

    /**
     * Reads the six-byte id from record 1, creating it as six zero bytes on first run. It then
     * builds userId from the bytes.
     */
    private void loadUserId() {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore("userid", true);
            byte[] data = new byte[]{0, 0, 0, 0, 0, 0};
            // The first record added to a new store gets id 1, which later reads and writes use.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                data = store.getRecord(1);
            }

            this.uidPart0 = data[0];
            this.uidPart1 = data[1];
            this.uidPart2 = data[2];
            this.uidPart3 = data[3];
            this.uidPart4 = data[4];
            this.uidPart5 = data[5];
            // Bytes below 10 get a leading 0. Part 5 is not padded.
            if (this.uidPart0 < 10) {
                this.uidStr0 = "0" + this.uidPart0;
            } else {
                this.uidStr0 = this.uidPart0 + "";
            }

            if (this.uidPart1 < 10) {
                this.uidStr1 = "0" + this.uidPart1;
            } else {
                this.uidStr1 = this.uidPart1 + "";
            }

            if (this.uidPart2 < 10) {
                this.uidStr2 = "0" + this.uidPart2;
            } else {
                this.uidStr2 = this.uidPart2 + "";
            }

            if (this.uidPart3 < 10) {
                this.uidStr3 = "0" + this.uidPart3;
            } else {
                this.uidStr3 = this.uidPart3 + "";
            }

            if (this.uidPart4 < 10) {
                this.uidStr4 = "0" + this.uidPart4;
            } else {
                this.uidStr4 = this.uidPart4 + "";
            }

            this.uidStr5 = this.uidPart5 + "";
            // For example, bytes 12, 3, 45, 6, 78 and 9 give "12"+"03"+"45"+"06"+"78"+"9", which
            // is 12034506789.
            this.userId = this.uidStr0 + this.uidStr1 + this.uidStr2 + this.uidStr3 + this.uidStr4 + this.uidStr5;
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            try {
                store.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the six uid bytes to record 1, adding the record if the store is still empty.
     */
    private void saveUserId() {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore("userid", true);
            byte[] data = new byte[]{this.uidPart0, this.uidPart1, this.uidPart2, this.uidPart3, this.uidPart4, this.uidPart5};
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                // Overwrites the existing record, so the store always holds a single id.
                store.setRecord(1, data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            try {
                store.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }
}
