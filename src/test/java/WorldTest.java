import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The level engine (GameWorld, Actor, Camera, PlayerSprite) as the program runs it. */
public class WorldTest {

	private GameHarness h;

	@After
	public void stop() {
		if (h != null) {
			h.stop();
		}
	}

	private Actor hero() {
		return h.canvas.world.spriteGroups[0][0];
	}

	/** Boots with music off and returns at the title menu (333). */
	private void toTitle() {
		h = GameHarness.start();
		assertTrue(h.waitState(222, 60));
		h.press(GameHarness.SOFT_RIGHT);
		assertTrue(h.waitState(333, 120));
	}

	/**
	 * Goes to a place the way the big map's confirm does (MainGameCanvas.updateMapSelection sets
	 * encounterId, then the level loader 444), and waits for the given state.
	 */
	private void travel(int place, int state) {
		h.canvas.encounterId = (short) place;
		h.canvas.screenState = 444;
		assertTrue(h.waitState(state, 60));
	}

	/** Answers narration (0) and dialogue (5), walks right elsewhere, until play at the dock. */
	private void playOpening() {
		MainGameCanvas c = h.canvas;

		for (int i = 0; i < 500 && !(c.encounterId == 0 && c.screenState == 555 && c.story.stage >= 4 && c.story.stageStates[c.story.stage] == 0); i++) {
			if (c.screenState == 3333) {
				h.press(GameHarness.num(0));
			} else if (c.screenState == 777) {
				h.press(GameHarness.num(5));
			} else if (c.screenState == 555 && c.encounterId != 0) {
				h.hold(GameHarness.RIGHT, 10);
			} else {
				h.frames(1);
			}
		}
	}

	@Test
	public void newGameNarrationThenOpeningThenDockPlay() {
		toTitle();
		h.press(GameHarness.FIRE);
		assertEquals(3333, h.canvas.screenState);

		for (int i = 0; i < 3; i++) {
			h.press(GameHarness.num(0));
		}

		// The narration's end loads the prologue ship (place 25); its right edge leads to the
		// opening fight at place 27, which the hero loses, and then to the dock.
		assertEquals(25, h.canvas.encounterId);
		assertTrue(h.waitState(555, 60));
		playOpening();
		assertEquals(0, h.canvas.encounterId);
		assertEquals("stage " + h.canvas.story.stage, 555, h.canvas.screenState);
		assertEquals(hero().attrs[7], hero().attrs[8]);
		assertEquals(7, h.canvas.world.spriteGroups[55].length + h.canvas.world.spriteGroups[56].length + h.canvas.world.spriteGroups[57].length
				+ h.canvas.world.spriteGroups[58].length + h.canvas.world.spriteGroups[59].length + h.canvas.world.spriteGroups[60].length
				+ h.canvas.world.spriteGroups[63].length);
		int x = hero().attrs[0];
		h.hold(GameHarness.RIGHT, 8);
		assertTrue(hero().attrs[0] > x);
	}

	@Test
	public void playLevelWalkJumpCrouchAttackSwitchWeaponDropsQuestDamageAndDeath() {
		toTitle();
		travel(1, 555);
		GameWorld w = h.canvas.world;
		Actor hero = hero();
		int x = hero.attrs[0];
		h.hold(GameHarness.RIGHT, 8);
		assertTrue(hero.attrs[0] > x);
		assertEquals(0, hero.attrs[11]);
		h.press(GameHarness.UP);
		assertEquals(18, hero.attrs[12]);
		assertTrue(hero.attrs[1] < 160);
		h.frames(12);
		assertEquals(160, hero.attrs[1]);
		assertEquals(1, hero.attrs[12]);
		h.canvas.keyPressed(GameHarness.DOWN);
		h.frames(2);
		assertEquals(17, hero.attrs[12]);
		h.canvas.keyReleased(GameHarness.DOWN);
		h.frames(5);
		assertEquals(1, hero.attrs[12]);

		// 7 moves in the weapon menu's order to the next owned weapon (a quest reward unlocks
		// group 3 by its level, as EventController.completeStep does).
		w.spriteGroups[3][0].attrs[47] = 1;
		h.press(GameHarness.num(7));
		assertEquals(2, w.weaponSlot);
		h.press(GameHarness.num(7));
		assertEquals(0, w.weaponSlot);

		// The first quest step (kill one ladybug, group 4) starts as the dock's story starts it.
		h.canvas.events.advanceStep(w);
		Actor bug = w.spriteGroups[4][0];
		bug.drops = new short[] {10, 1};
		bug.attrs[0] = hero.attrs[0] + 70;
		h.frames(3);
		assertTrue(bug.attrs[0] < hero.attrs[0] + 70);
		assertEquals(1, bug.attrs[11]);
		h.press(GameHarness.FIRE);
		assertTrue(h.canvas.world.spriteGroups[1][0].attrs[12] == 13 || bug.attrs[12] == 8);
		h.frames(6);
		assertEquals(8, bug.attrs[12]);
		assertTrue(bug == w.spriteGroups[4][0]);
		assertEquals(1, w.inventory[10]);
		assertEquals(10, h.canvas.events.rewardIds[0]);
		assertEquals(1, w.questKills[0][1]);
		assertEquals(2, h.canvas.events.stepStates[0]);
		h.press(GameHarness.num(9));
		assertEquals(4444, h.canvas.screenState);
		h.canvas.screenState = 555;

		// The weapon comes back to the hero's hand.
		h.frames(10);
		assertEquals(1, w.spriteGroups[1][0].attrs[12]);

		// A monster touching the hero takes its attack off his hp; at 0 he dies and, 30 frames
		// later, is back at the dock with full hp.
		Actor mushroom = w.spriteGroups[12][3];
		int hp = hero.attrs[8];
		mushroom.attrs[0] = hero.attrs[0];
		h.frames(2);
		assertEquals(hp - mushroom.attrs[5], hero.attrs[8]);
		assertEquals(4, hero.attrs[12]);
		h.frames(20);
		hero.attrs[8] = 1;
		mushroom.attrs[0] = hero.attrs[0];
		assertTrue(h.waitState(999, 80));
		assertEquals(8, hero.attrs[12]);
		assertTrue(h.waitState(444, 20));
		assertEquals(0, h.canvas.encounterId);
		assertTrue(h.waitState(555, 60));
		assertEquals(hero.attrs[7], hero.attrs[8]);
		assertEquals(1, hero.attrs[12]);
	}

	@Test
	public void leavingBossPlaceAfterCountdownOpeningAChestAndLeavingByRightEdge() {
		toTitle();
		travel(5, 555);
		GameWorld w = h.canvas.world;
		Actor giant = w.spriteGroups[20][0];
		// Worn down to its last hit point, the green giant stands in front of the hero.
		giant.attrs[8] = 1;
		giant.attrs[0] = hero().attrs[0] + 50;
		h.press(GameHarness.FIRE);
		h.frames(3);
		assertEquals(8, giant.attrs[12]);
		assertEquals(1, w.spriteGroups[20].length);
		assertEquals(1, w.inventory[37]);
		assertTrue(h.canvas.events.stageCleared);
		h.frames(40);
		assertEquals(555, h.canvas.screenState);
		assertTrue(h.canvas.events.displayCountdown < 10);
		assertTrue(h.waitState(999, 80));
		assertTrue(h.waitState(1111, 60));

		// The narration that opens a new game marks its row seen; then a field place's right
		// edge leads back to the big map.
		h.canvas.story.introSeen[0] = 1;
		travel(2, 555);

		// A closed chest takes the fire key; with a chest key, yes opens it: one of its goods,
		// and it stays open (the flag saved as record 8). The monsters near it are beaten first.
		GameWorld w2 = h.canvas.world;
		Actor chest = w2.spriteGroups[61][0];

		for (int g = 4; g <= 12; g++) {
			for (int i = 0; i < w2.spriteGroups[g].length; i++) {
				w2.spriteGroups[g][i].attrs[8] = 0;
			}
		}

		h.frames(2);
		w2.inventory[41] = 1;
		hero().attrs[0] = chest.attrs[0];
		h.frames(2);
		h.press(GameHarness.FIRE);
		assertEquals(7777, h.canvas.screenState);
		h.press(GameHarness.FIRE);
		assertEquals(0, w2.inventory[41]);
		h.frames(10);
		assertEquals(8, chest.attrs[12]);
		assertEquals(1, w2.openedChests[0][2 * 4]);
		hero().attrs[0] = (h.canvas.camera.columns << 4) - 80;
		h.canvas.keyPressed(GameHarness.RIGHT);
		assertTrue(h.waitState(1010, 30));
		h.canvas.keyReleased(GameHarness.RIGHT);
		assertTrue(h.waitState(999, 30));
		assertTrue(hero().attrs[0] >= (h.canvas.camera.columns << 4) + 20);
		assertTrue(h.waitState(1111, 60));
	}

	@Test
	public void cutsceneMapPlaysStepsScrollsHintAndZeroSkips() {
		toTitle();
		// The big map sends place 1 to scene map 28 (story.scenePlaceIds/sceneMapIds).
		travel(28, 888);
		int x = hero().attrs[0];
		h.frames(16);
		assertTrue(hero().attrs[0] > x);
		assertTrue(h.canvas.story.hintScrollX < 0);
		h.press(GameHarness.num(0));
		assertEquals(2, h.canvas.story.sceneStates[0]);
		assertTrue(h.waitState(444, 20));
		assertEquals(1, h.canvas.encounterId);
	}

	@Test
	public void viewportClampsFollowsPansWhenFrozenAndShakeStops() {
		h = GameHarness.start();
		PlayerSprite view = h.canvas.view;
		Actor hero = new Actor(h.canvas.world, 0);
		view.minX = 0;
		view.maxX = 400;
		view.minY = 0;
		view.maxY = 100;
		hero.attrs[0] = 2000;
		hero.attrs[1] = 1000;
		view.attach(hero);
		assertEquals(12, view.x);
		assertEquals(12, view.y);

		for (int i = 0; i < 60; i++) {
			view.attach(hero);
		}

		assertEquals(400, view.x);
		assertEquals(100, view.y);
		view.frozen = true;
		view.speedX = -5;
		view.speedY = 0;
		view.attach(hero);
		assertEquals(395, view.x);
		view.shaking = true;
		int moved = 0;

		for (int i = 0; i < 20; i++) {
			view.attach(hero);
			moved += view.scrollOffset != 0 ? 1 : 0;
		}

		assertFalse(view.shaking);
		assertEquals(0, view.scrollOffset);
		assertTrue(moved > 0 && moved < 20);
	}

	@Test
	public void openingOctopusIsUnhurtAndKillsAtOnceAndTheHeroStaysDown() {
		toTitle();
		// Place 27 while the story is before stage 3, as the narration after place 25 sends it.
		travel(27, 555);
		GameWorld w = h.canvas.world;
		Actor octopus = w.spriteGroups[51][0];
		int hp = octopus.attrs[8];
		octopus.attrs[0] = hero().attrs[0] + 50;
		h.press(GameHarness.FIRE);
		h.frames(3);
		assertEquals(hp, octopus.attrs[8]);

		for (int i = 0; i < 30 && hero().attrs[8] > 0; i++) {
			h.frames(1);
		}

		assertEquals(0, hero().attrs[8]);
		h.frames(2);
		assertEquals(8, hero().attrs[12]);
		h.frames(40);
		assertEquals(555, h.canvas.screenState);
		assertEquals(27, h.canvas.encounterId);
	}
}
