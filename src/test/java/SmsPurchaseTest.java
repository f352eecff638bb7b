/*
 * Tests the SMS shop behind the pause menu. Without boughtFlags[6] it is locked. With no connector
 * registered, a send fails and grants nothing. A registered "sms" connector completes the send
 * once its latch is released. openSmsEntry plays from the title to the pause menu and fires its
 * smsmenu button. waitStep polls smsStep for up to 30 frames. The paid test writes SMS-Address
 * into the emulator's jad by reflection. After the grant, it reads record store "yrd4" through
 * SaveStorage to check flags, states and items. The @After method unregisters the connector before
 * stopping the harness.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.util.JadProperties;

/** The SMS shop behind the pause menu, the unpaid stand-in, and a paid answer. */
public class SmsPurchaseTest {

	private GameHarness h;
	/**
	 * Set only by the paid test; unregistering it afterwards keeps the connector away from other
	 * tests.
	 */
	private PaidSms paid;

	@After
	public void stop() {
		if (paid != null) {
			ImplFactory.unregistedGCF("sms", paid);
		}
		if (h != null) {
			h.stop();
		}
	}

	/** New game, intro skipped, opening dialogue read, pause menu; then its 短信商城 button. */
	private void openSmsEntry(boolean bought) {
		h = GameHarness.startToTitle();
		h.press(GameHarness.FIRE);
		assertTrue(h.waitState(3333, 20));
		// Pages through the intro with digit 0 while the state is 3333.
		for (int i = 0; i < 20 && h.canvas.screenState == 3333; i++) {
			h.press(GameHarness.num(0));
		}
		assertTrue(h.waitState(555, 100));
		// Left soft pages the opening dialogue (777) and, in play (555), opens the pause menu.
		for (int i = 0; i < 60 && h.canvas.screenState != 666; i++) {
			h.press(GameHarness.SOFT_LEFT);
		}
		assertEquals(666, h.canvas.screenState);
		if (bought) {
			// Set after the pause menu opens and before its button is fired.
			h.canvas.layers.boughtFlags[6] = 1;
		}
		for (int i = 0; i < 4; i++) {
			h.press(GameHarness.DOWN);
		}
		// Four DOWN presses from the first button land on index 4, which must be smsmenu.
		assertEquals("smsmenu", h.canvas.layers.pausePanel.buttons[h.canvas.layers.pausePanel.state].name);
		h.press(GameHarness.FIRE);
	}

	private void waitStep(int step) {
		for (int i = 0; i < 30 && h.canvas.layers.smsStep != step; i++) {
			h.frames(1);
		}
		assertEquals(step, h.canvas.layers.smsStep);
	}

	@Test
	public void smsEntryIsLockedForANewPlayer() {
		openSmsEntry(false);
		assertEquals(1114, h.canvas.screenState);
		assertEquals("\u672a\u5f00\u542f", h.canvas.layers.alertPanel.findChild("label6").text);
	}

	@Test
	public void unpaidSendFailsAndReturnsToTheOffersWithNothingGranted() {
		openSmsEntry(true);
		GameMenu m = h.canvas.layers;
		assertEquals(1127, h.canvas.screenState);
		assertEquals(0, m.smsStep);
		// Key count recorded to prove nothing is granted.
		int keys = h.canvas.world.inventory[41];
		// Offer 4 (购买宝箱钥匙): one message of 2 元.
		for (int i = 0; i < 4; i++) {
			h.press(GameHarness.DOWN);
		}
		// The steps run 0, 2, 3, then the send; it fails to step 6, LEFT goes back to 2, and RIGHT
		// returns to the offers at 0.
		h.press(GameHarness.SOFT_LEFT);
		assertEquals(2, m.smsStep);
		h.press(GameHarness.SOFT_LEFT);
		assertEquals(3, m.smsStep);
		h.press(GameHarness.SOFT_LEFT);
		waitStep(6);
		h.press(GameHarness.SOFT_LEFT);
		assertEquals(2, m.smsStep);
		h.press(GameHarness.SOFT_RIGHT);
		assertEquals(0, m.smsStep);
		assertEquals(1127, h.canvas.screenState);
		assertEquals(0, m.boughtFlags[4]);
		assertEquals(0, m.smsState[4][0]);
		assertEquals(0, m.totalSpent);
		assertEquals(keys, h.canvas.world.inventory[41]);
		SaveStorage.open("yrd4", false);
		// A null record 10 means no purchase flags were saved.
		assertNull(SaveStorage.loadShorts(10, 8));
		SaveStorage.close();
	}

	@Test
	public void paidAnswerGrantsTheOfferOnceAndSavesIt() throws Exception {
		paid = new PaidSms();
		ImplFactory.registerGCF("sms", paid);
		openSmsEntry(true);
		Field jad = Common.class.getDeclaredField("jad");
		jad.setAccessible(true);
		((JadProperties) jad.get(MIDletBridge.getMicroEmulator())).getMainAttributes().putValue("SMS-Address", "sms://5550100");
		GameMenu m = h.canvas.layers;
		int gold = h.canvas.world.inventory[35];
		// Offer 3 (购买金币), sub-option 1: 10000 gold for two messages of 2 元.
		for (int i = 0; i < 3; i++) {
			h.press(GameHarness.DOWN);
		}
		h.press(GameHarness.SOFT_LEFT);
		h.press(GameHarness.DOWN);
		h.press(GameHarness.SOFT_LEFT);
		h.press(GameHarness.SOFT_LEFT);
		assertEquals(3, m.smsStep);
		h.press(GameHarness.SOFT_LEFT);
		// The game keeps running on "发送中......" while the answer is out.
		h.frames(3);
		assertEquals(4, m.smsStep);
		paid.answer.countDown();
		waitStep(5);
		assertEquals(Arrays.asList("05", "05"), paid.sent);
		assertEquals(gold + 10000, h.canvas.world.inventory[35]);
		assertEquals(1, m.boughtFlags[3]);
		// Two messages at 2 each.
		assertEquals(4, m.totalSpent);
		SaveStorage.open("yrd4", false);
		short[] flags = SaveStorage.loadShorts(10, 8);
		// Record 11 holds 17 shorts, and offer 3's entry is at 8 + 3; record 2 holds 40 ints, with
		// gold in slot 35.
		short[] states = SaveStorage.loadShorts(11, 17);
		int[] items = SaveStorage.loadInts(2, 40);
		SaveStorage.close();
		assertEquals(1, flags[3]);
		// Flag 6 is saved too, because openSmsEntry set it.
		assertEquals(1, flags[6]);
		assertEquals(1, states[8 + 3]);
		assertEquals(gold + 10000, items[35]);
		h.press(GameHarness.SOFT_LEFT);
		assertEquals(0, m.smsStep);
		assertEquals(1127, h.canvas.screenState);
	}

	/** Test-only paid answer: MicroEmulator's Connector gets an "sms" scheme that takes every message. */
	static class PaidSms extends ConnectorAdapter {
		/**
		 * Vector's methods are synchronized, so adds made in send are seen by the test's later
		 * read.
		 */
		final Vector<String> sent = new Vector<String>();
		/**
		 * One count; await gives up after 10 seconds and the message is still recorded as sent.
		 */
		final CountDownLatch answer = new CountDownLatch(1);

		static class Text implements TextMessage {
			String text;

			public void setPayloadText(String data) {
				text = data;
			}
		}

		/**
		 * Returns a new connection for any name and mode.
		 */
		public Connection open(String name, int mode, boolean timeouts) {
			return new MessageConnection() {
				public Message newMessage(String type) {
					// The type is ignored, so send's cast to Text always holds.
					return new Text();
				}

				public void send(Message msg) throws IOException {
					try {
						answer.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
					sent.add(((Text) msg).text);
				}

				public void close() {
				}
			};
		}
	}
}
