/*
 * Creates the game canvas on the first start and shows it on every start; on destroy it sets
 * GameWorld's shutdown flag, then tells the platform it is done.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

	private MainGameCanvas canvas;

	public GameMidlet() {
	}

	// 启动：第一次调用时创建游戏画布，每次都把它设为当前画面
	protected void startApp() {
		if (canvas == null) {
			canvas = new MainGameCanvas(this);
		}

		Display.getDisplay(this).setCurrent(canvas);
	}

	// The canvas's hideNotify already pauses the game.
	protected void pauseApp() {
	}

	protected void destroyApp(boolean _unconditional) {
		// Set before notifyDestroyed, so any later paint draws nothing.
		GameWorld.shutdown = true;
		notifyDestroyed();
	}
}
