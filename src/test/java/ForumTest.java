import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

/**
 * The community forum, opened from the pause menu, against the forum stand-in
 * (stubs/ForumStandIn) on the address game.jad gives (BBS-Base: http://127.0.0.1:8765/).
 * Reaching the pause menu takes a new game through its intro and first tutorial talk (~10 s), so
 * the game is started once; each test begins and ends in the pause menu with a fresh stand-in.
 */
public class ForumTest {

	private static final String GUIDE = "\u65b0\u624b\u6307\u5357";          // board "beginners' guide"
	private static final String KEYS = "\u8bba\u575b\u6309\u952e\u8bf4\u660e"; // its long thread "forum keys"
	private static final String CHAT = "\u95f2\u804a\u704c\u6c34";           // board "chit-chat"
	private static final String NEW_THREAD = "\u53d1\u8868\u65b0\u5e16";     // link to the new-thread form

	private static GameHarness h;
	private HttpServer forum;
	private BbsCanvas bbs;

	/** Plays a new game (intro skipped with 0, tutorial talk paged with the left soft key) to the pause menu. */
	@BeforeClass
	public static void toPauseMenu() {
		h = GameHarness.startToTitle();
		h.press(GameHarness.FIRE);
		for (int i = 0; i < 10 && h.canvas.screenState == 3333; i++) {
			tap(GameHarness.num(0));
		}
		assertTrue(h.waitState(777, 100));
		for (int i = 0; i < 60 && h.canvas.screenState != 555; i++) {
			tap(GameHarness.SOFT_LEFT);
		}
		h.press(GameHarness.SOFT_LEFT);
		assertEquals(666, h.canvas.screenState);
	}

	@AfterClass
	public static void stopGame() {
		h.stop();
	}

	/** A key pressed and released within one frame of the game (the game latches it). */
	private static void tap(int code) {
		h.canvas.keyPressed(code);
		h.canvas.keyReleased(code);
		h.frames(1);
	}

	@Before
	public void startForum() throws Exception {
		forum = ForumStandIn.start(8765);
	}

	/** Leaves the forum if a test stopped in it, back to the pause menu; stops the stand-in. */
	@After
	public void backToPauseMenu() throws Exception {
		if (bbs != null && Display.getDisplay(h.midlet).getCurrent() == bbs) {
			if (BbsCanvas.networkError) {
				key(GameHarness.SOFT_RIGHT);
			} else {
				menu(4);
			}
		}
		if (h.canvas.screenState == 20) {
			h.press(GameHarness.num(5));
		}
		if (forum != null) {
			forum.stop(0);
		}
	}

	/** The pause menu's community item (the sixth); waits for the forum's first page. */
	private void openForum() {
		for (int i = 0; i < 7 && h.canvas.layers.pausePanel.state != 5; i++) {
			h.press(GameHarness.DOWN);
		}
		h.press(GameHarness.FIRE);
		bbs = (BbsCanvas) Display.getDisplay(h.midlet).getCurrent();
		waitPage();
	}

	/** Waits while a page loads, then for its first paint (which places the links). */
	private void waitPage() {
		if (BbsCanvas.loading || BbsCanvas.parsePending) {
			for (int i = 0; i < 40 && (BbsCanvas.loading || BbsCanvas.parsePending); i++) {
				h.frames(1);
			}
			h.frames(1);
		}
		assertFalse(BbsCanvas.loading);
	}

	/** One key on the forum, released after one frame, then the page it loads. */
	private void key(int code) {
		bbs.keyPressed(code);
		h.frames(1);
		bbs.keyReleased(code);
		h.frames(1);
		waitPage();
	}

	/** Moves down to the link whose text contains text and follows it. */
	private void follow(String text) throws Exception {
		for (int i = 0; i < 12 && ((String[]) get("linkTexts"))[getInt("selectedLink")].indexOf(text) < 0; i++) {
			key(GameHarness.DOWN);
		}
		assertTrue(((String[]) get("linkTexts"))[getInt("selectedLink")].indexOf(text) >= 0);
		key(GameHarness.FIRE);
	}

	/** Left soft key opens the menu; item 0-4 is chosen with down and select. */
	private void menu(int item) throws Exception {
		key(GameHarness.SOFT_LEFT);
		assertEquals(2, getInt("menuState"));
		for (int i = 0; i < item; i++) {
			key(GameHarness.DOWN);
		}
		key(GameHarness.FIRE);
	}

	/** A digit key opens the phone's text editor on the focused field; the text is typed, then OK. */
	private void type(String text) throws Exception {
		bbs.keyPressed(GameHarness.num(1));
		for (int i = 0; i < 40 && !(Display.getDisplay(h.midlet).getCurrent() instanceof Form); i++) {
			Thread.sleep(50);
		}
		bbs.keyReleased(GameHarness.num(1));
		Form editor = (Form) Display.getDisplay(h.midlet).getCurrent();
		((TextField) editor.get(0)).setString(text);
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector list = (Vector) commands.invoke(editor);
		for (int i = 0; i < list.size(); i++) {
			if (((Command) list.elementAt(i)).getCommandType() == Command.OK) {
				MIDletBridge.getMIDletAccess(h.midlet).getDisplayAccess().commandAction((Command) list.elementAt(i), editor);
			}
		}
		h.frames(2);
		assertTrue(Display.getDisplay(h.midlet).getCurrent() == bbs);
	}

	private static boolean shows(String title) {
		return ResultForm.text != null && ResultForm.text.indexOf("^title^^p^" + title) >= 0;
	}

	private Field field(String name) throws Exception {
		Field f = BbsCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private Object get(String name) throws Exception {
		return field(name).get(bbs);
	}

	private int getInt(String name) throws Exception {
		return field(name).getInt(bbs);
	}

	/** Leaving the forum shows the game paused where it was: "press 5", then the pause menu. */
	private void assertBackInPausedGame() {
		h.frames(2);
		assertTrue(Display.getDisplay(h.midlet).getCurrent() == h.canvas);
		assertEquals(20, h.canvas.screenState);
		h.press(GameHarness.num(5));
		assertEquals(666, h.canvas.screenState);
	}

	@Test
	public void communityOpensForumLinksPageUpDownAndBack() throws Exception {
		openForum();
		assertTrue(shows("\u6e38\u620f\u793e\u533a"));
		assertTrue(((String) get("currentUrl")).endsWith("&uid=00000000001"));
		follow(GUIDE);
		assertTrue(shows(GUIDE));
		follow(KEYS);
		assertTrue(shows(KEYS));
		key(GameHarness.num(9));
		assertTrue(getInt("scrollY") < 0);
		key(GameHarness.num(3));
		assertEquals(0, getInt("scrollY"));
		key(GameHarness.SOFT_RIGHT);
		assertTrue(shows(GUIDE));
		assertEquals(2, ((Vector) get("history")).size());
	}

	@Test
	public void formTakesTextRefusesAnEmptyFieldAndPostsIt() throws Exception {
		openForum();
		follow(CHAT);
		follow(NEW_THREAD);
		assertEquals(1, getInt("pageMode"));
		// the form says both fields are needed; with the text left empty the post is refused
		assertTrue(ResultForm.text.indexOf("\u6807\u9898\u548c\u5185\u5bb9\u90fd\u8981\u586b\u5199") >= 0);
		type("only a subject");
		key(GameHarness.DOWN);
		key(GameHarness.DOWN);
		key(GameHarness.FIRE);
		assertTrue(ResultForm.text.indexOf("\u4e0d\u80fd\u4e3a\u7a7a") >= 0);
		follow("\u91cd\u65b0\u586b\u5199");
		type("Q&A = \u4f60\u597d");
		key(GameHarness.DOWN);
		type("first post");
		key(GameHarness.DOWN);
		key(GameHarness.FIRE);
		assertTrue(shows("Q&A = \u4f60\u597d"));
		assertTrue(ResultForm.text.indexOf("\nfirst post\n") >= 0);
	}

	/** Serves page at /test/name on the stand-in's server. */
	private void serve(String name, final String page) {
		forum.createContext("/test/" + name, exchange -> {
			byte[] body = page.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	@Test
	public void pagesWithOneLinkOrNoneStillPageScrollAndSelect() throws Exception {
		String text = "";
		for (int i = 0; i < 30; i++) {
			text += "^color^000000000^p^line " + i + "^br^\n";
		}
		serve("one", "^title^^p^One\n^color^000000255^a^http://127.0.0.1:8765/test/none^p^none^br^\n" + text);
		serve("none", "^title^^p^None\n" + text);
		openForum();
		field("currentUrl").set(bbs, "http://127.0.0.1:8765/test/one");
		menu(0);
		assertTrue(shows("One"));
		key(GameHarness.num(9)); // the only link is left above the view
		assertTrue(getInt("scrollY") < 0);
		key(GameHarness.num(3));
		key(GameHarness.FIRE);
		assertTrue(shows("None"));
		key(GameHarness.DOWN);
		assertTrue(getInt("scrollY") < 0);
		key(GameHarness.UP);
		key(GameHarness.num(9));
		key(GameHarness.num(3));
		key(GameHarness.FIRE);
		menu(4);
		assertBackInPausedGame();
	}

	@Test
	public void menuRefreshesPagesUpDownGoesHomeAndReturnsToGame() throws Exception {
		openForum();
		follow(GUIDE);
		follow(KEYS);
		menu(2);
		assertTrue(getInt("scrollY") < 0);
		menu(1);
		assertEquals(0, getInt("scrollY"));
		ResultForm.text = null;
		menu(0);
		assertTrue(shows(KEYS));
		menu(3);
		assertTrue(shows("\u8bba\u575b\u9996\u9875"));
		assertTrue(((String) get("currentUrl")).indexOf("index.php") >= 0);
		menu(4);
		assertBackInPausedGame();
	}

	@Test
	public void withoutForumTheErrorScreenShowsAndRightSoftKeyReturns() throws Exception {
		forum.stop(0);
		forum = null;
		openForum();
		assertTrue(BbsCanvas.networkError);
		key(GameHarness.SOFT_RIGHT);
		assertBackInPausedGame();
	}
}
