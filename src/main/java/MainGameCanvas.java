/*
 * Runs a 176 × 208 full-screen game on one canvas. A thread loops in run(): it reads keys, handles
 * input for the current screenState, updates that state, picks the rectangle the next paint
 * clears, then repaints and sleeps to pad the frame to 100 ms. paint() switches on the same
 * screenState to draw the matching panel, world, big map or loading screen, and under an overlay
 * it redraws the world only on the first frame after a state change. Loading states spread
 * releases and loads over 30 ticks, and setStage moves screenState along the sequences in
 * stateTransitionTable. Camera, GameWorld, PlayerSprite, StoryController, EventController,
 * GameMenu and TransitionEffect each receive this canvas when constructed; the canvas also wraps
 * text into token lines, drives big-map travel from stageData and saves to the record store.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The canvas is also the Runnable for its own loop thread, started at the end of the constructor
 * once every collaborator and table exists; the loop ends when stopped turns true from the menu's
 * last item.
 */
public final class MainGameCanvas extends FullCanvas implements Runnable {

	/**
	 * Frame start and end times from GameWorld.nowMillis(); their difference decides how long
	 * run() sleeps to pad each frame to 100 ms.
	 */
	private long frameStartTime;
	private long frameEndTime;
	/**
	 * Replaced at the start of every paint, so drawImage, fillRect, drawText and the other draw
	 * helpers work only while paint, or something paint calls, is running.
	 */
	Graphics graphics;
	private Graphics bufferGraphics;
	/**
	 * Wraps the current graphics and is rebuilt with it on each paint; every rotated, flipped or
	 * mirrored draw goes through it.
	 */
	private DirectGraphics directGraphics;
	private GameMidlet midlet;
	private boolean stopped;
	/**
	 * Set when a save is due, for example when the blinds close with no target encounter. States
	 * 555 and 1111 then skip their input handling, save on the next update and clear the flag,
	 * while paint shows the saving notice.
	 */
	boolean saveRequested;
	// True from pause() until the pause menu resumes play.
	boolean paused;
	/**
	 * True for the first frame after screenState changes. Overlay states redraw the world and the
	 * tiled background only while it is true and then clear it. run() keeps the full-screen clear
	 * until it is false, so later frames clear and redraw only the panel area.
	 */
	boolean redrawPending = true;
	/**
	 * -1 until a game is entered. Encounter 0 is where shop areas, talk prompts and the target
	 * marker animation run. Encounters 26 and 27 get extra right margins when the view is set up,
	 * and the big map writes the chosen place's encounter here.
	 */
	short encounterId = -1;
	short prevEncounterId;
	/**
	 * First wrapped line that drawWrappedText shows; wrapText sets it to 0.
	 */
	short scrollLine = -1;
	short visibleLines = 3;
	/**
	 * State saved by pause() and restored when mask 32 is pressed in state 20.
	 */
	short pendingState;
	/**
	 * Becomes nonzero once setMoveTarget runs. Together with targetX and targetY it gates the
	 * marker animation in state 555, and all three are saved in record 7.
	 */
	short hasTarget;
	short frameIndex;
	short animSet;
	short targetX;
	short targetY;
	/**
	 * Starts at 111, the logo sequence. Each value selects one branch in paint and one in each
	 * switch of run().
	 */
	short screenState = 111;
	/**
	 * Row and column of stateTransitionTable that setStage walks; transitionStep is the position
	 * inside that sequence.
	 */
	short stageIndex;
	short subStageIndex;
	/**
	 * Tick counter shared by the loading states 40, 50, 112, 444 and 1123. Each counts from 1 to
	 * 30, does one job on chosen ticks, and resets it to 0 when it hands over.
	 */
	short stateTick;
	/**
	 * Index of the next loading tip. It advances each time loader 444 is entered, and state 444
	 * wraps it to 0 after the last tip.
	 */
	short tipIndex = 0;
	short menuSelection;
	short currentNode = 0;
	/**
	 * What the closing blinds lead to. -1 means the big-map loader; any other value is the
	 * encounter to load when slideReturnState is 0.
	 */
	short slideTargetEncounter = -1;
	short slideReturnState = 0;
	String endingText = "<2>\u6e38\u620f\u5df2\u901a\u5173\uff0c\u611f\u8c22\u60a8\u652f\u6301\u661f\u8fb0\u6e38\u620f-\u91ce\u4eba\u5c9b4\uff01";
	/**
	 * Read from record 1 during startup. It also becomes the menu's starting selection, so a value
	 * of 1 puts the cursor on item 1.
	 */
	byte saveSlot;
	/**
	 * Both are set by wrapText. spaceWidth is twice the width of 'c'. lineHeight is the font
	 * height plus half of (68 minus three font heights): a 16-px font gives 16 + (68 - 48) / 2 =
	 * 26.
	 */
	private short spaceWidth;
	private short lineHeight;
	/**
	 * Rectangle that paint fills with colour 0 before drawing. run() resets it to the whole screen
	 * every frame and narrows it for some states; the constructor starts it at 176 by 208.
	 */
	private short clipX, clipY, clipWidth, clipHeight;
	/**
	 * Blinds progress in state 999, kept within 0 to 29 and moved in steps of 5. slideDirection
	 * false means opening toward 29; true means closing toward 0.
	 */
	private short slideOffset;
	private boolean slideDirection;
	/**
	 * While false and the music volume is above 0, run() restarts the music after 20 frames. It is
	 * set true once that restart happens, or when play resumes on the big map.
	 */
	private boolean musicStarted;
	/**
	 * Current column in the active stateTransitionTable sequence; it returns to 0 after the
	 * sequence's last entry has been entered.
	 */
	private short transitionStep;
	/**
	 * Route fare and hop count on the big map. Both are cleared when a place is entered or the map
	 * is left.
	 */
	private short travelCost;
	private short pathLength;
	/**
	 * Entry of animSequences and ticks spent on it for the loading runner, advanced by
	 * advanceAnimFrame.
	 */
	private short animIndex;
	private short animTick;
	/**
	 * Frames left for the saved notice. saveGame sets it, and decrementSaveTimer counts it down in
	 * states 555 and 1111.
	 */
	private short saveNoticeTimer;
	private short frameTick;
	/**
	 * Frames counted toward the delayed music restart; reaching 20 restarts the music and resets
	 * the count.
	 */
	private short musicRestartTimer;
	/**
	 * Frame counter and logoImages index for the logo state 111.
	 */
	private short logoTick;
	private short logoIndex;
	/**
	 * Position in fmActs[0] and ticks spent on it for the intro animation of state 1121.
	 */
	private short fmActIndex;
	private short fmActTick;
	/**
	 * screenState at the end of the previous frame, used to detect a state change and raise
	 * redrawPending.
	 */
	private short prevState;
	/**
	 * Line being filled while wrapText builds tokens; appendLineToken stores into
	 * pendingLineTokens[lineCount].
	 */
	private byte lineCount = 0;

	/**
	 * Scratch state for loadImagesFromFile: the next chunk's byte length and the array slot it
	 * fills. Both are reset to 0 after each file.
	 */
	private int chunkLength;
	private int chunkIndex;
	/**
	 * Counters for the big-map animations: index 0 bobs the direction arrows and index 1 the quest
	 * marker. Each cycles through 0, 1, 2 in state 1111.
	 */
	private short[] animTicks = new short[5];
	private Image backImage;
	private Image bufferImage;
	private Image[] logoImages;
	private Image[] loadingImages;
	private Image[] textImages;
	private Image[] bigMapImages;
	private Image[] fmAnImages;
	private Image[] fmImages;

	/**
	 * Loading-runner frames. For each part, [1] is read as an x offset added to stateTick × 5, and
	 * [2] as a y offset added to 208.
	 */
	private short[][][] animOffsets = {{{0, 0, -76, 0}}, {{0, 0, -77, 0}}, {{0, 0, -78, 0}}, {{0, 0, -79, 0}}, {{0, -1, -75, 0}}, {{0, -1, -73, 0}}};
	/**
	 * One loading sequence of {ticks, animOffsets row} pairs. Every entry lasts 2 ticks, so the
	 * seven entries loop every 14 frames.
	 */
	private short[][][] animSequences = {{{2, 0}, {2, 1}, {2, 2}, {2, 3}, {2, 1}, {2, 4}, {2, 5}}};
	/**
	 * Tips shown on the loading screen of state 444. Each starts with a <2> tag, which wrapText
	 * turns into a token for palette entry 2; drawOutlinedWrappedText draws without colour tokens,
	 * so the tag does not change the colour.
	 */
	String[] tips = {"<2>\u963f\u7fd4\u4e00\u5171\u53ef\u4ee5\u83b7\u5f97\u4e09\u628a\u6b66\u5668\uff0c\u6bcf\u79cd\u6b66\u5668\u90fd\u6709\u4e0d\u540c\u7684\u653b\u51fb\u65b9\u5f0f\u3002", "<2>\u5347\u7ea7\u6b66\u5668\u65f6\uff0c\u9700\u8981\u5927\u91cf\u7684\u84dd\u8272\u94bb\u77f3\uff0c\u53ef\u4ee5\u4ece\u5b9d\u7bb1\u4e2d\u83b7\u5f97\u6216\u795e\u5668\u5b88\u62a4\u8005\u6389\u843d", "<2>\u56de\u590d\u4f53\u529b\u7684\u8349\u8393\u548c\u70e4\u8089\u4e3b\u8981\u4ece\u63d0\u7c73\u8239\u957f\u5904\u8d2d\u4e70\uff0c\u5b9d\u7bb1\u4e2d\u4e5f\u6709\u4e00\u5b9a\u51e0\u7387\u83b7\u5f97\u3002", "<2>\u4f7f\u7528\u5f69\u8679\u7cd6\u53ef\u4ee5\u63d0\u9ad8\u4f53\u529b\u4e0a\u9650\u3002", "<2>\u5982\u679c\u89c9\u5f97\u654c\u4eba\u96be\u6253\uff0c\u53ef\u4ee5\u53bb\u963f\u5f53\u90a3\u91cc\u7528\u84dd\u8272\u94bb\u77f3\u63d0\u5347\u6b66\u5668\u7b49\u7ea7\u3002", "<2>\u5ba0\u7269\u5347\u7ea7\u65f6\uff0c\u53ef\u4ee5\u5b66\u4f1a\u65b0\u7684\u6280\u80fd\u6216\u8005\u83b7\u5f97\u4e00\u5957\u65b0\u7684\u670d\u9970\u3002", "<2>\u8840\u91cf\u8fc7\u4f4e\u65f6\u53ef\u4ee5\u82b1100\u4e2a\u91d1\u5e01\u627e\u8774\u8776\u4ed9\u5b50\u5e2e\u5fd9\u8865\u6ee1\u8840\u3002"};
	Camera camera;
	GameWorld world;
	PlayerSprite view;
	StoryController story;
	EventController events;
	GameMenu layers;
	TransitionEffect music;
	private String[] wrappedLines = null;
	/**
	 * Only the length, 6, is read here. It bounds the menu cursor, and the selection also picks
	 * the label image fmImages[3 + selection] in paint.
	 */
	private String[] menuItems = {"\u5f00\u59cb\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u5e2e\u52a9", "\u97f3\u4e50\u8bbe\u7f6e", "\u5173\u4e8e", "\u9000\u51fa\u6e38\u620f"};
	short[][] wrappedLineTokens = null;
	private short[][] pendingLineTokens;
	private Random random = new Random();
	Font font;
	/**
	 * Big-map node table from /BmapData.txt, one entry per node. [0] holds direction codes 0 to 3
	 * and [1] the neighbour node for each. [2][0] is the place index used for names and
	 * encounters, [3] the node's x and y, [4][0] its bigMapImages index, and [5] the x and y of
	 * its info box.
	 */
	private short[][][] stageData;
	/**
	 * Arrow draw offsets {dx, dy}, indexed by direction code 0 to 3.
	 */
	private short[][] arrowOffsets = {{-3, -23}, {-3, 15}, {-23, -5}, {17, -5}};
	/**
	 * Key masks for the big map: direction code d accepts keyMask[d] or keyMask[d + 4]. The menu's
	 * movement masks are pairs of these combined; for example, 16400 is keyMask[2] | keyMask[6].
	 */
	private int[] keyMask = {0x00000004, 0x00000100, 0x00000010, 0x00000040, 0x00001000, 0x00002000, 0x00004000, 0x00008000};
	/**
	 * A 1 marks an entry as unlocked. The array is sized from stageData, entry 0 starts unlocked,
	 * and it is saved as record 9.
	 */
	short[] nodeUnlocked;
	/**
	 * Colours for the tag indices 0 to 7 that wrapText records.
	 */
	private int[] palette = {0, 16126520, 16711680, 3128851, 2586878, 12132089, 16777215, 0};
	/**
	 * Tag characters recognised after '<' in wrapText. Indices 0 to 7 pick a palette colour, 8
	 * inserts a space, 9 starts a new line, and 10 centres the text up to the next tag that uses
	 * character 9.
	 */
	private char[] colorTags = {'0', '1', '2', '3', '4', '5', '\u767d', '\u9ed1', '\u7a7a', '\u56de', '\u4e2d'};
	/**
	 * Big-map route. [0] is the starting node and [1] to [pathLength] are the nodes stepped
	 * through.
	 */
	private short[] pathNodes = new short[20];
	/**
	 * Indexed by a node's place index stageData[n][2][0], as enemyDescriptions is; drawBigMap
	 * shows both in the info box.
	 */
	private String[] placeNames = {"\u5bfb\u5b9d\u7801\u5934", "\u82b1\u56ed\u957f\u5eca", "\u6606\u866b\u6816\u606f\u5730",
			"\u8346\u68d8\u4e4b\u8def", "\u82b1\u6d77", "\u5de8\u4eba\u5e84\u56ed", "\u5bc6\u6797\u6e56\u7554",
			"\u8ff7\u5931\u4e1b\u6797", "\u9cc4\u9c7c\u6e56", "\u9057\u5fd8\u6cbc\u6cfd", "\u5927\u6c34\u6f6d",
			"\u79cb\u98ce\u5e73\u539f", "\u91d1\u8272\u539f\u91ce", "\u84b2\u516c\u82f1\u5c0f\u5f84",
			"\u718a\u8c37", "\u5973\u738b\u8702\u5de2\u7a74", "\u96f6\u5ea6\u96ea\u539f",
			"\u6781\u5bd2\u51b0\u5ddd", "\u4f01\u9e45\u4e50\u56ed", "\u51b0\u5c01\u5ce1\u8c37",
			"\u51b0\u9f99\u6d1e\u7a74", "\u795e\u79d8\u82b1\u4e1b", "\u795e\u79d8\u6e56",
			"\u795e\u79d8\u7530\u91ce", "\u795e\u79d8\u51b0\u7a9f", "", "\u795e\u79d8\u6d77\u57df",
			"\u5927\u6f29\u6da1"};
	private String[] enemyDescriptions = {"\u6b66\u5668\u5347\u7ea7\uff0c\u5546\u5e97",
			"\u74e2\u866b\uff0c\u9c9c\u82b1\u8611\u83c7\u602a",
			"\u871c\u8702\uff0c\u74e2\u866b\uff0c\u9c9c\u82b1\u8611\u83c7\u602a",
			"\u871c\u8702\uff0c\u74e2\u866b\uff0c\u9c9c\u82b1\u8611\u83c7\u602a",
			"\u871c\u8702\uff0c\u74e2\u866b\uff0c\u9c9c\u82b1\u8611\u83c7\u602a", "\u7eff\u5de8\u4eba",
			"\u86e4\u87c6\uff0c\u661f\u661f\u8611\u83c7\u602a",
			"\u86e4\u87c6\uff0c\u9cc4\u9c7c\uff0c\u661f\u661f\u8611\u83c7\u602a",
			"\u86e4\u87c6\uff0c\u9cc4\u9c7c\uff0c\u661f\u661f\u8611\u83c7\u602a",
			"\u86e4\u87c6\uff0c\u9cc4\u9c7c\uff0c\u661f\u661f\u8611\u83c7\u602a",
			"\u86e4\u87c6\uff0c\u706b\u7130\u5de8\u4eba",
			"\u9f39\u9f20\uff0c\u888b\u9f20\uff0c\u6a31\u6843\u8611\u83c7\u602a",
			"\u9f39\u9f20\uff0c\u888b\u9f20\uff0c\u6a31\u6843\u8611\u83c7\u602a",
			"\u68d5\u718a\uff0c\u888b\u9f20\uff0c\u6a31\u6843\u8611\u83c7\u602a",
			"\u9f39\u9f20\uff0c\u68d5\u718a\uff0c\u888b\u9f20", "\u5973\u738b\u8702",
			"\u6d77\u72ee\uff0c\u96ea\u82b1\u8611\u83c7\u602a",
			"\u6d77\u72ee\uff0c\u5317\u6781\u718a\uff0c\u96ea\u82b1\u8611\u83c7\u602a",
			"\u4f01\u9e45\uff0c\u96ea\u82b1\u8611\u83c7\u602a",
			"\u6d77\u72ee\uff0c\u4f01\u9e45\uff0c\u96ea\u82b1\u8611\u83c7\u602a", "\u51b0\u971c\u96cf\u9f99",
			"\u74e2\u866b\uff0c\u9c9c\u82b1\u8611\u83c7\u602a",
			"\u86e4\u87c6\uff0c\u9cc4\u9c7c\uff0c\u661f\u661f\u8611\u83c7\u602a",
			"\u9f39\u9f20\uff0c\u68d5\u718a\uff0c\u888b\u9f20",
			"\u4f01\u9e45\uff0c\u6d77\u72ee\uff0c\u5317\u6781\u718a", "", "\u7ae0\u9c7c\u89e6\u624b",
			"\u5c0f\u7ae0\u9c7c\uff0c\u6d77\u76d7\u7ae0\u9c7c"};
	/**
	 * Each row is a sequence of screen states that setStage steps through. Entry 0 is where the
	 * sequence starts and is never entered, because setStage advances transitionStep before
	 * reading. Example: from the menu, setStage(11, 0) enters 7777 at step 1; a following
	 * setStage(-1, -1) enters 3333 and, since that is the last entry, returns the step to 0.
	 */
	private short[][][] stateTransitionTable = {{{666, 2222, 666}}, {{666, 1115, 666}}, {{333, 2222, 333}}, {{333, 1115, 333}},
			{{1112, 7777, 1114, 555}, {1112, 1114, 1112}, {1112, 7777, 1112}, {1112, 7777, 1114, 1125}},
			{{6666, 7777, 999}, {6666, 7777, 555}, {6666, 7777, 1114, 555}}, {{555, 4444, 555}, {777, 4444, 777}},
			{{9999, 7777, 1114, 9999}, {9999, 1114, 9999}, {9999, 7777, 9999}},
			{{8888, 7777, 1114, 8888}, {8888, 1118, 7777, 1114, 8888}, {8888, 1118, 8888}, {8888, 1118, 7777, 8888},
			{8888, 1114, 8888}, {8888, 7777, 8888}}, {{555, 7777, 555}, {555, 1114, 555}}, {{666, 1114, 666}},
			{{333, 7777, 3333}, {333, 7777, 333}}, {{1111, 1114, 1111}}, {{1127, 1114, 1127}}};
	/**
	 * Source rectangles {x, y, width, height}, cut out of /FH/FH.xml into buttonImages at startup
	 * tick 10.
	 */
	private short[][] buttonRects = {{0, 0, 46, 41}, {0, 41, 16, 15}, {19, 41, 17, 15}, {36, 41, 6, 6}, {1, 56, 9, 12}, {11, 56, 8, 12}, {20, 56, 7, 12}, {28, 57, 8, 9}, {36, 46, 10, 7}, {36, 53, 9, 7}, {36, 60, 10, 6}, {37, 66, 4, 2}};
	short[][][] spriteBaseStats = {{{0, 0, -41, 0}, {1, 11, -30, 0}, {3, 21, -15, 0}}, {{0, 0, -41, 0}, {3, 18, -16, 0}, {2, 17, -30, 0}}, {{0, 0, -41, 0}, {6, 19, -26, 0}}, {{0, 0, -41, 0}, {5, 19, -27, 0}, {11, 19, -15, 0}},
			{{0, 0, -41, 0}, {4, 20, -30, 0}, {7, 18, -20, 0}}, {{0, 0, -41, 0}, {8, 9, -24, 0}}, {{0, 0, -41, 0}, {8, 9, -24, 0}, {9, 17, -23, 0}}, {{0, 0, -41, 0}, {8, 9, -24, 0}, {9, 17, -23, 0}, {10, 26, -23, 0}}, {{0, 0, -41, 0}}};
	Image[] buttonImages;
	/**
	 * Marker animation timing per animSet. Each pair's [0] is how many frames that step lasts:
	 * animSet 1's first pair {4, 8} holds 4 frames. frameIndex wraps to 0 after the last pair.
	 */
	short[][][] frameDurations = {{{3, 2}, {3, 3}, {3, 4}}, {{4, 8}, {4, 5}, {5, 6}, {4, 7}}, {{3, 0}, {3, 1}}};

	/**
	 * Intro animation tables, loaded together by loadFmData and freed together by
	 * releaseMapResources. imageRegions holds a rectangle per image id, fmActFrames the parts of
	 * each frame, and fmActs the {ticks, frame} sequence.
	 */
	private short[][] imageRegions;
	private short[][][] fmActFrames;
	private short input;
	private short[][][] fmActs;

	/**
	 * Maps a frame part's image id to its fmAnImages slot; every id from 0 to 18 maps to itself.
	 */
	private short[] imageIndexMap = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};

	/**
	 * Collaborators are created first, then stageData and the loading and logo images are loaded,
	 * and the record store is prepared. The loop thread starts last, so run() finds every field
	 * set.
	 */
	public MainGameCanvas(GameMidlet midlet) {
		this.midlet = midlet;
		// System face, plain style, small size; spaceWidth and lineHeight are measured from this
		// font.
		font = Font.getFont(0, 0, 8);
		camera = new Camera(this);
		world = new GameWorld(this);
		view = new PlayerSprite(this);
		story = new StoryController(this);
		events = new EventController(this);
		stageData = new BinaryDataReader(GameWorld.openResource(getClass(), "/BmapData.txt")).readNested();
		// Unlock flags, one per stageData entry; only entry 0 is open on a new game.
		nodeUnlocked = new short[stageData.length];
		nodeUnlocked[0] = 1;

		if (loadingImages == null) {
			loadingImages = new Image[2];
			loadImagesFromFile(loadingImages, "/Load/Load.bin", 0);
		}

		if (logoImages == null) {
			logoImages = new Image[3];

			for (int i = 0; i < logoImages.length; i++)
				logoImages[i] = loadImage("/logo/logo" + i + ".xml");
		}

		layers = new GameMenu(this);
		music = new TransitionEffect(this);
		clipWidth = 176;
		clipHeight = 208;
		// The record store "yrd4" holds the save. When hasRecordCount(0) is true, records are
		// added up to 13; saveGame and sendSms later write records 1 to 11 by id.
		SaveStorage.open("yrd4", true);

		if (SaveStorage.hasRecordCount(0))
			SaveStorage.addRecordsUpTo(13);

		SaveStorage.close();
		(new Thread(this)).start();
	}

	// 按键按下事件：将按键事件传递给Input类处理
	public final void keyPressed(int _keyCode) {
		Input.pressKey(_keyCode);
	}

	// 按键释放事件：将按键事件传递给Input类处理
	public final void keyReleased(int _keyCode) {
		Input.releaseKey(_keyCode);
		// Any key release also clears the menu's stored key code.
		layers.keyCode = 0;
	}

	// 绘制方法：根据当前屏幕状态绘制不同的内容
	protected final void paint(Graphics _graphics) {
		// Nothing is drawn once GameWorld reports shutdown.
		if (GameWorld.isShutdown()) {
			return;
		}

		graphics = _graphics;
		directGraphics = DirectUtils.getDirectGraphics(graphics);
		graphics.setFont(font);
		graphics.setColor(0);
		// Only the rectangle chosen by run() is cleared. In overlay states after the first frame
		// that is just the panel area, and the world drawn on that first frame is not redrawn
		// here.
		graphics.fillRect(clipX, clipY, clipWidth, clipHeight);

		switch (screenState) {
			// Pause screen; run() returns to pendingState when mask 32 is pressed.
			case 20 :
				fillRect(0, 0, 176, 208, 0);
				drawText("按5键继续", 50, 104, 16711680, 0);
				return;

			case 40 :
			case 50 :
			case 112 :
			case 444 :
			case 1123 :
				// All five loading states share this screen; state 444 also draws the wrapped tip.
				drawLoadingScreen();
				return;

			case 111 :
				// Logos 0 and 1 are drawn over a fill of 16777215; logo 2 is drawn without one.
				if (logoIndex != 2) {
					fillRect(0, 0, 176, 208, 16777215);
				}

				if (logoImages != null) {
					drawImage(logoImages[logoIndex], 88, 104, 3, 0, 0);
				}

				return;

			case 222 :
				// Anchor 33 is BOTTOM | HCENTER, 36 is BOTTOM | LEFT and 40 is BOTTOM | RIGHT,
				// which puts the two choices in the bottom corners.
				drawText("是否打开音乐", 88, 104, 16777215, 997083, 33);
				drawText("是", 0, 208, 16777215, 997083, 36);
				drawText("否", 176, 208, 16777215, 997083, 40);
				return;

			case 333 :
				// fmAnImages is null after releaseMapResources. The menu then shows bufferImage,
				// the copy of the intro's last frame that drawFmFrame made.
				if (fmAnImages != null) {
					drawFmFrame(88, 104);
				} else {
					drawImage(bufferImage, 0, 0, 0, 0, 0);
				}

				drawImage(fmImages[2], 93, 164, 3, 0, 0);
				// The side pieces are the same image, the right one mirrored.
				drawImage(fmImages[1], 88 - fmImages[2].getWidth() / 2 - 2 + 5, 169, 3, 0, 0);
				drawTransformedImage(fmImages[1], 88 + fmImages[2].getWidth() / 2 + 2 + 5, 169, 3, DirectGraphics.FLIP_HORIZONTAL, 0, 0);
				// Item label: fmImages 3 to 8 for selections 0 to 5.
				drawImage(fmImages[3 + menuSelection], 93, 169, 3, 0, 0);
				return;

			case 555 :
			case 777 :
			case 888 :
			case 999 :
			case 1010 :
			case 6666 :
				// States 777 and 6666 render the world themselves below, and only when they need
				// to.
				if (screenState != 777 && screenState != 6666) {
					camera.render(view, world);
				}

				if (screenState == 999) {
					// Blinds: strips start every 29 px and are 29 - slideOffset wide, so offset 0
					// covers the screen, offset 10 leaves 19-px bars with 10-px gaps, and offset
					// 29 leaves nothing.
					for (int i = 0; i < 29; i++) {
						fillRect(i * 29, 0, 29 - slideOffset, 208, 0);
					}

					return;
				}

				if (screenState == 1010) {
					story.animateCurtain();
					return;
				}

				if (screenState == 555) {
					layers.draw(graphics, layers.gameRunPanel);

					if (saveRequested) {
						drawSavingNotice();
					} else if (saveNoticeTimer > 0) {
						drawText("游戏已存档", 88, 90, 16777215, 997083, 33);
					}

					// After a stage is cleared, the countdown is drawn above the centre in colour
					// 16711680.
					if (events.stageCleared) {
						drawText("" + events.displayCountdown, 88, 100, 16711680, 0);
					}

					events.drawStepInfo(world);
					events.drawRewardMessages();
					return;
				}

				if (screenState == 777) {
					// With no dialogue open, the world and HUD are drawn every frame. With
					// dialogue open they are drawn once after a state change, and afterwards only
					// the log panel is redrawn.
					if (!story.dialogueActive) {
						camera.render(view, world);
						layers.draw(graphics, layers.gameRunPanel);
						return;
					}

					if (redrawPending) {
						camera.render(view, world);
						layers.draw(graphics, layers.gameRunPanel);
						drawTiledBackground();
						redrawPending = false;
					}

					layers.draw(graphics, layers.npcLogPanel);
					return;
				}

				if (screenState == 888) {
					story.animateCurtain();
					// The hint text is drawn at hintScrollX + 176, so it enters from the right
					// edge as run() moves the scroll left.
					drawText(story.hintTexts[story.sceneIndex], story.hintScrollX + 176, 0, 16777215, 0);
					drawText("按0键跳过", 88, 208, 16777215, 33);
					drawImage(story.portrait, 88, 104, 3, 0, 0);
					return;
				}

				if (screenState == 6666) {
					if (redrawPending) {
						camera.render(view, world);
						drawTiledBackground();
						redrawPending = false;
					}

					layers.draw(graphics, layers.npcLogPanel);
					return;
				}
				break;
			case 666 :
				// Pause menu: the world, HUD and background are drawn once per state change, then
				// only the pause panel.
				if (redrawPending) {
					camera.render(view, world);
					layers.draw(graphics, layers.gameRunPanel);
					drawTiledBackground();
					redrawPending = false;
				}

				layers.draw(graphics, layers.pausePanel);
				return;
			case 1111 :
				drawBigMap();
				return;
			case 1112 :
				if (redrawPending) {
					camera.render(view, world);
					layers.draw(graphics, layers.gameRunPanel);
					drawTiledBackground();
					redrawPending = false;
				}

				layers.draw(graphics, layers.buyPanel);
				return;
			case 1113 :
				if (redrawPending) {
					camera.render(view, world);
					layers.draw(graphics, layers.gameRunPanel);
					drawTiledBackground();
					redrawPending = false;
				}

				layers.draw(graphics, layers.formPanel);
				return;
			case 1114 :
				layers.draw(graphics, layers.alertPanel);
				return;
			case 1115 :
				layers.draw(graphics, layers.bottomPanel);
				return;
			case 1117 :
				layers.draw(graphics, layers.aboutPanel);
				return;
			case 1118 :
				if (redrawPending) {
					camera.render(view, world);
					layers.draw(graphics, layers.gameRunPanel);
					drawTiledBackground();
					redrawPending = false;
				}

				layers.draw(graphics, layers.sellPanel);
				return;
			case 1119 :
				// Ending screen: two images above and below the ending text, which is wrapped 120
				// px wide when state 50 hands over.
				drawImage(textImages[0], 88, 50, 3, 0, 0);
				drawImage(textImages[1], 88, 178, 3, 0, 0);
				drawText("按0键继续", 88, 208, 16711680, 33);
				drawOutlinedWrappedText(10, 100, 16777215, 997083, 10);
				return;
			case 1121 :
				drawFmFrame(88, 104);
				return;
			case 1122 :
			case 1126 :
				layers.draw(graphics, layers.registerPanel);
				return;
			case 1124 :
				if (redrawPending) {
					camera.render(view, world);
					layers.draw(graphics, layers.gameRunPanel);
					drawTiledBackground();
					redrawPending = false;
				}

				layers.draw(graphics, layers.rightMenuPanel);
				return;
			case 1125 :
				if (redrawPending) {
					camera.render(view, world);
					layers.draw(graphics, layers.gameRunPanel);
					redrawPending = false;
				}

				layers.draw(graphics, layers.shopPanel);
				return;
			case 1127 :
				layers.draw(graphics, layers.smsPanel);
				break;
			case 2222 :
				layers.draw(graphics, layers.volumePanel);
				return;
			case 3333 :
				drawOutlinedWrappedText(10, 20, 16777215, 997083, 10);
				drawText("按0键跳过", 88, 208, 16777215, 997083, 33);
				return;
			case 4444 :
				if (redrawPending) {
					camera.render(view, world);
					drawTiledBackground();
					redrawPending = false;
				}

				layers.draw(graphics, layers.missionLookPanel);
				return;
			case 5555 :
				if (redrawPending) {
					camera.render(view, world);
					layers.draw(graphics, layers.gameRunPanel);
					drawTiledBackground();
					redrawPending = false;
				}

				layers.draw(graphics, layers.missionHortPanel);
				return;
			case 7777 :
				layers.draw(graphics, layers.confirmPanel);
				return;
			case 8888 :
				if (redrawPending) {
					camera.render(view, world);
					layers.draw(graphics, layers.gameRunPanel);
					redrawPending = false;
				}

				layers.draw(graphics, layers.packPanel);
				return;
			case 9999 :
				if (redrawPending) {
					camera.render(view, world);
					layers.draw(graphics, layers.gameRunPanel);
					drawTiledBackground();
					redrawPending = false;
				}

				layers.draw(graphics, layers.weaponUpPanel);
				return;
			default :
				break;
		}
	}

	// 绘制图片：绘制指定坐标的图片，带偏移
	public final void drawImage(Image _image, int _x, int _y, int _anchor, int _dx, int _dy) {
		// Null images, which loadImage returns on failure, are skipped. _dx and _dy are added to
		// the position.
		if (null != _image) {
			graphics.drawImage(_image, _x + _dx, _y + _dy, _anchor);
		}
	}

	// 绘制带变换的图片：绘制指定坐标的图片，支持锚点和变换
	public final void drawTransformedImage(Image _image, int _x, int _y, int _anchor, int _transform, int _dx, int _dy) {
		if (null != _image) {
			directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, _transform);
		}
	}

	// 绘制旋转图片：按旋转编号和是否翻转绘制图片
	public final void drawRotatedImage(Image _image, int _x, int _y, int _anchor, int _rotation, int _transform, int _dx, int _dy) {
		// Rotation codes 0 to 7 map to DirectGraphics transforms. With _transform 1, code r draws
		// exactly as code r XOR 4 does with _transform 0: code 0 becomes a plain horizontal flip
		// and code 4 becomes unflipped. Other transforms and codes draw nothing.
		if (null != _image) {
			if (_transform == 0) {
				switch (_rotation) {
					default :
						break;

					case 0 :
						graphics.drawImage(_image, _x + _dx, _y + _dy, _anchor);
						break;

					case 1 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.ROTATE_270);
						break;

					case 2 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.ROTATE_180);
						break;

					case 3 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.ROTATE_90);
						break;

					case 4 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.FLIP_HORIZONTAL);
						break;

					case 5 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270);
						break;

					case 6 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.FLIP_VERTICAL);
						break;

					case 7 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90);
						break;
				}
			} else if (_transform == 1) {
				switch (_rotation) {
					default :
						break;

					case 0 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.FLIP_HORIZONTAL);
						break;

					case 1 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270);
						break;

					case 2 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.FLIP_VERTICAL);
						break;

					case 3 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90);
						break;

					case 4 :
						graphics.drawImage(_image, _x + _dx, _y + _dy, _anchor);
						break;

					case 5 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.ROTATE_270);
						break;

					case 6 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.ROTATE_180);
						break;

					case 7 :
						directGraphics.drawImage(_image, _x + _dx, _y + _dy, _anchor, DirectGraphics.ROTATE_90);
						break;
				}
			}
		}
	}

	// 绘制图块：截取图片中的模块矩形{x, y, w, h}，再按旋转编号绘制
	public final void drawModule(Image _sheet, short[] _module, int _x, int _y, int _anchor, int _rotation, int _transform, int _dx, int _dy) {
		if (null != _sheet) {
			// A new sub-image of the module rectangle {x, y, w, h} is created on every call before
			// it is drawn.
			drawRotatedImage(Image.createImage(_sheet, _module[0], _module[1], _module[2], _module[3], 0), _x, _y, _anchor, _rotation, _transform, _dx, _dy);
		}
	}

	// 图片切割：将图片切割成多个子图片
	public static void sliceImages(Image[] _images, Image _sourceImage, short[][] _regions) {
		// _images needs at least _regions.length slots; slot i receives rectangle i.
		for (int i = 0; i < _regions.length; i++) {
			_images[i] = Image.createImage(_sourceImage, _regions[i][0], _regions[i][1], _regions[i][2], _regions[i][3], 0);
		}
	}

	// 加载图片：从指定路径加载图片
	public static Image loadImage(String _path) {
		// Returns null instead of throwing and prints the path; drawImage and the other draw
		// helpers treat null as nothing to draw.
		try {
			return Image.createImage(_path);
		} catch (Exception _exception) {
			System.out.println(_path + "  装载错误！");
			return null;
		}
	}

	// 游戏主循环：处理输入、更新游戏状态并绘制画面
	public final void run() {
		// Each frame reads input, handles it per state, updates per state, picks the next clear
		// rectangle, flags a redraw on a state change, may restart the music, paints synchronously
		// and then sleeps. Exceptions inside a frame are printed and the loop carries on.
		while (!stopped) {
			try {
				frameStartTime = GameWorld.nowMillis();

				// pause() disables input. In state 20 it is enabled again before reading, so the
				// resume key can register.
				if (screenState == 20) {
					Input.enabled = true;
				}

				try {
					// A disabled frame clears the input instead of reading it, which drops keys
					// pressed around a pause.
					if (Input.enabled) {
						Input.update();
					} else {
						Input.reset();
					}

					// Input is on again for the next frame. The first switch below handles input
					// for the current state and may change screenState; the second switch then
					// updates whatever state results, in the same frame.
					Input.enabled = true;

					// 处理按键输入
					switch (screenState) {
						case 20 :
							// 暂停状态：按键后回到暂停前的状态
							if (Input.wasPressed(32)) {
								musicStarted = false;
								screenState = pendingState;
								pendingState = 0;

								// On resume, musicStarted is cleared so the delayed music
								// restart below fires after 20 frames. The big map sets it to true
								// and skips that restart.
								if (screenState == 1111) {
									musicStarted = true;
								}
							}

							break;

						case 222 :
							handleTitleInput();
							break;

						case 333 :
							// 主菜单状态：根据菜单项跳转到不同屏幕
							if (Input.wasPressed(16400)) {
								// Movement skips item 1 while saveSlot is 0 and wraps at both
								// ends. With no save, up from 2 lands on 0, up from 0 lands on 5,
								// and down from 5 lands on 0.
								menuSelection--;

								if (menuSelection == 1 && saveSlot == 0) {
									menuSelection--;
								}

								if (menuSelection < 0) {
									menuSelection = (short) (menuItems.length - 1);
								}

								break;
							}

							if (Input.wasPressed(32832)) {
								menuSelection++;

								if (menuSelection == 1 && saveSlot == 0) {
									menuSelection++;
								}

								if (menuSelection > menuItems.length - 1) {
									menuSelection = 0;
								}

								break;
							}

							// Mask 327712 confirms. A new game with no save goes straight to the
							// intro dialog 3333. With a save it first enters confirm panel 7777
							// through stateTransitionTable row 11, whose next step is 3333.
							if (Input.wasPressed(327712)) {
								if (menuSelection == 0) {
									if (saveSlot == 0) {
										screenState = 3333;
										break;
									}

									if (saveSlot == 1) {
										setStage(11, 0);
										GameMenu.setLabelText(layers.confirmPanel, "label11", layers.confirmPrompts[6], 0);
									}

									break;
								}

								// Continue goes straight to loader 444 for encounter 0.
								// menuSelection stays 1, so tick 22 of that loader calls loadGame.
								if (menuSelection == 1) {
									encounterId = 0;
									screenState = 444;
									wrapText(tips[tipIndex], 160);
									tipIndex++;
									break;
								}

								if (menuSelection == 2) {
									setStage(3, 0);
									break;
								}

								if (menuSelection == 3) {
									setStage(2, 0);
									// music.volume is 50 when music is on and 0 when off,
									// so this stores 1 or 0 as the option's selection.
									layers.selections[5] = music.volume / 50;
									break;
								}

								if (menuSelection == 4) {
									screenState = 1117;
									break;
								}

								// Exit stops the music and the loop before asking the MIDlet to
								// destroy itself; any exception from that call is ignored.
								if (menuSelection == 5) {
									music.stop();
									stopped = true;

									try {
										midlet.destroyApp(true);
									} catch (Exception e) {
									}
								}
							}

							break;

						case 555 :
							// 游戏主状态：处理商店区域、剧情步骤与角色动画
							if (!saveRequested) {
								if (encounterId == 0 && screenState == 555) {
									// events.inArea ends true only if some area intersects the
									// hero, because the first match breaks out after setting it.
									for (int _i = 0; _i < events.areaRects.length; _i++) {
										if (EventController.isInRect(world.spriteGroups[0][0], events.areaRects[_i][0], events.areaRects[_i][1], events.areaRects[_i][2], events.areaRects[_i][3])) {
											// A talk needs mask 262176 while the hero's attrs[12]
											// is none of 4, 5, 7, 18, 20 or 21. setAction then
											// puts the hero in action 1, and the area's line
											// counter advances.
											if (Input.wasPressed(262176) && world.spriteGroups[0][0].attrs[12] != 4 && world.spriteGroups[0][0].attrs[12] != 5
													&& world.spriteGroups[0][0].attrs[12] != 18
													&& world.spriteGroups[0][0].attrs[12] != 7 && world.spriteGroups[0][0].attrs[12] != 21
													&& world.spriteGroups[0][0].attrs[12] != 20) {
												events.talkArea = (short) _i;
												screenState = 6666;

												if (_i <= 5) {
													// Areas 0 to 5 prefix the speaker title at
													// layers.speakerNames[i + 1]. Areas 6 and up append
													// layers.shopPrices[i - 6] to their line. Lines cycle
													// and wrap back to 0 after the last.
													wrapText(layers.speakerNames[_i + 1] + "\uff1a" + events.messages[_i][events.nextMessage[_i]], 140);
												} else {
													wrapText(events.messages[_i][events.nextMessage[_i]] + layers.shopPrices[_i - 6] + "\u91d1\u5e01", 140);
												}

												layers.npcIndex = (short) _i;
												events.active = false;
												story.dialogueActive = true;
												world.setAction(world.spriteGroups[0][0], 1, 0, 0, 0, 0, -1);
												events.nextMessage[_i]++;

												if (events.nextMessage[_i] > events.messages[_i].length - 1) {
													events.nextMessage[_i] = 0;
												}
											}

											events.inArea = true;
											// The prompt sits over the middle of the area, 25 px
											// above its top: rect {40, 100, 80, 130} gives promptX
											// 60 and promptY 75.
											events.promptX = (short) (events.areaRects[_i][0] + (events.areaRects[_i][2] - events.areaRects[_i][0]) / 2);
											events.promptY = (short) (events.areaRects[_i][1] - 25);
											break;
										}

										events.inArea = false;
									}
								}

								// story.stage is clamped so story.stageStates[story.stage] below stays in range.
								if (story.stage > story.stageStates.length - 1) {
									story.stage = (short) (story.stageStates.length - 1);
								}

								// A step value of 0 waits for events.checkConditions to open the
								// dialog and then marks it 1. A value of 1 reopens dialog state
								// 777 directly.
								if (story.stageStates[story.stage] == 0) {
									if (events.checkConditions(world, this, story)) {
										story.dialogueActive = false;
										events.active = false;
										story.stageStates[story.stage] = 1;
										screenState = 777;
									}
								} else if (story.stageStates[story.stage] == 1) {
									screenState = 777;
									story.sceneEventIndex = 0;
								}

								// Runs on every frame of play, whether or not a step is waiting.
								events.enterSceneAtPlace(this, story);

								// Hero movement and HUD input are handled only while events.active
								// is true; dialogs and scene entries switch it off.
								if (events.active) {
									world.handleKeys(camera);
									layers.handleInput(layers.gameRunPanel);
								}

								// The marker animates only in encounter 0 with a target set, and
								// only while the target lies within the view box, extended 55 px
								// left and 55 px down. With view.x 100 and width 176, targetX from
								// 45 to 276 qualifies.
								if (encounterId == 0 && hasTarget != 0 && targetX <= view.x + view.width && targetX + 55 >= view.x && targetY >= view.y && targetY - 55 <= view.y + view.height) {
									frameTick++;

									if (frameTick > frameDurations[animSet][frameIndex][0] - 1) {
										frameIndex++;
										frameTick = 0;

										if (frameIndex > frameDurations[animSet].length - 1) {
											frameIndex = 0;
										}
									}
								}

								if (events.inArea) {
									world.showKeyPrompt(5);
								}
							}

							break;

						case 666 :
							layers.handleInput(layers.pausePanel);
							break;

						case 777 :
						case 6666 :
							story.advanceDialogue();
							break;

						case 888 :
							// 过场动画：按0键跳过
							if (Input.wasPressed(1)) {
								// Skipping marks the scene state 2, restores the weapon slot saved
								// for the scene, recomputes stats and hands over to blinds state
								// 999.
								story.fadeTimer = 0;
								story.sceneStates[story.sceneIndex] = 2;
								story.sceneEventIndex = 0;
								story.sceneTimer = 0;
								screenState = 999;
								world.weaponSlot = story.savedWeaponSlot;
								updateUnitStats();
							}

							break;

						case 1111 :
							// 大地图状态：处理地图选择输入
							if (!saveRequested) {
								updateMapSelection();
							}

							break;

						case 1112 :
							layers.handleInput(layers.buyPanel);
							break;

						case 1113 :
							layers.handleInput(layers.formPanel);
							break;

						case 1114 :
							layers.handleInput(layers.alertPanel);
							break;

						case 1115 :
							layers.handleInput(layers.bottomPanel);
							break;

						case 1117 :
							layers.handleInput(layers.aboutPanel);
							break;

						case 1118 :
							layers.handleInput(layers.sellPanel);
							break;

						case 1119 :
							// 通关画面：按0键重新开始
							if (Input.wasPressed(1)) {
								// Restart: the game is saved first, so the finished game is
								// stored. Then every collaborator and the canvas are reset, and
								// loader 40 takes the player back to the menu.
								stateTick = 0;
								screenState = 40;
								saveGame();
								world.reset();
								layers.reset();
								events.reset();
								story.reset();
								view.reset();
								resetGame();
							}

							break;

						case 1122 :
						case 1126 :
							layers.handleInput(layers.registerPanel);
							break;

						case 1124 :
							layers.handleInput(layers.rightMenuPanel);
							break;

						case 1125 :
							layers.handleInput(layers.shopPanel);
							break;

						case 1127 :
							layers.handleInput(layers.smsPanel);
							break;

						case 2222 :
							layers.handleInput(layers.volumePanel);
							break;

						case 4444 :
							layers.handleInput(layers.missionLookPanel);
							break;

						case 5555 :
							layers.handleInput(layers.missionHortPanel);
							break;

						case 7777 :
							layers.handleInput(layers.confirmPanel);
							break;

						case 8888 :
							layers.handleInput(layers.packPanel);
							break;

						case 9999 :
							layers.handleInput(layers.weaponUpPanel);
							break;

						default :
							break;
					}

					// 根据屏幕状态更新逻辑
					switch (screenState) {
						// Second pass: per-state updates and the loaders. State 20 keeps input
						// enabled so the resume key can still be read.
						case 20 :
							Input.enabled = true;
							break;

						case 40 :
							// 回到主菜单的加载过程
							if (++stateTick >= 30) {
								screenState = 333;
								stateTick = 0;
							}

							switch (stateTick) {
								// Tick 5 drops level images, map data and big-map and intro
								// resources, then calls System.gc() before the later loads.
								case 5 :
									// 释放关卡资源
									world.damageNumbers = null;
									layers.portraitImages = null;
									story.portrait = null;
									layers.blockImages = null;
									layers.enemyIcons = null;
									layers.numImages = null;
									layers.armsImages = null;
									layers.petSkillImages = null;
									layers.petFaceImages = null;

									if (textImages != null) {
										textImages = null;
									}

									camera.releaseMapData();
									world.releaseResourcesOnly();
									releaseMapResources();

									if (world.tileImages != null) {
										world.tileImages = null;
									}

									if (camera.mapImage != null) {
										camera.mapImage = null;
										camera.mapBuffer = null;
									}

									System.gc();
									break;

								// releaseMapResources at tick 5 dropped the intro images and
								// tables, so ticks 15 and 25 reload them for the menu screen.
								case 15 :
									loadFmImages();
									break;

								case 25 :
									loadFmData();
									break;

								default :
									break;
							}

							break;

						case 50 :
							// 进入通关画面的加载过程
							if (++stateTick >= 30) {
								// At tick 30 the ending text is wrapped 120 px wide for state
								// 1119.
								screenState = 1119;
								wrapText(endingText, 120);
								stateTick = 0;
							}

							switch (stateTick) {
								case 5 :
									world.damageNumbers = null;
									layers.portraitImages = null;
									story.portrait = null;
									layers.blockImages = null;
									layers.enemyIcons = null;
									layers.numImages = null;
									layers.armsImages = null;
									layers.petSkillImages = null;
									layers.petFaceImages = null;
									fmImages = null;
									camera.releaseMapData();
									world.releaseResourcesOnly();
									releaseMapResources();

									if (world.tileImages != null) {
										world.tileImages = null;
									}

									if (camera.mapImage != null) {
										camera.mapImage = null;
										camera.mapBuffer = null;
									}

									System.gc();
									break;

								// The two ending images load at tick 10, after the tick-5 release
								// and gc.
								case 10 :
									if (textImages == null) {
										textImages = new Image[2];
										loadImagesFromFile(textImages, "/Tong/Tong.bin", 0);
									}

									break;

								default :
									break;
							}

							break;

						case 111 :
							// Logo显示状态：依次显示Logo图片
							if (logoImages != null) {
								// Each logo stays 10 frames, about 1 s at 100 ms a frame. After
								// logo 2, logoIndex passes the last slot, is reset, and control
								// falls through to the music question 222; with no logo images the
								// state goes to 222 at once.
								if (++logoTick < 10) {
									break;
								}

								logoTick = 0;
								logoIndex++;

								if (logoIndex <= logoImages.length - 1) {
									break;
								}

								logoIndex = 0;
								logoTick = 0;
							}

							screenState = 222;
							break;

						case 112 :
							// 启动加载过程
							if (++stateTick >= 30) {
								stateTick = 0;
								screenState = 1121;
							}

							switch (stateTick) {
								case 1 :
									SaveStorage.open("yrd4", false);
									// Record 1 holds saveSlot. menuSelection starts there, so a
									// saved game opens the menu on item 1.
									saveSlot = SaveStorage.readInt(1);
									SaveStorage.close();
									menuSelection = saveSlot;
									break;

								case 5 :
									layers.loadImages();
									break;

								case 10 :
									if (buttonImages == null) {
										Image _image = loadImage("/FH/FH.xml");
										buttonImages = new Image[buttonRects.length];
										sliceImages(buttonImages, _image, buttonRects);
									}

									if (backImage == null) {
										backImage = loadImage("/back.png");
									}

									break;

								case 15 :
									layers.loadPanels();
									break;

								case 25 :
									loadFmImages();
									break;

								case 28 :
									loadFmData();
									break;

								default :
									break;
							}

							// Advances the loading runner shown by drawLoadingScreen; the same
							// call appears in the other loaders that show it.
							advanceAnimFrame();
							break;

						case 222 :
							handleTitleInput();
							break;

						case 444 :
							// 进入关卡的加载过程
							if (++stateTick >= 30) {
								stateTick = 0;
								screenState = 999;
							}

							// Loaders spread their work over 30 ticks, about 3 s at 100 ms per
							// frame, doing one heavy step per tick so the loading animation keeps
							// drawing. Release and gc come before loads. camera.loadMap (5) must
							// precede prepareBounds (7), which reads camera.tileTable. The view
							// bounds (17) need camera.columns and rows.
							switch (stateTick) {
								case 1 :
									camera.releaseMapData();
									world.releaseResourcesOnly();
									releaseMapResources();
									music.reset();

									if (textImages != null) {
										textImages = null;
									}

									if (bufferImage != null) {
										bufferImage = null;
									}

									System.gc();
									break;

								case 5 :
									camera.loadMap();
									break;

								case 7 :
									world.prepareBounds(camera.tileTable, camera);
									world.moving = false;
									world.jumping = false;
									world.controllable = true;
									world.comboCount = 0;
									world.hurt = false;
									world.targetIndex = -1;
									// Per-encounter combat state is cleared here, after
									// prepareBounds has read the new tile table.
									world.effectCounts = new short[5];
									world.effectTick = 0;
									world.shakeTick = 0;
									world.flashTick = 0;
									world.deathTick = 0;
									world.damageNumbers = new short[10][8];
									break;

								case 10 :
									if (layers.portraitImages == null) {
										layers.portraitImages = new Image[7];
										loadImagesFromFile(layers.portraitImages, "/Head/Head.bin", 0);
									}

									break;

								case 13 :
									world.loadTileImages(camera.tileSet);
									break;

								case 15 :
									world.resetSpriteState();
									break;

								case 17 :
									events.loadStage(camera);
									events.active = true;
									events.stageCleared = false;
									events.rewardIds = new short[3];

									// 根据地图大小设置视口的移动范围
									view.scrollOffset = 0;
									view.rightMargin = 0;

									// Encounters 26 and 27 stop the view 62 and 37 px short of the
									// map's right edge.
									if (encounterId == 26) {
										view.rightMargin = 62;
									} else if (encounterId == 27) {
										view.rightMargin = 37;
									}

									// Bounds are in pixels with 16-px tiles: 40 columns, a 176-px
									// view and no margin give maxX = 640 - 176 = 464.
									view.maxX = (camera.columns << 4) - view.width - view.rightMargin;
									view.minX = 0;
									view.minY = 0;
									view.maxY = (camera.rows << 4) - view.height;
									// The view's top starts 114 px above the hero's attrs[1].
									view.y = world.spriteGroups[0][0].attrs[1] - 114;

									// In encounter 0 after story stage 3, the view starts 60 px
									// left of the hero; otherwise it starts at the left edge.
									if (encounterId == 0) {
										if (story.stage > 3) {
											view.x = world.spriteGroups[0][0].attrs[0] - 60;
										} else {
											view.x = 0;
										}
									} else {
										view.x = 0;
									}

									// The start position is clamped into the bounds; at the left
									// edge the view starts 2 px in.
									if (view.x <= view.minX) {
										view.x = view.minX + 2;
									}

									if (view.x > view.maxX) {
										view.x = view.maxX;
									}

									if (view.y <= 0) {
										view.y = 0;
									}

									if (view.y > view.maxY) {
										view.y = view.maxY;
									}

									view.speedX = 12;
									view.speedY = 12;
									break;

								case 20 :
									camera.loadLevel();

									if (story.portrait == null) {
										story.portrait = loadImage("/teach.xml");
									}

									break;

								case 21 :
									layers.loadImages();
									layers.loadPanels();
									break;

								case 22 :
									// Only the menu's continue item leaves menuSelection at 1, so
									// only it restores the save. By then the map, sprites and
									// panels exist; menuSelection is cleared afterwards.
									if (menuSelection == 1) {
										loadGame();
									}

									menuSelection = 0;
									break;

								// Music starts on the last loading tick, once the map it is loaded
								// for is in place.
								case 29 :
									music.load(camera);
									music.play();
									break;

								default :
									break;
							}

							advanceAnimFrame();

							if (tipIndex > tips.length - 1) {
								tipIndex = 0;
							}

							break;

						case 555 :
							// 游戏主状态：更新游戏逻辑
							if (saveRequested) {
								saveGame();
								saveRequested = false;
								break;
							}

							// prevEncounterId keeps the encounter id from before world.update.
							prevEncounterId = encounterId;
							world.update(camera, view, events);
							layers.clampStats();

							// The quest step state flips between 1 and 2 as
							// events.checkPrerequisites changes. Each flip restarts the marker
							// animation with the new state as its frameDurations row, and the
							// 1-to-2 flip also sets questUpdated.
							if (events.stepIndex >= 0) {
								if (events.stepStates[events.stepIndex] == 1) {
									if (events.checkPrerequisites(world)) {
										events.stepStates[events.stepIndex] = 2;
										events.questUpdated = 1;
										setMoveTarget(events.stepStates[events.stepIndex], -1, -1);
									}
								} else if (events.stepStates[events.stepIndex] == 2 && !events.checkPrerequisites(world)) {
									events.stepStates[events.stepIndex] = 1;
									setMoveTarget(events.stepStates[events.stepIndex], -1, -1);
								}
							}

							// After world.update has moved the hero, the view follows the hero and
							// the camera follows the view.
							view.attach(world.spriteGroups[0][0]);
							camera.follow(view);
							view.setLookAhead(0);
							events.tick(world);
							decrementSaveTimer();
							events.updateRewardTimers();
							break;

						case 666 :
							layers.pausePanel.update();
							break;

						case 777 :
							// 对话状态
							story.runStageEvents(world, camera, view, events, layers);
							view.attach(world.spriteGroups[0][0]);
							view.setLookAhead(0);

							if (story.dialogueActive) {
								world.showKeyPrompt(5);
							}

							break;

						case 888 :
							// 过场动画：滚动文字
							story.runSceneSteps(world, camera, view, events);
							// The hint text moves 4 px left per frame.
							story.hintScrollX -= 4;

							// The text's width is estimated as twice the width of 'c' per
							// character. With 'c' 6 px wide and 20 characters, the limit is -240 -
							// 176 = -416; past that the scroll restarts at 0.
							if (story.hintScrollX <= (-font.charWidth('c') << 1) * story.hintTexts[story.sceneIndex].length() - 176) {
								story.hintScrollX = 0;
							}

							view.attach(world.spriteGroups[0][0]);
							break;

						case 999 :
							// 百叶窗转场
							if (!slideDirection) {
								slideOffset += 5;

								if (slideOffset >= 29) {
									slideOffset = 29;
									screenState = 555;
									slideDirection = !slideDirection;
								}

								break;
							}

							slideOffset -= 5;

							if (slideOffset <= 0) {
								slideOffset = 0;
								slideDirection = !slideDirection;

								// After closing, slideTargetEncounter -1 goes to the big-map loader
								// and requests a save. Otherwise slideReturnState selects the
								// target: 0 loads encounter slideTargetEncounter, 1119 runs the ending
								// loader 50, and any other value is entered directly.
								if (slideTargetEncounter == -1) {
									screenState = 1123;
									saveRequested = true;
									break;
								}

								if (slideReturnState == 0) {
									screenState = 444;
									encounterId = slideTargetEncounter;
									wrapText(tips[tipIndex], 160);
									tipIndex++;
								} else if (slideReturnState == 1119) {
									screenState = 50;
								} else {
									screenState = slideReturnState;
								}

								slideTargetEncounter = -1;
								slideReturnState = 0;
							}

							break;

						case 1010 :
							story.updateField(world, camera);
							break;

						case 1111 :
							// 大地图状态：箭头动画与存档
							tickAnimCounter(3, 0);
							tickAnimCounter(3, 1);
							decrementSaveTimer();

							if (saveRequested) {
								saveGame();
								saveRequested = false;
							}

							break;

						case 1112 :
							layers.buyPanel.update();
							break;

						case 1113 :
							layers.formPanel.update();
							break;

						case 1114 :
							layers.alertPanel.update();
							world.showKeyPrompt(5);
							break;

						case 1115 :
							layers.bottomPanel.update();
							break;

						case 1117 :
							layers.aboutPanel.update();
							break;

						case 1118 :
							layers.sellPanel.update();
							break;

						case 1121 :
							// 片头动画：播放动画帧
							fmActTick++;

							// Each act lasts fmActs[0][i][0] frames. After the last act,
							// fmActIndex stays on it and the menu opens, so drawFmFrame keeps
							// showing the final frame.
							if (fmActTick > fmActs[0][fmActIndex][0] - 1) {
								fmActIndex++;
								fmActTick = 0;

								if (fmActIndex > fmActs[0].length - 1) {
									fmActIndex = (short) (fmActs[0].length - 1);
									screenState = 333;
								}
							}

							break;

						case 1122 :
						case 1126 :
							layers.registerPanel.update();
							world.showKeyPrompt(0);
							break;

						case 1123 :
							// 进入大地图的加载过程
							if (++stateTick >= 30) {
								stateTick = 0;
								screenState = 1111;
								// The route starts at the node the player is standing on.
								pathNodes[0] = currentNode;
							}

							switch (stateTick) {
								case 1 :
									camera.releaseMapData();
									world.releaseResourcesOnly();
									releaseMapResources();
									music.reset();
									System.gc();
									break;

								case 10 :
									if (bigMapImages == null) {
										bigMapImages = new Image[12];
										loadImagesFromFile(bigMapImages, "/BigMap/BigMap.bin", 0);
									}

									break;

								default :
									break;
							}

							advanceAnimFrame();
							break;

						case 1124 :
							layers.rightMenuPanel.update();
							break;

						case 1125 :
							layers.showShopList();
							layers.shopPanel.update();
							break;

						case 2222 :
							layers.volumePanel.update();
							break;

						case 3333 :
							// 开场对话：按0键翻页，结束后进入关卡
							if (story.introSeen[story.introRow] == 0 && Input.wasPressed(1)) {
								story.introCol++;

								if (story.introCol > story.introTexts[story.introRow].length - 1) {
									story.introCol = 0;
									screenState = 444;
									wrapText(tips[tipIndex], 160);
									tipIndex++;
									encounterId = story.introPlaces[story.introRow];
									story.introSeen[story.introRow] = 1;
									story.introRow++;

									if (story.introRow > story.introTexts.length - 1) {
										story.introRow = (short) (story.introTexts.length - 1);
									}

									break;
								}

								wrapText(story.introTexts[story.introRow][story.introCol], 160);
							}

							break;

						case 4444 :
							layers.showQuest(events);
							layers.missionLookPanel.update();
							break;

						case 5555 :
							layers.missionHortPanel.update();
							break;

						case 6666 :
							// 商店对话结束后进入对应功能
							if (!story.dialogueActive) {
								story.dialogueIndex = 0;

								// After the shop dialog closes, area 0 opens weapon upgrade and 1
								// steps stage 5/1 to its confirm panel. Area 5 confirms the quest
								// only when one is active. Areas 6 to 9 open the buy list, and
								// the rest return to play.
								if (events.talkArea == 0) {
									screenState = 9999;
									layers.showWeaponStats();
									layers.selections[1] = layers.slotMap[world.weaponSlot];
								} else if (events.talkArea == 1) {
									setStage(5, 1);
									GameMenu.setLabelText(layers.confirmPanel, "label11", layers.confirmPrompts[7], 6560303);
								} else if (events.talkArea == 5) {
									if (events.stepIndex >= 0) {
										setStage(5, 0);
										GameMenu.setLabelText(layers.confirmPanel, "label11", layers.confirmPrompts[1], 0);
									} else {
										screenState = 555;
									}
								} else if (events.talkArea >= 6 && events.talkArea <= 9) {
									screenState = 1112;
									layers.selections[2] = 1;
								} else {
									screenState = 555;
								}

								events.active = true;
							}

							// The world keeps updating while the shop dialog is open.
							world.update(camera, view, events);
							world.showKeyPrompt(5);
							break;

						case 7777 :
							layers.confirmPanel.update();
							break;

						case 8888 :
							// 背包：刷新选中物品的名称和说明
							layers.clampStats();

							// Negative cursor values are raised to 0 before indexing. The item
							// shown is inventory[col + (row + scrollRow) × columns]: col 3, row 1,
							// scrollRow 2 and 4 columns read entry 15.
							if (layers.cursorCol < 0) {
								layers.cursorCol = 0;
							}

							if (layers.cursorRow < 0) {
								layers.cursorRow = 0;
							}

							GameMenu.setLabelText(layers.packPanel, "textbox0", layers.itemDescriptions[layers.inventory[layers.cursorCol + (layers.cursorRow + layers.scrollRow) * layers.columns]], 6560303);
							GameMenu.setLabelText(layers.packPanel, "label73", layers.itemNames[layers.inventory[layers.cursorCol + (layers.cursorRow + layers.scrollRow) * layers.columns]], 6560303);
							layers.packPanel.update();
							break;

						case 9999 :
							layers.showWeaponStats();
							layers.weaponUpPanel.update();
							break;

						default :
							break;
					}

					// 菜单界面中重置主角的动作
					if (screenState == 666 || screenState == 1124 || screenState == 4444 || screenState == 8888) {
						if (world.spriteGroups[0][0].attrs[12] == 2) {
							world.setAction(world.spriteGroups[0][0], 1, -1, -1, -1, -1, -1);
						}

						if (world.spriteGroups[0][0].attrs[12] == 3) {
							world.setAction(world.spriteGroups[0][0], 17, -1, -1, -1, -1, -1);
						}
					}

					// 设置下一帧的清屏区域
					setClipRect(0, 0, getWidth(), getHeight());

					// States 1114, 7777, 1115, 1117, 2222, 1122, 1126, 1124, 1127 and 6666 narrow
					// the rectangle on every frame, including the first after a change.
					switch (screenState) {
						case 666 :
							if (!redrawPending) {
								setClipRect(18, 20, 142, 170);
							}

							break;

						case 777 :
							if (story.dialogueActive && !redrawPending) {
								setClipRect(8, 120, 162, 85);
							}

							break;

						case 1112 :
							if (!redrawPending) {
								setClipRect(20, 21, 130, 164);
							}

							break;

						case 1113 :
						case 1125 :
						case 9999 :
							if (!redrawPending) {
								setClipRect(5, 25, 165, 175);
							}

							break;

						case 1114 :
						case 7777 :
							setClipRect(7, 56, 162, 86);
							break;

						case 1115 :
						case 1117 :
						case 2222 :
							setClipRect(8, 20, 162, 180);
							break;

						case 1118 :
							if (!redrawPending) {
								setClipRect(17, 20, 135, 168);
							}

							break;

						case 1122 :
						case 1126 :
							setClipRect(6, 43, 164, 87);
							break;

						case 1124 :
							setClipRect(18, 15, 137, 180);
							break;

						case 1127 :
							setClipRect(8, 20, 162, 180);
							break;

						case 4444 :
							if (!redrawPending) {
								setClipRect(10, 25, 160, 175);
							}

							break;

						case 5555 :
							if (!redrawPending) {
								setClipRect(20, 22, 130, 163);
							}

							break;

						case 6666 :
							setClipRect(8, 120, 162, 85);
							break;

						case 8888 :
							if (!redrawPending) {
								setClipRect(5, 30, 165, 160);
							}

							break;

						default :
							break;
					}
				} catch (Exception _exception) {
					_exception.printStackTrace();
				}

				// 状态切换后整屏重绘
				if (prevState != screenState) {
					prevState = screenState;
					redrawPending = true;
				}

				// 音乐开启时延迟重新播放
				if (!musicStarted && music.volume > 0 && ++musicRestartTimer >= 20) {
					music.load(camera);
					music.play();
					music.applyVolume();
					musicStarted = true;
					musicRestartTimer = 0;
				}

				// serviceRepaints blocks until paint has run, so the end time measured next
				// includes drawing.
				repaint();
				serviceRepaints();

				// 记录帧结束时间（供FPS控制使用）
				frameEndTime = GameWorld.nowMillis();

				// FPS控制
				if (frameEndTime - frameStartTime < 100L) {
					Thread.sleep(100L - (frameEndTime - frameStartTime));
				}
			} catch (Exception _exception) {
			}
		}
	}

	// 绘制填充矩形：绘制填充颜色的矩形
	public final void fillRect(int _x, int _y, int _width, int _height, int _color) {
		graphics.setColor(_color);
		graphics.fillRect(_x, _y, _width, _height);
	}

	// 绘制矩形框：绘制矩形线框
	public final void drawRectOutline(int _x, int _y, int _width, int _height, int _color) {
		graphics.setColor(_color);
		graphics.drawRect(_x, _y, _width, _height);
	}

	// 绘制文本：在指定位置绘制文本
	public final void drawText(String _text, int _x, int _y, int _color, int _anchor) {
		graphics.setColor(_color);
		graphics.drawString(_text, _x, _y, _anchor);
	}

	// 从打包文件加载图片数组：每张图片前有4字节长度
	public final void loadImagesFromFile(Image[] _targetArray, String _filePath, int _offset) {
		try {
			InputStream stream = GameWorld.openResource(getClass(), _filePath);
			// File format: repeated chunks, each a 4-byte big-endian length followed by that many
			// image bytes. Images fill _targetArray from slot 0.
			chunkLength = (stream.read() & 255) << 24;
			chunkLength |= (stream.read() & 255) << 16;
			chunkLength |= (stream.read() & 255) << 8;
			chunkLength |= stream.read() & 255;

			// At end of stream each read() returns -1, which masks to 255 and makes the length -1,
			// so the loop ends; a zero length ends it too.
			while (chunkLength > 0) {
				byte[] _imageBytes = new byte[chunkLength];
				stream.read(_imageBytes, 0, _imageBytes.length);
				_targetArray[chunkIndex] = Image.createImage(_imageBytes, 0, _imageBytes.length);
				chunkIndex++;
				chunkLength = (stream.read() & 255) << 24;
				chunkLength |= (stream.read() & 255) << 16;
				chunkLength |= (stream.read() & 255) << 8;
				chunkLength |= stream.read() & 255;
			}

			stream.close();
			chunkIndex = 0;
			chunkLength = 0;
			System.gc();
		} catch (Exception _exception) {
			// Images already decoded stay in the array. The counters are reset so the next file
			// starts at slot 0.
			chunkIndex = 0;
			chunkLength = 0;
			_exception.printStackTrace();
		}
	}

	// 从打包文件中按偏移表加载单张图片
	public final void loadImageFromFile(Image[] _targetArray, int _targetIndex, int _entryIndex, int[][] _offsetArray, String _filePath) {
		byte[] bytes = new byte[_offsetArray[_entryIndex][1]];

		try {
			InputStream inputStream = GameWorld.openResource(getClass(), _filePath);

			// Each offset-table entry is {offset, length}, and reading starts 4 bytes past the
			// offset: {100, 500} skips 104 bytes and reads 500.
			inputStream.skip(_offsetArray[_entryIndex][0] + 4);
			inputStream.read(bytes, 0, bytes.length);
			_targetArray[_targetIndex] = Image.createImage(bytes, 0, bytes.length);
			inputStream.close();

			System.gc();
			Thread.yield();
		} catch (Exception _exception) {
			_exception.printStackTrace();
		}
	}

	// 生成随机数：生成指定范围内的随机数
	public final int randomInt(int _range) {
		// Masking with 2147483647 clears the sign bit, so the result runs from 0 to _range - 1 (0
		// to 5 for 6); _range must be positive.
		return Math.abs(random.nextInt() & 2147483647) % _range;
	}

	// 隐藏通知：当屏幕隐藏时调用
	public final void hideNotify() {
		pause();
	}

	// 显示通知：当屏幕显示时调用
	public final void showNotify() {
		resume();
	}

	// 暂停游戏：停止音乐并进入暂停状态
	public final void pause() {
		Input.enabled = false;
		paused = true;

		if (music.volume > 0) {
			music.stop();
		}

		// A second pause while already in state 20 keeps the state saved by the first pause.
		if (screenState != 20) {
			pendingState = screenState;
		}

		screenState = 20;
	}

	// 恢复游戏
	public final void resume() {
		Input.enabled = true;

		// Resuming does not leave state 20; the player leaves it by pressing mask 32. pendingState
		// is cleared only when another state is current.
		if (screenState != 20) {
			pendingState = 0;
		}
	}

	// 进入社区：暂停游戏后打开论坛，论坛地址取自 MIDlet 属性 BBS-Base
	public final void openForum() {
		pause();
		PageLoader.base = midlet.getAppProperty("BBS-Base");
		Display.getDisplay(midlet).setCurrent(new BbsCanvas(midlet, "0", "0"));
	}

	// 发送计费短信：在新线程中按 smsPrices 每项发一条，全部发出后发放购买内容并存档，否则显示发送失败。
	// 目的地址取自 MIDlet 属性 SMS-Address（如 sms://号码），没有该属性时不发送，按失败处理。
	public final void sendSms(String _code) {
		final String _text = _code;
		// The code and the selection are copied before the thread starts, so later menu changes do
		// not affect this purchase.
		final int _offer = layers.smsSelection[0];
		final int _option = layers.smsSelection[1];

		(new Thread() {
			public void run() {
				short[] _prices = layers.smsPrices[_offer][_option];
				String _address = midlet.getAppProperty("SMS-Address");
				boolean _sent = _address != null;

				// One message per entry in the price list, each on its own connection that is
				// closed afterwards; the first failure ends the loop.
				for (int _i = 0; _sent && _i < _prices.length; _i++) {
					MessageConnection _connection = null;

					try {
						_connection = (MessageConnection) Connector.open(_address);
						TextMessage _message = (TextMessage) _connection.newMessage(MessageConnection.TEXT_MESSAGE);
						_message.setPayloadText(_text);
						_connection.send(_message);
					} catch (Exception e) {
						_sent = false;
					}

					try {
						if (_connection != null) {
							_connection.close();
						}
					} catch (Exception e) {
					}
				}

				// On failure smsStep becomes 6 and nothing is granted. On success each price is
				// added to totalSpent: prices {2, 2} send two messages and add 4.
				if (!_sent) {
					layers.smsStep = 6;
					return;
				}

				for (int _i = 0; _i < _prices.length; _i++) {
					layers.totalSpent += _prices[_i];
				}

				layers.smsState[_offer][_option] = 1;
				layers.grantPurchase();
				// Record 10 holds boughtFlags; record 11 holds smsState[i][0] at i and smsState[i][1] at 8 + i.
				short[] _states = new short[(layers.smsState.length << 1) + 1];

				for (int _i = 0; _i < layers.smsState.length; _i++) {
					_states[_i] = layers.smsState[_i][0];
					_states[layers.smsState.length + _i] = layers.smsState[_i][1];
				}

				SaveStorage.open("yrd4", false);
				SaveStorage.saveShorts(layers.boughtFlags, 10);
				SaveStorage.saveShorts(_states, 11);
				SaveStorage.close();
				saveGame();
				layers.smsStep = 5;
			}
		}).start();
	}

	// 绘制加载画面
	private void drawLoadingScreen() {
		// Only the level loader 444 draws the tip text; the other loaders show just the runner and
		// the bar image.
		if (screenState == 444) {
			drawOutlinedWrappedText(10, 20, 16777215, 997083, 10);
		}

		// Example: stateTick 10 with sequence entry 2 uses animOffsets row 2 {0, 0, -78, 0} and
		// draws the runner at x 50, y 130. As stateTick goes from 0 to 29, the runner crosses from
		// x 0 to 145.
		for (int index = 0; index < animOffsets[animSequences[0][animIndex][1]].length; ++index) {
			drawRotatedImage(loadingImages[1],
					stateTick * 5 + animOffsets[animSequences[0][animIndex][1]][index][1],
					208 + animOffsets[animSequences[0][animIndex][1]][index][2],
					0, 0, 0, 0, 0);
		}

		drawImage(loadingImages[0], 88, 183, 3, 0, 0);
	}

	// 更新地图选择逻辑
	private void updateMapSelection() {
		for (int dirIndex = 0; dirIndex < stageData[currentNode][0].length; ++dirIndex) {
			// Only the first direction whose keys were pressed is handled, and the move happens
			// only when that direction's neighbour is unlocked.
			if (Input.wasPressed(keyMask[stageData[currentNode][0][dirIndex]]) ||
				Input.wasPressed(keyMask[stageData[currentNode][0][dirIndex] + 4])) {
				if (nodeUnlocked[stageData[currentNode][1][dirIndex]] == 1) {
					currentNode = stageData[currentNode][1][dirIndex];
					// Stepping back onto the previous route node pops it; any other step pushes.
					// From A: to B gives length 1, to C gives 2, and back to B pops to 1.
					if (pathLength > 0) {
						if (currentNode == pathNodes[pathLength - 1]) {
							pathNodes[pathLength] = 0;
							--pathLength;
						} else {
							++pathLength;
							pathNodes[pathLength] = currentNode;
						}
					} else {
						++pathLength;
						pathNodes[pathLength] = currentNode;
					}

					if (pathLength > 1) {
						// The fare is 10 per hop beyond the first: 1 hop costs 0, 2 hops cost 10
						// and 3 hops cost 20.
						travelCost = (short) ((pathLength - 1) * 10);
					} else {
						travelCost = 0;
					}
				}
				break;
			}
		}

		if (Input.wasPressed(327712)) {
			// The fare is paid from inventory[35]. If it is short, stage 12 steps to the alert panel
			// (1114) with a message, and the route is kept.
			if (world.inventory[35] < travelCost) {
				setStage(12, 0);
				GameMenu.setLabelText(layers.alertPanel, "label6", layers.messages[0], 6560303);
				return;
			}
			// The current node's place index becomes the encounter, and the fare is deducted
			// before any redirect below.
			encounterId = stageData[currentNode][2][0];
			world.inventory[35] -= travelCost;
			// Some place indices are redirected to another encounter through the first matching
			// entry of story.scenePlaceIds and story.sceneMapIds.
			for (int posIndex = 0; posIndex < story.sceneMapIds.length; ++posIndex) {
				if (encounterId == story.scenePlaceIds[posIndex]) {
					encounterId = story.sceneMapIds[posIndex];
					break;
				}
			}
			// Entering a place starts loader 444 with the next tip and clears the route.
			screenState = 444;
			wrapText(tips[tipIndex], 160);
			tipIndex++;
			travelCost = 0;
			pathLength = 0;
			pathNodes = new short[20];
			return;
		}

		// Cancelling leaves through the blinds transition with slideTargetEncounter 0. When the blinds
		// close, state 999 loads encounter 0.
		if (Input.wasPressed(131072)) {
			slideTargetEncounter = 0;
			screenState = 999;
			slideDirection = true;
			travelCost = 0;
			pathLength = 0;
			pathNodes = new short[20];
		}
	}

	// 绘制大地图
	private void drawBigMap() {
		drawImage(bigMapImages[8], 0, 0, 0, 0, 0);

		for (int _i = 0; _i < stageData.length; _i++) {
			// Unlocked entries other than entry 0 get their image at their map position; cursor
			// image 7 goes on top at the current node.
			if (_i > 0 && nodeUnlocked[stageData[_i][2][0]] == 1) {
				drawImage(bigMapImages[stageData[_i][4][0]], stageData[_i][3][0], stageData[_i][3][1], 3, 0, 0);
			}
		}

		drawImage(bigMapImages[7], stageData[currentNode][3][0], stageData[currentNode][3][1], 3, 0, 0);

		// Arrows are drawn only toward unlocked neighbours. Each bobs 0, 2 or 4 px ((animTicks[0]
		// % 3) × 2) along its direction, using image 11 rotated per direction code plus that
		// code's arrowOffsets.
		for (int _i = 0; _i < stageData[currentNode][0].length; _i++) {
			if (nodeUnlocked[stageData[currentNode][1][_i]] == 1) {
				if (stageData[currentNode][0][_i] == 0) {
					drawTransformedImage(bigMapImages[11], stageData[currentNode][3][0], stageData[currentNode][3][1] - ((animTicks[0] % 3) << 1), 0, DirectGraphics.ROTATE_270, arrowOffsets[stageData[currentNode][0][_i]][0], arrowOffsets[stageData[currentNode][0][_i]][1]);
				} else if (stageData[currentNode][0][_i] == 1) {
					drawTransformedImage(bigMapImages[11], stageData[currentNode][3][0], stageData[currentNode][3][1] + ((animTicks[0] % 3) << 1), 0, DirectGraphics.ROTATE_90, arrowOffsets[stageData[currentNode][0][_i]][0], arrowOffsets[stageData[currentNode][0][_i]][1]);
				} else if (stageData[currentNode][0][_i] == 2) {
					drawTransformedImage(bigMapImages[11], stageData[currentNode][3][0] - ((animTicks[0] % 3) << 1), stageData[currentNode][3][1], 0, 0, arrowOffsets[stageData[currentNode][0][_i]][0], arrowOffsets[stageData[currentNode][0][_i]][1]);
				} else if (stageData[currentNode][0][_i] == 3) {
					drawTransformedImage(bigMapImages[11], stageData[currentNode][3][0] + ((animTicks[0] % 3) << 1), stageData[currentNode][3][1], 0, DirectGraphics.ROTATE_180, arrowOffsets[stageData[currentNode][0][_i]][0], arrowOffsets[stageData[currentNode][0][_i]][1]);
				}
			}
		}

		// 任务目标地点的标记
		if (events.stepIndex >= 0 && events.stepStates[events.stepIndex] == 1 && story.stage <= story.stageStates.length - 1 && events.stepPlaces[events.stepIndex] != -1) {
			// The marker appears over the active quest step's place while that step's state is 1
			// and the place is not -1, bobbing by animTicks[1] like the arrows.
			drawImage(bigMapImages[10], stageData[events.stepPlaces[events.stepIndex]][3][0], stageData[events.stepPlaces[events.stepIndex]][3][1] - ((animTicks[1] % 3) << 1), 33, 0, -10);
		}

		// Node 25 shows no info box. For other nodes, two halves of image 6 (the second mirrored)
		// frame the place name, the fare and the enemy line.
		if (currentNode != 25) {
			drawImage(bigMapImages[6], stageData[currentNode][5][0], stageData[currentNode][5][1], 0, 0, 0);
			drawTransformedImage(bigMapImages[6], stageData[currentNode][5][0] + bigMapImages[6].getWidth(), stageData[currentNode][5][1], 0, DirectGraphics.FLIP_HORIZONTAL, 0, 0);
			drawText(placeNames[stageData[currentNode][2][0]] + "   \u8239\u8d39", stageData[currentNode][5][0] + 5, stageData[currentNode][5][1] + 5, 0, 0);
			// The fare icon is placed after the label, estimating each character as twice the
			// width of 'c'. A 4-character name plus the five appended characters with 'c' 6 px
			// wide gives 9 × 12 = 108, so x = box x + 133; the fare number goes 12 px further
			// right.
			int _costX = (placeNames[stageData[currentNode][2][0]] + "   \u8239\u8d39").length() * (font.charWidth('c') << 1) + stageData[currentNode][5][0] + 25;
			drawImage(bigMapImages[9], _costX, stageData[currentNode][5][1] + 5 + 7, 3, 0, 0);
			drawText("" + travelCost, _costX + 12, stageData[currentNode][5][1] + 5, 0, 0);
			drawText(enemyDescriptions[stageData[currentNode][2][0]], stageData[currentNode][5][0] + 5, stageData[currentNode][5][1] + 5 + 25, 0, 0);
		}

		// Soft-key images are anchored BOTTOM | LEFT (36) and BOTTOM | RIGHT (40) in the screen
		// corners.
		drawImage(layers.blockImages[8], 0, 208, 36, 0, 0);
		drawImage(layers.blockImages[9], 176, 208, 40, 0, 0);
		drawImage(layers.textImages[46], 5, 204, 36, 0, 0);
		drawImage(layers.textImages[47], 171, 204, 40, 0, 0);

		if (saveRequested) {
			drawSavingNotice();
			return;
		}

		if (saveNoticeTimer > 0) {
			drawText("游戏已存档", 88, 40, 16777215, 997083, 33);
		}
	}

	// 动画帧计数器：在0到2之间循环
	private void tickAnimCounter(int _period, int _index) {
		// With period 3 the counter cycles through 0, 1, 2.
		animTicks[_index]++;

		if (animTicks[_index] >= _period) {
			animTicks[_index] = 0;
		}
	}

	// 绘制分行后的文字
	final void drawWrappedText(int _x, int _y, int _maxLines, boolean _hasColor) {
		// Tokens are read in pairs. -1 sets the palette colour when _hasColor is true; any other
		// value is a wrappedLines index, drawn at its x offset plus _x with anchor 20 (TOP |
		// LEFT).
		int _lineCount = wrappedLineTokens.length;
		int _line = scrollLine;
		int _lineY = _y;

		// Draws at most _maxLines lines from scrollLine, lineHeight apart, stopping at the last
		// line.
		while (_line < scrollLine + _maxLines && _line < _lineCount) {
			for (int _i = 0; _i < wrappedLineTokens[_line].length; _i += 2) {
				if (wrappedLineTokens[_line][_i] == -1) {
					if (_hasColor) {
						graphics.setColor(palette[wrappedLineTokens[_line][_i + 1]]);
					}
				} else {
					graphics.drawString(wrappedLines[wrappedLineTokens[_line][_i]], wrappedLineTokens[_line][_i + 1] + _x, _lineY, 20);
				}
			}

			_line++;
			_lineY += lineHeight;
		}
	}

	// 文字分行：解析颜色、空格、换行和居中标记
	final void wrapText(String _text, int _width) {
		// Turns tagged text into wrappedLines (the text segments) and wrappedLineTokens (for each
		// line, pairs of -1 and a palette index, or of a segment index and its x offset) for
		// drawWrappedText. The scratch arrays hold at most 20 lines and 40 segments.
		pendingLineTokens = new short[20][];
		StringBuffer[] _segments = new StringBuffer[40];
		short _indexInBuffer = 0;
		boolean _segmentPending = false;
		lineCount = 0;
		short _lineX = 0;
		short _textLength = (short) _text.length();
		short _currentColor = 0;

		spaceWidth = (short) (font.charWidth('c') << 1);
		// With a 16-px font, lines are 16 + (68 - 48) / 2 = 26 px apart.
		lineHeight = (short) (font.getHeight() + (68 - 3 * font.getHeight()) / 2);
		appendLineToken(-1, (short) 0, pendingLineTokens[this.lineCount]);

		for (int _j = 0; _j < _textLength;) {
			// At a tag, the text gathered since the last tag is closed as its own segment and
			// lineX moves past it, so text after a mid-line colour change is placed after the
			// earlier text.
			if (_text.charAt(_j) == '<') {
				if (_segmentPending) {
					appendLineToken(_indexInBuffer, _lineX, pendingLineTokens[this.lineCount]);
					_indexInBuffer++;
					_lineX = (short) (_lineX + font.stringWidth(_segments[_indexInBuffer - 1].toString()));
				}

				int _tagEnd = _text.indexOf('>', _j);

				for (int _indexInColors = 0; _indexInColors < colorTags.length; _indexInColors++) {
					if (colorTags[_indexInColors] == _text.charAt(_j + 1)) {
						if (_indexInColors >= 0 && _indexInColors <= 7) {
							appendLineToken(-1, (short) _indexInColors, pendingLineTokens[this.lineCount]);
							_currentColor = (short) _indexInColors;
						} else if (_indexInColors == 8) {
							_lineX += spaceWidth;

							if (_lineX > _width) {
								_lineX = spaceWidth;
								this.lineCount++;
							}
						} else if (_indexInColors == 9) {
							this.lineCount++;
							_lineX = 0;
							appendLineToken(-1, _currentColor, pendingLineTokens[this.lineCount]);
						} else if (_indexInColors == 10) {
							// Centre tag: the text after this 3-character tag, up to the next '<'
							// followed by tag character 9, is measured, and lineX becomes (width -
							// its width) / 2. Width 160 and 60-px text start at 50, and the
							// closing tag then starts a new line.
							int _tagCloseIndex = _text.indexOf("<\u56de", _j + 3);
							String _centerText = _text.substring(_j + 3, _tagCloseIndex);
							int _centerWidth = font.stringWidth(_centerText);

							_lineX = (short) (_width - _centerWidth >> 1);
						}
						break;
					}
				}

				// Resumes after the tag's '>' and starts a fresh segment for the characters that
				// follow.
				_j = _tagEnd + 1;
				_segmentPending = false;
				continue;
			}

			if (_segments[_indexInBuffer] == null) {
				_segments[_indexInBuffer] = new StringBuffer();
			}

			_segments[_indexInBuffer].append(_text.charAt(_j));

			// Characters are added one at a time and the whole segment is measured each time.
			// While lineX plus that width fits in _width the index advances; the text's last
			// character closes the segment and counts its line.
			if (_lineX + font.stringWidth(_segments[_indexInBuffer].toString()) <= _width) {
				if (_j >= _textLength - 1) {
					appendLineToken(_indexInBuffer, _lineX, pendingLineTokens[this.lineCount]);
					_indexInBuffer++;
					this.lineCount++;
				}

				_j++;
			} else {
				// Overflow: the character is taken back off, the segment is closed at lineX, and a
				// new line starts at x 0 with the current colour token. _j is not advanced, so the
				// same character begins the next segment.
				_segments[_indexInBuffer].deleteCharAt(_segments[_indexInBuffer].length() - 1);
				appendLineToken(_indexInBuffer, _lineX, pendingLineTokens[this.lineCount]);
				_indexInBuffer++;
				this.lineCount++;
				_lineX = 0;
				appendLineToken(-1, _currentColor, pendingLineTokens[this.lineCount]);
			}

			_segmentPending = true;
		}

		short[][] textLines = new short[this.lineCount][];
		int lineIndex;

		for (lineIndex = 0; lineIndex < this.lineCount; lineIndex++) {
			textLines[lineIndex] = pendingLineTokens[lineIndex];
		}

		String[] tokens = new String[_indexInBuffer];

		for (lineIndex = 0; lineIndex < _indexInBuffer; lineIndex++) {
			tokens[lineIndex] = _segments[lineIndex].toString();
		}

		pendingLineTokens = null;
		wrappedLines = null;
		wrappedLineTokens = null;
		wrappedLines = tokens;
		wrappedLineTokens = textLines;
		scrollLine = 0;
	}

	// 向当前行追加一对记号（文字段序号或-1颜色标记，以及横坐标或颜色）
	private void appendLineToken(int _index, short _tag, short[] _targetArray) {
		short[] _tokens;

		// Each call copies the line's array into one two entries longer. _targetArray must be the
		// current line's array, because the result is stored at pendingLineTokens[lineCount].
		if (_targetArray == null) {
			_tokens = new short[2];
			_tokens[0] = (short) _index;
			_tokens[1] = _tag;
		} else {
			int _length = _targetArray.length;
			_tokens = new short[_length + 2];
			System.arraycopy(_targetArray, 0, _tokens, 0, _length);
			_tokens[_length] = (short) _index;
			_tokens[_length + 1] = _tag;
		}

		this.pendingLineTokens[this.lineCount] = _tokens;
	}

	// 设置清屏区域
	private void setClipRect(int _x, int _y, int _width, int _height) {
		clipX = (short) _x;
		clipY = (short) _y;
		clipWidth = (short) _width;
		clipHeight = (short) _height;
	}

	// 设置游戏阶段：按状态序列切换到下一个屏幕状态
	public final void setStage(int _stageIndex, int _subStageIndex) {
		// Negative arguments keep the current row, so a sequence started by setStage(row, col)
		// continues with setStage(-1, -1).
		if (_stageIndex >= 0) {
			stageIndex = (short) _stageIndex;
		}

		if (_subStageIndex >= 0) {
			subStageIndex = (short) _subStageIndex;
		}

		transitionStep++;
		screenState = stateTransitionTable[stageIndex][subStageIndex][transitionStep];

		// After the last entry has been entered, transitionStep returns to 0, ready for the next
		// sequence.
		if (transitionStep >= stateTransitionTable[stageIndex][subStageIndex].length - 1) {
			transitionStep = 0;
		}
	}

	// 处理是否打开音乐的选择
	private void handleTitleInput() {
		// Mask 65536 turns the music on and 131072 leaves it off; both go to startup loader 112.
		// The on branch sets selections[5] to 1, so the settings panel starts on the matching
		// choice.
		if (Input.wasPressed(65536)) {
			music.load(camera);
			// 50 marks music as on; pause and the delayed restart test volume > 0.
			music.volume = 50;
			music.play();
			music.applyVolume();
			screenState = 112;
			layers.selections[5] = 1;
			return;
		}

		if (Input.wasPressed(131072)) {
			screenState = 112;
		}
	}

	// 绘制数字：用数字图片逐位绘制
	public final void drawNumber(int _number, int _x, int _y, int _cellWidth, int _cellHeight, Image _numberImage) {
		int _digitCount = 1;
		int _maxNumber = 1;
		int _i = 0;

		// Digits are counted by comparing against 10, 100, 1000 and 10000, so at most 5 are drawn.
		// 347 passes 10 and 100 and stops at 1000, giving 3 digits.
		for (_i = 0; _i < 4 && _number >= (_maxNumber = 10 * _maxNumber); _i++) {
			_digitCount++;
		}

		for (_i = 0; _i < _digitCount; _i++) {
			// Each step keeps the remainder below 10^(digits - i) and divides by the next lower
			// power. For 347: 347 / 100 = 3, then 47 / 10 = 4, then 7. The digit strip is shifted
			// left by digit × cellWidth inside a one-cell clip, and cells are cellWidth + 1 apart.
			_number %= pow10(10, _digitCount - _i);
			graphics.setClip(_x + (_cellWidth + 1) * _i, _y, _cellWidth, _cellHeight);

			if (_digitCount - 1 != 0) {
				graphics.drawImage(_numberImage, 0 - _cellWidth * (_number / pow10(10, _digitCount - _i - 1)) + _x + (_cellWidth + 1) * _i, _y, 20);
			} else {
				// A single-digit number is drawn with anchor 0 at x - number × cellWidth.
				graphics.drawImage(_numberImage, 0 - _cellWidth * _number + _x + _cellWidth * _i, _y, 0);
			}
		}

		// The clip goes back to the whole canvas, so later draws in the same paint are not cut
		// off.
		graphics.setClip(0, 0, getWidth(), getHeight());
	}

	// 10的幂：计算10的幂
	private static int pow10(int _base, int _exponent) {
		// Returns _base raised to _exponent by repeated multiplication; any exponent of 0 or less
		// returns 1.
		int _result = 1;

		if (_exponent == 0) {
			return 1;
		}

		if (_exponent >= 1) {
			for (int _i = 0; _i < _exponent; _i++) {
				_result *= _base;
			}
		}

		return _result;
	}

	// 重置游戏：重新开始时恢复初始状态
	public final void resetGame() {
		// Returns the canvas's own progress to its first-run values: encounter 0, node 0 with only
		// entry 0 unlocked, an empty route, closed blinds, no marker, and cleared text, save and
		// music timers. State 1119 calls it after the collaborators' own resets.
		encounterId = 0;
		slideOffset = 0;
		stateTick = 0;
		slideDirection = false;
		currentNode = 0;
		nodeUnlocked = new short[stageData.length];
		nodeUnlocked[0] = 1;
		scrollLine = -1;
		visibleLines = 3;
		stageIndex = 0;
		subStageIndex = 0;
		transitionStep = 0;
		lineCount = 0;
		slideTargetEncounter = -1;
		frameIndex = 0;
		animSet = 0;
		frameTick = 0;
		hasTarget = 0;
		input = 0;
		targetX = 0;
		targetY = 0;
		animTicks = new short[5];
		saveNoticeTimer = 0;
		musicStarted = false;
		musicRestartTimer = 0;
		saveRequested = false;
		travelCost = 0;
		pathNodes = new short[20];
		pathLength = 0;
		redrawPending = false;
		prevState = 0;
		// Wraps the intro page at story.introRow and introCol, 160 px wide, ready for state 3333.
		wrapText(story.introTexts[story.introRow][story.introCol], 160);
	}

	// 推进加载动画帧
	private void advanceAnimFrame() {
		// Each entry lasts entry[0] frames (2 for every entry here), so the seven entries loop
		// every 14 frames.
		animTick++;

		if (animTick > animSequences[0][animIndex][0] - 1) {
			animIndex++;
			animTick = 0;

			if (animIndex > animSequences[0].length - 1) {
				animIndex = 0;
			}
		}
	}

	// 设置移动目标：设置精灵移动目标
	public final void setMoveTarget(int _animSet, int _targetX, int _targetY) {
		// Arguments of -1 keep the previous set and coordinates. Every call sets hasTarget and
		// restarts the marker from frame 0; state 555 passes the new step state, 1 or 2, as the
		// set.
		if (_animSet > -1) {
			animSet = (short) _animSet;
		}

		if (_targetX > -1) {
			targetX = (short) _targetX;
		}

		if (_targetY > -1) {
			targetY = (short) _targetY;
		}

		hasTarget = 1;
		frameTick = 0;
		frameIndex = 0;
	}

	// 保存游戏
	void saveGame() {
		// saveSlot becomes 1 only once story.stage passes 3. Earlier saves keep 0, so the menu's
		// "continue" item stays hidden.
		SaveStorage.open("yrd4", false);

		if (saveSlot == 0 && story.stage > 3) {
			saveSlot = 1;
		}

		SaveStorage.writeInt(saveSlot, 1);
		short _notice = 40;
		// Record layout: 1 slot, 2 inventory as 4-byte big-endian ints (42 entries = 168 bytes), 3
		// pack, 4 steps, 5 quests, 6 dialogs, 7 seventeen packed shorts, 8 opened chests, 9
		// unlocked nodes. loadGame must read the same records and indices.
		int[] _dataArray = world.inventory;
		int _arraySize = world.inventory.length;
		// Each int is stored as 4 big-endian bytes: a value of 300 becomes 0, 0, 1, 44.
		SaveStorage.buffer = new byte[_arraySize << 2];

		try {
			for (int _i = 0; _i < _arraySize; _i++) {
				SaveStorage.buffer[_i << 2] = (byte) (_dataArray[_i] >> 24);
				SaveStorage.buffer[(_i << 2) + 1] = (byte) (_dataArray[_i] >>> 16);
				SaveStorage.buffer[(_i << 2) + 2] = (byte) (_dataArray[_i] >>> 8);
				SaveStorage.buffer[(_i << 2) + 3] = (byte) _dataArray[_i];
			}

			byte[] _recordData = SaveStorage.buffer;

			try {
				SaveStorage.store.setRecord(2, _recordData, 0, _recordData.length);
			} catch (Exception _exception1) {
				System.out.println("write bytes error");
				// A failed write leaves _notice at 0, so the saved notice is not shown.
				_notice = 0;
			}
		} catch (Exception _exception1) {
			System.out.println("write ints error");
			System.out.println("写入出错");
			_notice = 0;
		}

		SaveStorage.saveShorts(layers.inventory, 3);
		SaveStorage.saveShorts(story.stageStates, 4);
		SaveStorage.saveShorts(events.stepStates, 5);
		SaveStorage.saveShorts(story.introSeen, 6);

		// 合并保存的状态数据（记录7）
		short[] _packedState = new short[17];
		// The order of the record 7 fields must match the reads in loadGame index for index.
		_packedState[0] = story.stage;
		_packedState[1] = events.stepIndex;
		_packedState[2] = story.introRow;
		_packedState[3] = hasTarget;
		_packedState[4] = input;
		_packedState[5] = animSet;

		// Sprite fields are written only when their group exists; otherwise those entries stay 0.
		if (world.spriteGroups[0] != null) {
			_packedState[6] = (short) world.spriteGroups[0][0].attrs[7];
			_packedState[7] = (short) world.spriteGroups[1][0].attrs[47];
			_packedState[8] = (short) world.spriteGroups[2][0].attrs[47];
			_packedState[9] = (short) world.spriteGroups[3][0].attrs[47];
			_packedState[16] = (short) world.spriteGroups[0][0].attrs[8];
		}
		_packedState[10] = targetX;
		_packedState[11] = targetY;

		if (world.spriteGroups[44] != null) {
			_packedState[12] = (short) world.spriteGroups[44][0].attrs[47];
			_packedState[13] = (short) world.spriteGroups[44][0].attrs[46];
		}
		_packedState[14] = world.petCostume;
		_packedState[15] = (short) layers.inventoryCount;
		SaveStorage.saveShorts(_packedState, 7);

		SaveStorage.saveShorts(world.openedChests[0], 8);
		SaveStorage.saveShorts(nodeUnlocked, 9);
		SaveStorage.close();
		// About 4 s of "saved" notice at 100 ms per frame, none when the inventory was not written.
		saveNoticeTimer = _notice;
	}

	// 读取存档
	private void loadGame() {
		try {
			SaveStorage.open("yrd4", false);
			// Each copy takes as many entries as the loaded record returns, reading with the
			// target array's length.
			System.arraycopy(SaveStorage.loadInts(2, world.inventory.length), 0, world.inventory, 0, SaveStorage.loadInts(2, world.inventory.length).length);
			System.arraycopy(SaveStorage.loadShorts(3, layers.inventory.length), 0, layers.inventory, 0, SaveStorage.loadShorts(3, layers.inventory.length).length);

			if (story.stageStates[story.stage] == 1) {
				story.stageStates[story.stage] = 2;
			}

			System.arraycopy(SaveStorage.loadShorts(4, story.stageStates.length), 0, story.stageStates, 0, SaveStorage.loadShorts(4, story.stageStates.length).length);
			System.arraycopy(SaveStorage.loadShorts(5, events.stepStates.length), 0, events.stepStates, 0, SaveStorage.loadShorts(5, events.stepStates.length).length);
			System.arraycopy(SaveStorage.loadShorts(6, story.introSeen.length), 0, story.introSeen, 0, SaveStorage.loadShorts(6, story.introSeen.length).length);

			// 读取合并保存的状态数据（记录7）
			short[] _packedState = SaveStorage.loadShorts(7, 17);

			System.arraycopy(SaveStorage.loadShorts(8, world.openedChests[0].length), 0, world.openedChests[0], 0, SaveStorage.loadShorts(8, world.openedChests[0].length).length);
			System.arraycopy(SaveStorage.loadShorts(9, nodeUnlocked.length), 0, nodeUnlocked, 0, SaveStorage.loadShorts(9, nodeUnlocked.length).length);

			// Record 7 is applied in saveGame's order: 0 stage, 1 step, 2 intro row, 3 to 5 marker
			// and input, 6 to 9 and 16 sprite fields, 10 and 11 target, 12 and 13 group 44, 14
			// costume, 15 item count.
			story.stage = _packedState[0];
			events.stepIndex = _packedState[1];
			story.introRow = _packedState[2];
			hasTarget = _packedState[3];
			input = _packedState[4];
			animSet = _packedState[5];
			world.spriteGroups[0][0].attrs[7] = _packedState[6];
			world.spriteGroups[1][0].attrs[47] = _packedState[7];
			world.spriteGroups[2][0].attrs[47] = _packedState[8];
			world.spriteGroups[3][0].attrs[47] = _packedState[9];
			targetX = _packedState[10];
			targetY = _packedState[11];
			world.spriteGroups[44][0].attrs[47] = _packedState[12];
			world.spriteGroups[44][0].attrs[46] = _packedState[13];
			world.petCostume = _packedState[14];
			layers.inventoryCount = _packedState[15];
			world.spriteGroups[0][0].attrs[8] = _packedState[16];
			SaveStorage.close();
		} catch (Exception _exception) {
			_exception.printStackTrace();
		}

		// Stats are recomputed from the loaded levels even when loading threw partway.
		updateUnitStats();
		world.refreshPetAndQuest();
	}

	// 更新单位属性：按等级计算属性值
	public final void updateUnitStats() {
		for (int _i = 0; _i < world.spriteGroups[1].length; _i++) {
			// Stat formula: attrs[5] = base + level² × layers.attackFactors, and attrs[41] = base +
			// layers.levelBonus × level. Example: level 3 with cost 10 adds 90. Every member uses
			// member 0's level.
			world.spriteGroups[1][_i].attrs[5] = world.baseStats[1][5] + world.spriteGroups[1][0].attrs[47] * world.spriteGroups[1][0].attrs[47] * layers.attackFactors[0];
			world.spriteGroups[1][_i].attrs[41] = world.baseStats[1][41] + layers.levelBonus[0] * world.spriteGroups[1][0].attrs[47];
		}

		// Scans the thresholds from highest to lowest; the first one the level reaches sets
		// attrs[49] to its index + 2, and none sets it to 1. With thresholds {5, 10, 15}, level 12
		// gives 3 and level 3 gives 1.
		for (int _levelIdx = layers.skillLevels[0].length - 1; _levelIdx >= 0; --_levelIdx) {
			if (world.spriteGroups[1][0].attrs[47] >= layers.skillLevels[0][_levelIdx]) {
				world.spriteGroups[1][0].attrs[49] = _levelIdx + 2;
				break;
			}
			world.spriteGroups[1][0].attrs[49] = 1;
		}

		for (int index = 0; index < world.spriteGroups[2].length; ++index) {
			// Group 2 uses attackFactors and levelBonus index 2; group 3 below uses index 1.
			world.spriteGroups[2][index].attrs[5] = world.baseStats[2][5] + world.spriteGroups[2][0].attrs[47]
					* world.spriteGroups[2][0].attrs[47] * layers.attackFactors[2];
			world.spriteGroups[2][index].attrs[41] = world.baseStats[2][41] + layers.levelBonus[2]
					* world.spriteGroups[2][0].attrs[47];
		}

		for (int index = 0; index < world.spriteGroups[3].length; ++index) {
			world.spriteGroups[3][index].attrs[5] = world.baseStats[3][5] + world.spriteGroups[3][0].attrs[47]
					* world.spriteGroups[3][0].attrs[47] * layers.attackFactors[1];
			world.spriteGroups[3][index].attrs[41] = world.baseStats[3][41] + layers.levelBonus[1]
					* world.spriteGroups[3][0].attrs[47];
		}

		// Group 3's member 0 gets attrs[49] = 2 once its level is above 0.
		if (world.spriteGroups[3][0].attrs[47] > 0) {
			world.spriteGroups[3][0].attrs[49] = 2;
		}

		world.selectOwnedWeapon();
	}

	// 绘制带描边的文本
	public final void drawText(String text, int x, int y, int color, int outlineColor, int align) {
		// Four copies in outlineColor, offset 1 px left, right, down and up, then the main copy on
		// top.
		drawText(text, x - 1, y, outlineColor, align);
		drawText(text, x + 1, y, outlineColor, align);
		drawText(text, x, y + 1, outlineColor, align);
		drawText(text, x, y - 1, outlineColor, align);
		drawText(text, x, y, color, align);
	}

	// 绘制带描边的分行文字
	public final void drawOutlinedWrappedText(int indent, int y, int color, int outlineColor, int yOffset) {
		// Four offset copies in outlineColor go down first and the main copy on top, at x 10. Colour
		// tags are ignored here.
		graphics.setColor(outlineColor);
		drawWrappedText(9, y, 10, false);
		drawWrappedText(11, y, 10, false);
		drawWrappedText(10, y + 1, 10, false);
		drawWrappedText(10, y - 1, 10, false);
		graphics.setColor(color);
		drawWrappedText(10, y, 10, false);
	}

	// 保存计时器递减
	private void decrementSaveTimer() {
		if (saveNoticeTimer > 0) {
			saveNoticeTimer--;
		}
	}

	// 横向平铺背景图
	private void drawTiledBackground() {
		// Draws 176 / width whole copies from x 0; a 44-px image gives 4 copies across the width.
		for (int _i = 0; _i < 176 / backImage.getWidth(); _i++) {
			drawImage(backImage, backImage.getWidth() * _i, 0, 0, 0, 0);
		}
	}

	// 加载片头动画数据
	private void loadFmData() {
		// The three tables are loaded together and guarded by fmActFrames alone, which
		// releaseMapResources clears along with the others.
		if (fmActFrames == null) {
			imageRegions = new BinaryDataReader(GameWorld.openResource(getClass(), "/FmAnData/FmImgClip.txt")).readFlat();
			fmActFrames = new BinaryDataReader(GameWorld.openResource(getClass(), "/FmAnData/FmActFrame.txt")).readNested();
			fmActs = new BinaryDataReader(GameWorld.openResource(getClass(), "/FmAnData/FmAct.txt")).readNested();
		}
	}

	// 加载片头动画图像
	private void loadFmImages() {
		// Each group loads only when missing. bufferImage is a mutable 176 × 208 image that
		// drawFmFrame fills with the intro's last frame.
		if (fmAnImages == null) {
			fmAnImages = new Image[19];
			loadImagesFromFile(fmAnImages, "/FmAnImg/FmAnImg.bin", 0);
		}

		if (fmImages == null) {
			fmImages = new Image[9];
			loadImagesFromFile(fmImages, "/FmImg/FmImg.bin", 0);
		}

		if (bufferImage == null) {
			bufferImage = Image.createImage(176, 208);
		}
	}

	// 绘制片头动画帧，最后一帧同时画入缓冲图
	private void drawFmFrame(int x, int y) {
		drawImage(fmAnImages[18], 0, 0, 0, 0, 0);

		// The frame row comes from fmActs[0][fmActIndex][1]. Each part is {image id, x offset, y
		// offset, rotation code}, drawn relative to 88, 104 over background image 18.
		for (int _i = 0; _i < fmActFrames[fmActs[0][fmActIndex][1]].length; _i++) {
			drawRotatedImage(fmAnImages[imageIndexMap[fmActFrames[fmActs[0][fmActIndex][1]][_i][0]]], 88 + fmActFrames[fmActs[0][fmActIndex][1]][_i][1], 104 + fmActFrames[fmActs[0][fmActIndex][1]][_i][2], 0, fmActFrames[fmActs[0][fmActIndex][1]][_i][3], 0, 0, 0);
		}

		// On the last act the frame is also drawn into bufferImage, each part cut by its
		// imageRegions rectangle and drawn untransformed, so the menu can show it after fmAnImages
		// is released.
		if (fmActIndex >= fmActs[0].length - 1) {
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.drawImage(fmAnImages[18], 0, 0, 0);

			for (int _i = 0; _i < fmActFrames[fmActs[0][fmActIndex][1]].length; _i++) {
				Image _image = fmAnImages[imageIndexMap[fmActFrames[fmActs[0][fmActIndex][1]][_i][0]]];
				short[] _rectCoords = imageRegions[fmActFrames[fmActs[0][fmActIndex][1]][_i][0]];
				int _left = 88 + fmActFrames[fmActs[0][fmActIndex][1]][_i][1];
				int _top = 104 + fmActFrames[fmActs[0][fmActIndex][1]][_i][2];

				if (null != _image) {
					bufferGraphics.drawRegion(_image, _rectCoords[0], _rectCoords[1], _rectCoords[2], _rectCoords[3], 0, _left, _top, 0);
				}
			}
		}
	}

	// 绘制“游戏存储中”提示
	private void drawSavingNotice() {
		// Fills a band font height + 8 tall around y 104 with colour 0, then draws the outlined
		// notice on it.
		fillRect(0, 104 - font.getHeight() - 4, 176, font.getHeight() + 8, 0);
		drawText("游戏存储中", 88, 104, 16777215, 997083, 33);
	}

	// 释放大地图和片头动画资源
	private void releaseMapResources() {
		// Drops the big-map images and all intro animation data; the menu then falls back to
		// bufferImage.
		if (bigMapImages != null) {
			bigMapImages = null;
		}

		imageRegions = null;
		fmActFrames = null;
		fmActs = null;
		fmAnImages = null;
	}

}
