import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The background music. volume: 0 off, 50 on, 100 loud. Every place plays the one track at
 * MUSIC_PATH. No method throws: a phone or emulator without sound stays silent.
 */
public class TransitionEffect {

	private static final String MUSIC_PATH = "/music/music.mid";
	int volume;
	private MainGameCanvas canvas;
	Player player;

	public TransitionEffect(MainGameCanvas _canvas) {
		canvas = _canvas;
	}

	// 载入音乐（已经载入时不重复载入）
	public void load(Camera _map) {
		try {
			if (player == null) {
				player = Manager.createPlayer(GameWorld.openResource(getClass(), MUSIC_PATH), "audio/midi");
				player.realize();
				player.prefetch();
				player.setLoopCount(-1);
			}
		} catch (Throwable _throwable) {
			player = null;
		}
	}

	// 播放音乐：音乐关闭（duration为0）时不播放
	public void play() {
		try {
			if (player != null && volume > 0 && player.getState() != Player.STARTED) {
				player.start();
				applyVolume();
			}
		} catch (Throwable _throwable) {
		}
	}

	// 设置音量
	public void applyVolume() {
		try {
			VolumeControl _control = (VolumeControl) player.getControl("VolumeControl");
			_control.setLevel(volume);
		} catch (Throwable _throwable) {
		}
	}

	public void stop() {
		try {
			player.stop();
		} catch (Throwable _throwable) {
		}
	}

	// 停止并释放播放器，保留音量
	public void reset() {
		try {
			player.close();
		} catch (Throwable _throwable) {
		}

		player = null;
	}
}
