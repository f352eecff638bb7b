import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

/** Story stages, quests, the big map, saving and continuing, the ending. */
public class StoryTest {

	private GameHarness h;

	@After
	public void stop() {
		if (h != null) {
			h.stop();
		}
	}

	private void toTitle() {
		h = GameHarness.startToTitle();
	}

	/**
	 * From the title, enters the dock with the story at `stage` and quest `quest` (-1 none) in
	 * state `questState`, earlier stages and quests done: the assignments loadGame makes, then
	 * the level loader 444 as the big map starts it.
	 */
	private void atPlace(int place, int stage, int quest, int questState) {
		toTitle();
		MainGameCanvas c = h.canvas;
		for (int i = 0; i < stage; i++) {
			c.story.stageStates[i] = 2;
		}
		c.story.stage = (short) stage;
		c.story.introSeen = new short[] {1, 1, 1};
		c.story.introRow = 2;
		c.world.spriteGroups[1][0].attrs[47] = 1;
		for (int i = 0; i <= quest; i++) {
			c.events.stepStates[i] = (short) (i < quest ? 3 : questState);
			if (c.events.stepPlaces[i] != -1) {
				c.nodeUnlocked[c.events.stepPlaces[i]] = 1;
			}
		}
		c.events.stepIndex = (short) quest;
		c.encounterId = (short) place;
		c.screenState = 444;
		assertTrue(h.waitState(555, 100));
		h.frames(2);
	}

	/** Holds LEFT or RIGHT until the hero's x is within [from, to]. */
	private void walkTo(int from, int to) {
		int key = h.canvas.world.spriteGroups[0][0].attrs[0] > to ? GameHarness.LEFT : GameHarness.RIGHT;
		h.canvas.keyPressed(key);
		for (int i = 0; i < 250 && (hero(0) < from || hero(0) > to); i++) {
			h.frames(1);
		}
		h.canvas.keyReleased(key);
		h.frames(3);
	}

	private int hero(int attr) {
		return h.canvas.world.spriteGroups[0][0].attrs[attr];
	}

	/** Pages dialogue with 5 (0 on help boxes) until the state is neither 777 nor 1126. */
	private void talk() {
		for (int i = 0; i < 120 && (h.canvas.screenState == 777 || h.canvas.screenState == 1126); i++) {
			h.press(h.canvas.screenState == 1126 ? GameHarness.num(0) : GameHarness.num(5));
		}
	}

	/** A private canvas field (the map's fare and data, the laid-out text, the notice timer). */
	private Object field(String name) throws Exception {
		Field f = MainGameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(h.canvas);
	}

	private int number(String name) throws Exception {
		return ((Number) field(name)).intValue();
	}

	private String shownText() throws Exception {
		StringBuffer b = new StringBuffer();
		String[] lines = (String[]) field("wrappedLines");
		for (int i = 0; i < lines.length; i++) {
			b.append(lines[i]);
		}
		return b.toString();
	}

	private static boolean hasColour(BufferedImage img, int rgb, int x0, int y0, int x1, int y1) {
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				if ((img.getRGB(x, y) & 0xffffff) == rgb) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void newGameRunsOpeningStagesWithShakeDialogueAndTileChange() throws Exception {
		toTitle();
		h.press(GameHarness.FIRE);
		assertEquals(3333, h.canvas.screenState);
		for (int i = 0; i < 3; i++) {
			h.press(GameHarness.num(0));
		}
		assertTrue(h.waitState(777, 80));
		assertEquals(25, h.canvas.encounterId);
		assertEquals(1, h.canvas.story.stageStates[0]);
		boolean shook = false;
		for (int i = 0; i < 60 && !h.canvas.story.dialogueActive; i++) {
			h.frames(1);
			shook |= h.canvas.view.shaking;
		}
		assertTrue(shook);
		assertTrue(h.canvas.story.dialogueActive);
		assertTrue(shownText().startsWith("阿当："));
		talk();
		assertEquals(555, h.canvas.screenState);
		assertEquals(2, h.canvas.story.stageStates[0]);
		assertEquals(1, h.canvas.story.stage);
		// Stage 1 waits for place 27: walk off the ship's right edge, page the narration.
		h.canvas.keyPressed(GameHarness.RIGHT);
		assertTrue(h.waitState(3333, 200));
		h.canvas.keyReleased(GameHarness.RIGHT);
		h.press(GameHarness.num(0));
		assertTrue(h.waitState(777, 80));
		assertEquals(27, h.canvas.encounterId);
		assertEquals(1, h.canvas.world.spriteGroups[51][0].kind);
	}

	@Test
	public void questIsAcceptedCountedAndBecomesCompletableByKills() throws Exception {
		atPlace(0, 5, -1, 0);
		walkTo(180, 240);
		assertTrue(h.waitState(777, 20));
		talk();
		assertEquals(4444, h.canvas.screenState);
		assertEquals(0, h.canvas.events.stepIndex);
		assertEquals(1, h.canvas.events.stepStates[0]);
		assertEquals(1, h.canvas.nodeUnlocked[1]);
		h.press(GameHarness.SOFT_LEFT);
		talk();
		assertEquals(555, h.canvas.screenState);
		h.frames(2);
		// The counter " 0/1" is drawn right-aligned at (240, 60) in white on blue.
		assertTrue(hasColour(h.screen(), 0x0F36DB, 200, 40, 240, 62));
		h.press(GameHarness.num(9));
		assertEquals(4444, h.canvas.screenState);
		h.press(GameHarness.SOFT_LEFT);
		assertEquals(555, h.canvas.screenState);
		// Stage 6 (the boat to the big map, tested below) is marked done as its end does.
		h.canvas.story.stageStates[6] = 2;
		h.canvas.story.stage = 7;
		// To place 1 through the closing blinds, as the pause menu's way home does with place 0;
		// the first ladybug (group 4) stands at x 240.
		h.canvas.slideTargetEncounter = 1;
		h.canvas.screenState = 999;
		assertTrue(h.waitState(555, 100));
		walkTo(170, 200);
		for (int i = 0; i < 20 && h.canvas.events.stepStates[0] != 2; i++) {
			h.press(GameHarness.num(5));
		}
		assertEquals(2, h.canvas.events.stepStates[0]);
		assertEquals(1, h.canvas.hasTarget);
	}

	@Test
	public void boatLeadsToBigMapWhereFareRouteAlertEntryAndReturnWork() throws Exception {
		atPlace(0, 9, 1, 1);
		// Timi's area (5) at the pier: talk, confirm leaving, the blinds, the map loader saves.
		walkTo(890, 950);
		h.press(GameHarness.num(5));
		talk();
		for (int i = 0; i < 10 && h.canvas.screenState == 6666; i++) {
			h.press(GameHarness.num(5));
		}
		assertEquals(7777, h.canvas.screenState);
		h.press(GameHarness.FIRE);
		assertTrue(h.waitState(1111, 80));
		h.frames(3);
		assertEquals(0, h.canvas.currentNode);
		// Quest 1's place (2) carries the marker image.
		Image marker = ((Image[]) field("bigMapImages"))[10];
		short[][][] stageData = (short[][][]) field("stageData");
		int[] rgb = new int[1];
		marker.getRGB(rgb, 0, 1, marker.getWidth() / 2, marker.getHeight() / 2, 1, 1);
		int y = stageData[2][3][1] - 10 - 2 - marker.getHeight() / 2;
		assertTrue(hasColour(h.screen(), rgb[0] & 0xffffff, stageData[2][3][0] - 1, y - 1, stageData[2][3][0] + 1, y + 1));
		h.press(GameHarness.LEFT);
		assertEquals(1, h.canvas.currentNode);
		assertEquals(0, number("travelCost"));
		h.press(GameHarness.LEFT);
		assertEquals(2, h.canvas.currentNode);
		assertEquals(10, number("travelCost"));
		h.press(GameHarness.LEFT);
		assertEquals(2, h.canvas.currentNode);
		h.press(GameHarness.RIGHT);
		assertEquals(0, number("travelCost"));
		h.press(GameHarness.LEFT);
		h.canvas.world.inventory[35] = 5;
		h.press(GameHarness.FIRE);
		assertEquals(1114, h.canvas.screenState);
		h.press(GameHarness.FIRE);
		assertEquals(1111, h.canvas.screenState);
		assertEquals(2, h.canvas.currentNode);
		assertEquals(5, h.canvas.world.inventory[35]);
		h.canvas.world.inventory[35] = 100;
		h.press(GameHarness.FIRE);
		assertEquals(444, h.canvas.screenState);
		assertEquals(2, h.canvas.encounterId);
		assertEquals(90, h.canvas.world.inventory[35]);
		assertTrue(h.waitState(555, 100));
		// Back on the map, the right soft key sails home to the pier.
		h.canvas.slideTargetEncounter = -1;
		h.canvas.screenState = 999;
		assertTrue(h.waitState(1111, 80));
		h.frames(3);
		h.press(GameHarness.SOFT_RIGHT);
		assertTrue(h.waitState(555, 100));
		assertEquals(0, h.canvas.encounterId);
	}

	@Test
	public void reportPaysAndUnlocksRewardSavesAndContinueAfterRestartRestoresIt() throws Exception {
		// Stage 27 reports quest 10 (one 怪力骨棒, item 22); its reward {1, 3, 1} unlocks weapon group 3.
		atPlace(0, 27, 10, 1);
		MainGameCanvas c = h.canvas;
		c.layers.addItem((short) 22, 1);
		c.layers.addItem((short) 9, 3);
		c.layers.addItem((short) 35, 123);
		c.world.spriteGroups[44][0].attrs[47] = 2;
		h.frames(2);
		assertEquals(2, c.events.stepStates[10]);
		assertEquals(0, c.world.spriteGroups[3][0].attrs[47]);
		walkTo(180, 240);
		h.press(GameHarness.num(5));
		talk();
		assertEquals(5555, c.screenState);
		assertEquals(3, c.events.stepStates[10]);
		assertEquals(1, c.world.spriteGroups[3][0].attrs[47]);
		assertEquals(0, c.world.inventory[22]);
		h.press(GameHarness.SOFT_LEFT);
		talk();
		// The stage's end asks for the save; the next 555 frame writes it and starts the notice.
		for (int i = 0; i < 10 && number("saveNoticeTimer") == 0; i++) {
			h.frames(1);
		}
		assertTrue(number("saveNoticeTimer") > 0);
		assertFalse(c.saveRequested);
		// What the save wrote, read back through the program's store.
		SaveStorage.open("yrd4", false);
		assertEquals(1, SaveStorage.readInt(1));
		assertEquals(123, SaveStorage.loadInts(2, 42)[35]);
		assertEquals(3, SaveStorage.loadInts(2, 42)[9]);
		assertEquals(9, SaveStorage.loadShorts(3, 50)[0]);
		assertEquals(2, SaveStorage.loadShorts(4, 113)[27]);
		assertEquals(3, SaveStorage.loadShorts(5, 50)[10]);
		short[] packed = SaveStorage.loadShorts(7, 17);
		assertEquals(28, packed[0]);
		assertEquals(10, packed[1]);
		assertEquals(1, packed[7]);
		assertEquals(1, packed[9]);
		assertEquals(2, packed[12]);
		assertEquals(1, SaveStorage.loadShorts(9, 28)[5]);
		SaveStorage.close();
		// A restart keeping the phone's record store (the old emulator's memory store).
		RecordStoreManager store = MIDletBridge.getRecordStoreManager();
		h.stop();
		h = GameHarness.start();
		((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(store);
		assertTrue(h.waitState(222, 60));
		h.press(GameHarness.SOFT_RIGHT);
		assertTrue(h.waitState(333, 120));
		assertEquals(1, h.canvas.saveSlot);
		assertEquals(1, h.canvas.menuSelection);
		h.press(GameHarness.FIRE);
		assertTrue(h.waitState(555, 100));
		c = h.canvas;
		assertEquals(123, c.world.inventory[35]);
		assertEquals(3, c.world.inventory[9]);
		assertEquals(9, c.layers.inventory[0]);
		assertEquals(3, c.events.stepStates[10]);
		assertEquals(10, c.events.stepIndex);
		assertEquals(28, c.story.stage);
		assertEquals(2, c.story.stageStates[27]);
		assertEquals(1, c.world.spriteGroups[1][0].attrs[47]);
		assertEquals(1, c.world.spriteGroups[3][0].attrs[47]);
		assertEquals(2, c.world.spriteGroups[44][0].attrs[47]);
		assertEquals(1, c.nodeUnlocked[5]);
	}

	@Test
	public void lastStageShowsEndingThenTitleAndNewGameAsksFirst() throws Exception {
		// The final boss (group 51) at place 27 has just fallen (action 8) with quest 49 running.
		atPlace(27, 112, 49, 1);
		h.canvas.world.questKills[0][0] = 51;
		h.canvas.world.questKills[0][1] = 1;
		for (int i = 0; i < h.canvas.world.spriteGroups[51].length; i++) {
			h.canvas.world.spriteGroups[51][i].attrs[12] = 8;
		}
		assertTrue(h.waitState(777, 20));
		talk();
		assertEquals(5555, h.canvas.screenState);
		h.press(GameHarness.SOFT_LEFT);
		talk();
		assertEquals(2, h.canvas.story.stageStates[112]);
		assertEquals(1119, h.canvas.slideReturnState);
		assertTrue(h.waitState(1119, 250));
		h.press(GameHarness.num(0));
		assertTrue(h.waitState(333, 60));
		assertEquals(1, h.canvas.saveSlot);
		assertEquals(0, h.canvas.menuSelection);
		h.press(GameHarness.FIRE);
		assertEquals(7777, h.canvas.screenState);
		h.press(GameHarness.FIRE);
		assertEquals(3333, h.canvas.screenState);
		assertEquals(0, h.canvas.saveSlot);
		SaveStorage.open("yrd4", false);
		assertEquals(0, SaveStorage.readInt(1));
		SaveStorage.close();
	}

	@Test
	public void stageConditionsAndQuestChecksFollowTheirTables() throws Exception {
		toTitle();
		// The game loop is stopped so that only this test moves the key state.
		Field stopped = MainGameCanvas.class.getDeclaredField("stopped");
		stopped.setAccessible(true);
		stopped.setBoolean(h.canvas, true);
		Thread.sleep(300);
		MainGameCanvas c = h.canvas;
		EventController e = c.events;
		GameWorld w = c.world;
		// Stage 7: place 0, quest 0 in state 2, hero in region 0, the talk key.
		c.story.stage = 7;
		c.encounterId = 0;
		e.areaRects[0] = new short[] {180, 100, 250, 170};
		w.spriteGroups[0][0].attrs[0] = 200;
		w.spriteGroups[0][0].attrs[1] = 160;
		e.stepStates[0] = 1;
		assertFalse(e.checkConditions(w, c, c.story));
		e.stepStates[0] = 2;
		assertFalse(e.checkConditions(w, c, c.story));
		Input.pressKey(GameHarness.num(5));
		Input.update();
		assertTrue(e.checkConditions(w, c, c.story));
		c.encounterId = 1;
		assertFalse(e.checkConditions(w, c, c.story));
		c.encounterId = 0;
		w.spriteGroups[0][0].attrs[0] = 300;
		assertFalse(e.checkConditions(w, c, c.story));
		Input.reset();
		// Quest 1 wants five of item 9 in the pack; quest 3 weapon group 1 at level 2.
		e.stepIndex = 1;
		w.inventory[9] = 4;
		assertFalse(e.checkPrerequisites(w));
		w.inventory[9] = 5;
		assertTrue(e.checkPrerequisites(w));
		e.stepIndex = 3;
		w.spriteGroups[1][0].attrs[47] = 1;
		assertFalse(e.checkPrerequisites(w));
		w.spriteGroups[1][0].attrs[47] = 2;
		assertTrue(e.checkPrerequisites(w));
		// Quest 0 counts ladybug (group 4) kills.
		e.stepIndex = 0;
		w.questKills[0][0] = 4;
		assertFalse(e.checkPrerequisites(w));
		w.questKills[0][1] = 1;
		assertTrue(e.checkPrerequisites(w));
		// Reporting quest 2 (five 鲜花饰品, item 11) takes them and pays item 8 with a "获得…" notice.
		e.stepIndex = 2;
		e.stepStates[2] = 2;
		c.layers.addItem((short) 11, 5);
		e.completeStep(w);
		assertEquals(3, e.stepStates[2]);
		assertEquals(0, w.inventory[11]);
		assertEquals(1, w.inventory[8]);
		assertEquals(8, e.rewardIds[0]);
	}
}
