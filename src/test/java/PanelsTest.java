import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;

/** The in-game panels, driven through GameMenu.draw / handleInput as the canvas runs them. */
public class PanelsTest {

	private GameHarness h;
	private MainGameCanvas c;
	/**
	 * c.layers, the GameMenu whose panels, selections, inventory list and purchase flags the
	 * assertions read.
	 */
	private GameMenu m;

	@After
	public void stop() {
		if (h != null) {
			h.stop();
		}
	}

	/**
	 * startToTitle returns only at state 333, or stops the harness and throws, so every test
	 * begins at the title menu.
	 */
	private void toTitle() {
		h = GameHarness.startToTitle();
		c = h.canvas;
		m = c.layers;
	}

	/** New game from the title: the intro (0 pages on), the first dialogue (fire), then play. */
	private void toPlay() {
		toTitle();
		h.press(GameHarness.FIRE);
		// Up to 200 presses, each chosen from the current state: digit 0 on 3333, fire on 777,
		// otherwise key code 0, so the loop still waits two frames. It ends once play (555) runs
		// with story stage 1 or later.
		for (int i = 0; i < 200 && !(c.screenState == 555 && c.story.stage >= 1); i++) {
			h.press(c.screenState == 3333 ? GameHarness.num(0) : c.screenState == 777 ? GameHarness.FIRE : 0);
		}
		assertEquals(555, c.screenState);
		// Lets play run two more frames before the test reads any state.
		h.frames(2);
	}

	/** The dock (place 0): the same assignments as the title's "continue" item, then the level load. */
	private void toDock() {
		toTitle();
		// The same effect as the title's continue item: encounterId 0 selects the dock, and state
		// 444 starts the load, which must reach 555 within 200 frames.
		c.encounterId = 0;
		c.screenState = 444;
		assertTrue(h.waitState(555, 200));
		h.frames(2);
	}

	/** Walks the hero into a dock area and presses fire there. */
	private void talk(int area) {
		// The target x is the midpoint of r[0] and r[2], less 8, and it is compared with the
		// hero's attrs[0]; for example, 100 and 180 give 132.
		short[] r = c.events.areaRects[area];
		int x = (r[0] + r[2]) / 2 - 8;
		// Stops within 6 pixels of the target, when play ends, or after 100 holds. Each hold lasts
		// |d|/40 frames but at least one, so d = 130 holds RIGHT for 3 frames and d = 20 for 1.
		for (int i = 0, d; i < 100 && c.screenState == 555 && Math.abs(d = x - c.world.spriteGroups[0][0].attrs[0]) >= 6; i++) {
			h.hold(d > 0 ? GameHarness.RIGHT : GameHarness.LEFT, Math.max(1, Math.abs(d) / 40));
		}
		h.frames(2);
		// Fire at the area must open the dialogue state 6666, or the assertion fails.
		h.press(GameHarness.FIRE);
		assertEquals(6666, c.screenState);
	}

	/** Closes a shop dialogue: fire until the area's own screen opens. */
	private void endTalk() {
		// At most 10 presses; it stops at the first state other than 6666, which is the area's own
		// screen (a shelf, a confirm or play).
		for (int i = 0; i < 10 && c.screenState == 6666; i++) {
			h.press(GameHarness.FIRE);
		}
	}

	/**
	 * The findChild result is dereferenced at once, so an unknown name throws
	 * NullPointerException.
	 */
	private static String text(UiPanel panel, String name) {
		return panel.findChild(name).text;
	}

	private String alert() {
		// Alerts are state 1114, and their message is label6 of alertPanel.
		assertEquals(1114, c.screenState);
		return text(m.alertPanel, "label6");
	}

	private int hp() {
		// The hero is spriteGroups[0][0]; the healer restores attrs[8] to attrs[7].
		return c.world.spriteGroups[0][0].attrs[8];
	}

	private int gold() {
		return c.world.inventory[35];
	}

	/**
	 * Moves the cursor down until the open menu's state equals button: pausePanel in 666,
	 * rightMenuPanel in 1124, at most 8 presses. Then it fires. In any other state it only fires,
	 * and if the button is not reached it fires whatever is selected.
	 */
	private void pick(int button) {
		for (int i = 0; i < 8 && m.pausePanel.state != button && c.screenState == 666; i++) {
			h.press(GameHarness.DOWN);
		}
		for (int i = 0; i < 8 && m.rightMenuPanel.state != button && c.screenState == 1124; i++) {
			h.press(GameHarness.DOWN);
		}
		h.press(GameHarness.FIRE);
	}

	/**
	 * Counts pixels whose low 24 bits are exactly 0xFF0000, with alpha ignored, on row y from x0
	 * inclusive to x1 exclusive.
	 */
	private static int red(BufferedImage img, int x0, int x1, int y) {
		int n = 0;
		for (int x = x0; x < x1; x++) {
			if ((img.getRGB(x, y) & 0xFFFFFF) == 0xFF0000) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void hudShowsHpBarGoldAndSoftKeysOverPlay() {
		toPlay();
		// Sets HP to half of attrs[7] (integer division), then waits three frames so the HUD
		// repaints.
		c.world.spriteGroups[0][0].attrs[8] = c.world.spriteGroups[0][0].attrs[7] / 2;
		h.frames(3);
		BufferedImage s = h.screen();
		assertEquals(40, red(s, 40, 140, 28));
		// At least one bottom corner must hold differing pixels, which shows something is drawn
		// there rather than a flat fill.
		assertTrue(s.getRGB(4, 310) != s.getRGB(30, 318) || s.getRGB(220, 310) != s.getRGB(238, 318));
		assertEquals("\u83dc\u5355", m.gameRunPanel.children[7].text);
		assertEquals("\u529f\u80fd", m.gameRunPanel.children[9].text);
		// the gold digits are cut from the number strip inside the gold box
		assertTrue((s.getRGB(172, 14) & 0xFFFFFF) != 0xF8ECC8);
		// Runs in this session, with play already under way.
		missionViewAndReportShowTargetAndReward();
	}

	@Test
	public void pauseMenuLocksTownAndSmsThenOpensEachItem() {
		toPlay();
		h.press(GameHarness.SOFT_LEFT);
		assertEquals(666, c.screenState);
		// In a fresh story, button 1 raises the locked alert; fire returns to the pause menu.
		pick(1);
		assertEquals("\u672a\u5f00\u542f", alert());
		h.press(GameHarness.FIRE);
		assertEquals(666, c.screenState);
		pick(4);
		assertEquals("\u672a\u5f00\u542f", alert());
		h.press(GameHarness.FIRE);
		// With flag 6 set, button 4 opens the SMS shop (1127) instead of the alert.
		m.boughtFlags[6] = 1; // what grantPurchase records for offer 6
		pick(4);
		assertEquals(1127, c.screenState);
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(666, c.screenState);
		pick(2);
		assertEquals(2222, c.screenState);
		h.press(GameHarness.SOFT_RIGHT);
		pick(3);
		assertEquals(1115, c.screenState);
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(666, c.screenState);
		// At stage 4, button 1 gives 999, which loads and comes back to play.
		c.story.stage = 4; // story past step 3
		pick(1);
		assertEquals(999, c.screenState);
		assertTrue(h.waitState(555, 200));
		h.press(GameHarness.SOFT_LEFT);
		pick(0);
		assertEquals(555, c.screenState);
		h.press(GameHarness.SOFT_LEFT);
		// Button 5 puts another screen in front of the canvas; show() restores it, and digit 5
		// opens the pause menu again.
		pick(5);
		h.frames(3);
		assertNotSame(c, Display.getDisplay(h.midlet).getCurrent());
		h.show();
		h.press(GameHarness.num(5));
		assertEquals(666, c.screenState);
		pick(6);
		assertTrue(h.waitState(333, 200));
	}

	@Test
	public void rightMenuOpensStatusPetMissionPackAndShop() {
		toPlay();
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(1124, c.screenState);
		pick(0);
		assertEquals(1113, c.screenState);
		assertEquals("form0", ((PetForm) m.formPanel).getForm().name);
		int level = c.world.spriteGroups[1][0].attrs[47];
		assertEquals("" + level, text(m.formPanel, "label55"));
		// The expected value is base + level²·5; for example, base 20 at level 10 gives 520.
		assertEquals("" + (c.world.baseStats[1][5] + level * level * 5), text(m.formPanel, "label58"));
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(1124, c.screenState);
		pick(1);
		assertEquals("form1", ((PetForm) m.formPanel).getForm().name);
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(555, c.screenState);
		h.press(GameHarness.SOFT_RIGHT);
		pick(2);
		assertEquals(4444, c.screenState);
		h.press(GameHarness.SOFT_LEFT);
		assertEquals(1124, c.screenState);
		pick(3);
		assertEquals(8888, c.screenState);
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(1124, c.screenState);
		pick(4);
		assertEquals(1125, c.screenState);
		assertEquals("\u8349\u8393", text(m.shopPanel, "label43"));
		assertEquals("300", text(m.shopPanel, "label51"));
		h.press(GameHarness.DOWN);
		h.frames(1);
		assertEquals(m.itemDescriptions[2], text(m.shopPanel, "textbox0"));
		h.press(GameHarness.SOFT_RIGHT);
		// The first press leaves the shop; the second leaves the right menu for play.
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(555, c.screenState);
		// Relies on the prologue weapon still being at level 10.
		upgradeAtLevelTenReportsCapAndSpendsNothing();
	}

	@Test
	public void packCursorShowsItemsAndUsesAndSellsWithQuantity() {
		toPlay();
		// items as a quest reward hands them out (EventController.completeStep)
		m.addItem((short) 9, 3);
		m.addItem((short) 1, 1);
		// HP 10 keeps the heal visible below the maximum.
		c.world.spriteGroups[0][0].attrs[8] = 10;
		h.press(GameHarness.num(0));
		assertEquals(8888, c.screenState);
		h.frames(1);
		assertEquals("\u8349\u8393", text(m.packPanel, "label73"));
		h.press(GameHarness.RIGHT);
		h.frames(1);
		assertEquals("\u8702\u523a", text(m.packPanel, "label73"));
		assertEquals(m.itemDescriptions[9], text(m.packPanel, "textbox0"));
		int gold = gold();
		h.press(GameHarness.FIRE);
		assertEquals(1118, c.screenState);
		h.press(GameHarness.RIGHT);
		// RIGHT raises the sell quantity from 1 to 2.
		assertEquals(2, m.selections[6]);
		h.press(GameHarness.FIRE);
		assertEquals("\u662f\u5426\u8d29\u5356", text(m.confirmPanel, "label11"));
		h.press(GameHarness.FIRE);
		assertEquals("\u5df2\u5356\u51fa", alert());
		// Two of the three are sold at 3 gold each, which leaves one.
		assertEquals(gold + 2 * 3, gold());
		assertEquals(1, c.world.inventory[9]);
		h.press(GameHarness.FIRE);
		assertEquals(8888, c.screenState);
		h.press(GameHarness.LEFT);
		h.press(GameHarness.FIRE);
		assertEquals("\u662f\u5426\u4f7f\u7528", text(m.confirmPanel, "label11"));
		h.press(GameHarness.FIRE);
		assertEquals("\u4f7f\u7528\u6210\u529f", alert());
		// The heal adds attrs[7]/5; for example, a maximum of 100 takes HP from 10 to 30.
		assertEquals(10 + c.world.spriteGroups[0][0].attrs[7] / 5, hp());
		assertEquals(0, c.world.inventory[1]);
		// Once the last item 1 is used, the pack's first slot holds id 9.
		assertEquals(9, m.inventory[0]);
		h.press(GameHarness.FIRE);
		// a pet treat (id 4, affection +30) raises the pet's experience and is used up
		m.addItem((short) 4, 1);
		// Cleared so that the +30 shows as exactly 30.
		c.world.spriteGroups[44][0].attrs[46] = 0;
		h.press(GameHarness.RIGHT);
		h.press(GameHarness.FIRE);
		h.press(GameHarness.FIRE);
		assertEquals("\u4f7f\u7528\u6210\u529f", alert());
		assertEquals(30, c.world.spriteGroups[44][0].attrs[46]);
		assertEquals(0, c.world.inventory[4]);
		h.press(GameHarness.FIRE);
		h.press(GameHarness.SOFT_RIGHT);
		// The pack is closed first; the scenario reopens it with digit 0.
		sellQuantityWrapsWithinCountHeldAndKeysCannotBeSold();
	}

	@Test
	public void chestOpensWithKeyAndRefusesWithout() {
		toTitle();
		c.encounterId = 1; // a place with chests, loaded as the big map's choice does
		c.screenState = 444;
		assertTrue(h.waitState(555, 200));
		// what GameWorld.handleKeys does at a closed chest
		c.world.chestIndex = 0;
		// Stage 9 with flag 1, plus the message label, raises the refusal alert.
		c.setStage(9, 1);
		GameMenu.setLabelText(m.alertPanel, "label6", m.messages[8], 6560303);
		assertEquals("\u6ca1\u6709\u94a5\u5319\u65e0\u6cd5\u6253\u5f00", alert());
		h.press(GameHarness.FIRE);
		assertEquals(555, c.screenState);
		m.addItem((short) 41, 2);
		// Flag 0 with the prompt leads to the confirm state 7777 after one frame; fire opens the
		// chest, sets attrs[12] to 3 and spends one of the two keys.
		c.setStage(9, 0);
		GameMenu.setLabelText(m.confirmPanel, "label11", m.confirmPrompts[5], 0);
		h.frames(1);
		assertEquals(7777, c.screenState);
		h.press(GameHarness.FIRE);
		assertEquals(555, c.screenState);
		assertEquals(3, c.world.spriteGroups[61][0].attrs[12]);
		assertEquals(1, c.world.inventory[41]);
	}

	@Test
	public void dockNpcLinesCycleWithPortrait() {
		toDock();
		for (int i = 1; i <= 3; i++) {
			talk(2);
			assertEquals(2, m.npcIndex);
			// The next line index cycles 1, 2, 0, which is i % 3.
			assertEquals(i % 3, c.events.nextMessage[2]);
			h.frames(2);
			// The dialogue frame's colour at this point shows the portrait panel is drawn.
			assertEquals(0xF8ECC8, h.screen().getRGB(120, 300) & 0xFFFFFF);
			endTalk();
			assertEquals(555, c.screenState);
		}
		healerRefillsHpForHundredGold();
		timmyAsksToLeaveTheDock();
	}

	@Test
	public void goodsShelfBuysWithQuantityAndRefusesShortGold() {
		toDock();
		// 1000 gold and a quantity of 2 cost 600, which leaves 400; so each item 1 costs 300.
		c.world.inventory[35] = 1000;
		talk(6);
		endTalk();
		assertEquals(1112, c.screenState);
		h.press(GameHarness.RIGHT);
		assertEquals(2, m.selections[2]);
		h.press(GameHarness.FIRE);
		assertEquals("\u662f\u5426\u8d2d\u4e70", text(m.confirmPanel, "label11"));
		h.press(GameHarness.FIRE);
		assertEquals("\u8d2d\u4e70\u6210\u529f", alert());
		assertEquals(400, gold());
		assertEquals(2, c.world.inventory[1]);
		h.press(GameHarness.FIRE);
		assertEquals(555, c.screenState);
		// the key shelf
		talk(9);
		endTalk();
		h.press(GameHarness.LEFT);
		// LEFT from quantity 1 wraps to 99, which 400 gold cannot pay for.
		assertEquals(99, m.selections[2]);
		h.press(GameHarness.FIRE);
		assertEquals("\u91d1\u5e01\u4e0d\u8db3", alert());
		h.press(GameHarness.FIRE);
		assertEquals(1112, c.screenState);
		h.press(GameHarness.RIGHT);
		h.press(GameHarness.FIRE);
		h.press(GameHarness.RIGHT); // answer no
		h.press(GameHarness.FIRE);
		assertEquals(1112, c.screenState);
		h.press(GameHarness.FIRE);
		h.press(GameHarness.FIRE);
		assertEquals(1, c.world.inventory[41]);
		// One key for 100 gold (400 to 300), so the quantity was back at 1.
		assertEquals(300, gold());
		h.press(GameHarness.FIRE);
		assertEquals(555, c.screenState);
		weaponUpgradeSpendsDiamondsAndRaisesStats();
	}

	private void weaponUpgradeSpendsDiamondsAndRaisesStats() {
		talk(0);
		endTalk();
		assertEquals(9999, c.screenState);
		// Weapon level (attrs[47]) and crit (attrs[41]) before the upgrade.
		int level = c.world.spriteGroups[1][0].attrs[47];
		int crit = c.world.spriteGroups[1][0].attrs[41];
		h.press(GameHarness.SOFT_LEFT);
		assertEquals("\u6750\u6599\u4e0d\u8db3", alert());
		h.press(GameHarness.FIRE);
		assertEquals(9999, c.screenState);
		// level + 1 diamonds (item 8) are added; one is left afterwards, so the upgrade costs
		// level of them.
		m.addItem((short) 8, level + 1);
		h.frames(1);
		assertEquals("" + (level + 1), text(m.weaponUpPanel, "label68"));
		assertEquals("" + level, text(m.weaponUpPanel, "label65"));
		h.press(GameHarness.SOFT_LEFT);
		assertEquals("\u662f\u5426\u5347\u7ea7\u6b66\u5668", text(m.confirmPanel, "label11"));
		h.press(GameHarness.FIRE);
		assertEquals("\u5347\u7ea7\u6210\u529f", alert());
		assertEquals(level + 1, c.world.spriteGroups[1][0].attrs[47]);
		assertEquals(1, c.world.inventory[8]);
		// Attack is recomputed as base + (level+1)²·5; for example, level 3 adds 80.
		assertEquals(c.world.baseStats[1][5] + (level + 1) * (level + 1) * 5, c.world.spriteGroups[1][0].attrs[5]);
		assertEquals(crit + 1, c.world.spriteGroups[1][0].attrs[41]);
		h.press(GameHarness.FIRE);
		assertEquals(9999, c.screenState);
		assertEquals("" + (level + 1), text(m.weaponUpPanel, "label59"));
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(555, c.screenState);
	}

	private void healerRefillsHpForHundredGold() {
		// The healer charges 100: 150 gold pays once and leaves 50, which is refused the second
		// time with HP left at 5.
		c.world.inventory[35] = 150;
		c.world.spriteGroups[0][0].attrs[8] = 5;
		talk(1);
		endTalk();
		assertEquals(7777, c.screenState);
		assertEquals(m.confirmPrompts[7], text(m.confirmPanel, "label11"));
		h.press(GameHarness.FIRE);
		assertEquals("\u4f53\u529b\u5df2\u56de\u590d", alert());
		assertEquals(c.world.spriteGroups[0][0].attrs[7], hp());
		assertEquals(50, gold());
		h.press(GameHarness.FIRE);
		assertEquals(555, c.screenState);
		c.world.spriteGroups[0][0].attrs[8] = 5;
		talk(1);
		endTalk();
		h.press(GameHarness.FIRE);
		assertEquals("\u91d1\u5e01\u4e0d\u8db3", alert());
		assertEquals(5, hp());
		h.press(GameHarness.FIRE);
		assertEquals(555, c.screenState);
	}

	private void timmyAsksToLeaveTheDock() {
		// With a quest running, area 5 asks a question; RIGHT answers no, and yes leads to 999.
		c.events.advanceStep(c.world); // a quest is running, as the story's code 4444 makes it
		talk(5);
		endTalk();
		assertEquals(7777, c.screenState);
		assertEquals("\u662f\u5426\u79bb\u5f00\u7801\u5934", text(m.confirmPanel, "label11"));
		h.press(GameHarness.RIGHT);
		h.press(GameHarness.FIRE);
		assertEquals(555, c.screenState);
		talk(5);
		endTalk();
		h.press(GameHarness.FIRE);
		assertEquals(999, c.screenState);
	}

	private void missionViewAndReportShowTargetAndReward() {
		// the story's code 4444: setStage(6, 1), take the next quest, fill the view
		c.setStage(6, 1);
		c.events.advanceStep(c.world);
		h.frames(2);
		// The quest just taken goes to state 1, and after completeStep it moves from 2 to 3.
		int q = c.events.stepIndex;
		assertEquals(1, c.events.stepStates[q]);
		assertTrue(text(m.missionLookPanel, "label57").length() > 0);
		assertTrue(text(m.missionLookPanel, "textbox0").length() > 0);
		assertTrue(text(m.missionLookPanel, "label59").length() > 0);
		h.press(GameHarness.num(9));
		assertEquals(777, c.screenState);
		// the story's code 5555 once the quest is done
		c.events.stepStates[q] = 2;
		c.screenState = 5555;
		c.events.completeStep(c.world);
		h.frames(2);
		assertEquals(3, c.events.stepStates[q]);
		h.press(GameHarness.SOFT_LEFT);
		assertEquals(777, c.screenState);
	}

	// ---- rules ----

	private void upgradeAtLevelTenReportsCapAndSpendsNothing() { // the prologue's weapons are at level 10
		assertEquals(10, c.world.spriteGroups[1][0].attrs[47]);
		c.setStage(7, 0); // the weapon screen's left soft key at the cap
		h.press(GameHarness.FIRE);
		assertEquals("\u7b49\u7ea7\u5df2\u6ee1", alert());
		assertEquals(10, c.world.spriteGroups[1][0].attrs[47]);
		assertEquals(0, c.world.inventory[8]);
	}

	private void sellQuantityWrapsWithinCountHeldAndKeysCannotBeSold() {
		// RIGHT moves the cursor onto item 12. Its quantity wraps from 1 down to 3 (the count
		// held) and back up to 1. The next slot, the key, is refused and stays at 1.
		m.addItem((short) 12, 3);
		m.addItem((short) 41, 1);
		h.press(GameHarness.num(0));
		h.press(GameHarness.RIGHT);
		h.press(GameHarness.FIRE);
		assertEquals(1118, c.screenState);
		h.press(GameHarness.LEFT);
		assertEquals(3, m.selections[6]);
		h.press(GameHarness.RIGHT);
		assertEquals(1, m.selections[6]);
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(8888, c.screenState);
		h.press(GameHarness.RIGHT);
		h.press(GameHarness.FIRE);
		assertEquals("\u65e0\u6cd5\u8d29\u5356", alert());
		h.press(GameHarness.FIRE);
		assertEquals(8888, c.screenState);
		assertEquals(1, c.world.inventory[41]);
	}
}
