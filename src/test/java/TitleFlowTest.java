/*
 * Drives the game through a GameHarness from launch to the title menu (state 333), then checks the
 * menu cursor, the About, help and music settings screens, exit, and the pause shown when the game
 * is hidden. Each test starts its own harness and keeps it in h, so the @After method can stop it
 * even after a failed assertion. toTitle answers the music question, then waits for the title.
 * musicPlaying reads the canvas's player state, so a test can check real playback rather than only
 * the stored volume.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/** From the start of the program to the title menu and its items. */
public class TitleFlowTest {

	private GameHarness h;

	@After
	public void stop() {
		if (h != null) {
			h.stop();
		}
	}

	/** Starts the game and answers the music question; returns at the title menu (333). */
	private GameHarness toTitle(boolean music) {
		// h is set before the waits so that stop() still closes the harness if a wait times out.
		h = GameHarness.start();
		assertTrue(h.waitState(222, 60));
		// The left soft key answers yes and the right no; the volume checks elsewhere show 50
		// after yes and 0 after no.
		h.press(music ? GameHarness.SOFT_LEFT : GameHarness.SOFT_RIGHT);
		assertTrue(h.waitState(333, 120));
		return h;
	}

	private boolean musicPlaying() {
		// A null player counts as not playing; only the STARTED state counts as playing.
		return h.canvas.music.player != null && h.canvas.music.player.getState() == Player.STARTED;
	}

	@Test
	public void startGoesThroughLogosMusicQuestionLoadingAndIntroToTitleMenu() {
		h = GameHarness.start();
		assertEquals(111, h.canvas.screenState);
		assertTrue(h.waitState(222, 60));
		h.press(GameHarness.SOFT_LEFT);
		assertEquals(50, h.canvas.music.volume);
		assertTrue(musicPlaying());
		assertEquals(112, h.canvas.screenState);
		assertTrue(h.waitState(1121, 40));
		assertTrue(h.waitState(333, 60));
		assertEquals(0, h.canvas.menuSelection);
	}

	@Test
	public void titleCursorMovesAndSkipsContinueWithoutSave() {
		toTitle(false);
		assertEquals(0, h.canvas.music.volume);
		assertFalse(musicPlaying());
		// With no save, the cursor skips item 1. RIGHT from 0 lands on 2, and 4 steps back from 2
		// to 0. LEFT from 0 wraps to 5, and 6 wraps from 5 to 0.
		h.press(GameHarness.RIGHT);
		assertEquals(2, h.canvas.menuSelection);
		h.press(GameHarness.num(4));
		assertEquals(0, h.canvas.menuSelection);
		h.press(GameHarness.LEFT);
		assertEquals(5, h.canvas.menuSelection);
		h.press(GameHarness.num(6));
		assertEquals(0, h.canvas.menuSelection);
	}

	@Test
	public void aboutOpensAndRightSoftKeyReturns() {
		toTitle(false);
		h.press(GameHarness.LEFT);
		h.press(GameHarness.LEFT);
		assertEquals(4, h.canvas.menuSelection);
		h.press(GameHarness.FIRE);
		assertEquals(1117, h.canvas.screenState);
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(333, h.canvas.screenState);
	}

	@Test
	public void helpOpensAndReturns() {
		toTitle(false);
		h.press(GameHarness.RIGHT);
		h.press(GameHarness.num(5));
		assertEquals(1115, h.canvas.screenState);
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(333, h.canvas.screenState);
	}

	@Test
	public void musicSettingsChangeVolumeAndMusicFollows() {
		toTitle(false);
		h.press(GameHarness.RIGHT);
		h.press(GameHarness.RIGHT);
		h.press(GameHarness.FIRE);
		assertEquals(2222, h.canvas.screenState);
		// Each RIGHT adds 50 up to a cap of 100, and the player starts once the volume rises above
		// 0. Two LEFTs from 100 bring it to 0, which stops the music.
		h.press(GameHarness.RIGHT);
		assertEquals(50, h.canvas.music.volume);
		assertTrue(musicPlaying());
		h.press(GameHarness.RIGHT);
		assertEquals(100, h.canvas.music.volume);
		h.press(GameHarness.RIGHT);
		assertEquals(100, h.canvas.music.volume);
		h.press(GameHarness.LEFT);
		h.press(GameHarness.LEFT);
		assertEquals(0, h.canvas.music.volume);
		assertFalse(musicPlaying());
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(333, h.canvas.screenState);
	}

	@Test
	public void exitEndsTheMidlet() {
		toTitle(false);
		h.press(GameHarness.LEFT);
		assertEquals(5, h.canvas.menuSelection);
		h.press(GameHarness.FIRE);
		assertTrue(h.isDestroyed());
	}

	@Test
	public void hidingPausesWithPressFiveAndFiveReturns() {
		toTitle(true);
		// Hiding switches to state 20 and halts the music; showing again keeps state 20 until 5 is
		// pressed.
		h.hide();
		assertEquals(20, h.canvas.screenState);
		assertFalse(musicPlaying());
		h.show();
		h.frames(2);
		assertEquals(20, h.canvas.screenState);
		assertTrue(hasRedText(h.screen()));
		h.press(GameHarness.num(5));
		assertEquals(333, h.canvas.screenState);
		// Music is only expected to be playing again after some frames have run, so the test waits
		// 25 frames before checking.
		h.frames(25);
		assertTrue(musicPlaying());
	}

	// The pause screen is black with the red "按5键继续".
	private static boolean hasRedText(BufferedImage screen) {
		assertNotNull(screen);
		for (int y = 90; y < 140; y++) {
			for (int x = 40; x < 200; x++) {
				int rgb = screen.getRGB(x, y);
				// A pixel counts as red when its red channel is above 200 and its green and blue
				// are below 60. Only x 40 to 199 and y 90 to 139 are scanned.
				if ((rgb >> 16 & 255) > 200 && (rgb >> 8 & 255) < 60 && (rgb & 255) < 60) {
					return true;
				}
			}
		}
		return false;
	}
}
