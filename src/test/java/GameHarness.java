import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Boots the program headless in MicroEmulator (what org.microemu.app.Headless does, with a
 * 240x320 screen, memory record stores and the MIDlet properties of game.jad), then lets a test
 * press keys on the canvas and wait for frames. One frame is one repaint of the game loop (100 ms).
 */
public class GameHarness {

	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;
	public static final int FIRE = -5;
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;

	public MIDlet midlet;
	public MainGameCanvas canvas;
	private final NoUiDisplayComponent display = new NoUiDisplayComponent();
	private final Object frameLock = new Object();
	private long frameCount;

	/** Key code of digit key d (0-9). */
	public static int num(int d) {
		return '0' + d;
	}

	/** Starts GameMidlet and waits until its canvas is shown. */
	public static GameHarness start() {
		return start("GameMidlet");
	}

	/** Starts the game and answers the music question "no"; returns at the title menu (333). */
	public static GameHarness startToTitle() {
		GameHarness h = start();
		boolean shown = h.waitState(222, 60);
		if (shown) {
			h.press(SOFT_RIGHT);
			shown = h.waitState(333, 120);
		}
		if (!shown) {
			h.stop();
			throw new AssertionError("the title menu did not show");
		}
		return h;
	}

	public static GameHarness start(String midletClass) {
		GameHarness h = new GameHarness();
		h.boot(midletClass);
		return h;
	}

	private void boot(String midletClass) {
		display.addDisplayRepaintListener(new DisplayRepaintListener() {
			public void repaintInvoked(MutableImage image) {
				synchronized (frameLock) {
					frameCount++;
					frameLock.notifyAll();
				}
			}
		});
		EmulatorContext context = new EmulatorContext() {
			private final InputMethod inputMethod = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return display;
			}

			public InputMethod getDeviceInputMethod() {
				return inputMethod;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fontManager;
			}

			public java.io.InputStream getResourceAsStream(String name) {
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		Common emulator = new Common(context);
		List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--logCallLocation", "false",
				"--resizableDevice", "240", "320", "--appclassloader", "system", midletClass, "--propertiesjad", "game.jad"));
		emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		emulator.initMIDlet(true);
		midlet = MIDletBridge.getCurrentMIDlet();
		for (int i = 0; i < 50 && !(Display.getDisplay(midlet).getCurrent() instanceof MainGameCanvas); i++) {
			sleep(100);
		}
		canvas = (MainGameCanvas) Display.getDisplay(midlet).getCurrent();
	}

	/** Waits for n frames of the game loop (gives up after about 3 times their time). */
	public void frames(int n) {
		long deadline = System.currentTimeMillis() + n * 300L + 2000;
		synchronized (frameLock) {
			long target = frameCount + n;
			while (frameCount < target && System.currentTimeMillis() < deadline) {
				try {
					frameLock.wait(50);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/** Presses and releases a key, each followed by one frame. */
	public void press(int keyCode) {
		canvas.keyPressed(keyCode);
		frames(1);
		canvas.keyReleased(keyCode);
		frames(1);
	}

	/** Holds a key down for n frames, then releases it. */
	public void hold(int keyCode, int n) {
		canvas.keyPressed(keyCode);
		frames(n);
		canvas.keyReleased(keyCode);
		frames(1);
	}

	/** Waits up to maxFrames frames until canvas.screenState == state; true if it got there. */
	public boolean waitState(int state, int maxFrames) {
		for (int i = 0; i < maxFrames && canvas.screenState != state; i++) {
			frames(1);
		}
		return canvas.screenState == state;
	}

	/** Another screen covers the canvas, as when the phone hides the game (hideNotify). */
	public void hide() {
		Display.getDisplay(midlet).setCurrent(new Form(""));
		sleep(300);
	}

	/** The canvas is shown again (showNotify). */
	public void show() {
		Display.getDisplay(midlet).setCurrent(canvas);
		sleep(300);
	}

	/** True once the MIDlet has ended (notifyDestroyed). */
	public boolean isDestroyed() {
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	/** The last painted screen. */
	public BufferedImage screen() {
		return (BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage();
	}

	/** Stops the game loop and ends the MIDlet; call it after each test. */
	public void stop() {
		try {
			Field stopped = canvas.getClass().getDeclaredField("stopped");
			stopped.setAccessible(true);
			stopped.setBoolean(canvas, true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		frames(2);
		if (!isDestroyed()) {
			try {
				MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
