/**
 * The viewport: the screen-sized rectangle of the level that is drawn, in level pixels. It follows
 * the hero inside minX..maxX and minY..maxY. A story script can freeze it (it then pans by speedX
 * and speedY each frame) and shake it.
 */
public class PlayerSprite {

	MainGameCanvas canvas;
	int x;
	int y;
	int width = 176;
	int height = 208;
	int minX;
	int maxX;
	int minY;
	int maxY;
	/**
	 * Pixels cut off the right end of the level, already folded into maxX by the loader.
	 */
	int rightMargin;
	/**
	 * Vertical display offset; only the shake moves it.
	 */
	int scrollOffset;
	int speedX = 12;
	int speedY = 12;
	boolean frozen;
	boolean shaking;
	/**
	 * Look-ahead added to the hero's position; 0 is neutral.
	 */
	int lookAhead;
	private int shakeTicks;

	public PlayerSprite(MainGameCanvas _canvas) {
		canvas = _canvas;
	}

	// 每帧跟随主角：冻结时按速度平移，震动若干帧后自行停止
	public void attach(Actor _hero) {
		if (frozen) {
			x += speedX;
			y += speedY;
		} else {
			x += step(_hero.attrs[0] - 60 + lookAhead - x, speedX);
			y += step(_hero.attrs[1] - 114 - y, speedY);
		}

		if (x > maxX) {
			x = maxX;
		}

		if (x < minX) {
			x = minX;
		}

		if (y > maxY) {
			y = maxY;
		}

		if (y < minY) {
			y = minY;
		}

		scrollOffset = 0;

		if (shaking) {
			// Eight frames of 3 px up and down, then the shake ends by itself.
			scrollOffset = (shakeTicks & 1) == 0 ? 3 : -3;

			if (++shakeTicks >= 8) {
				shakeTicks = 0;
				shaking = false;
			}
		}
	}

	private static int step(int _distance, int _speed) {
		if (_distance > _speed) {
			return _speed;
		}

		if (_distance < -_speed) {
			return -_speed;
		}

		return _distance;
	}

	public void setLookAhead(int _lookAhead) {
		lookAhead = _lookAhead;
	}

	public void reset() {
		x = 0;
		y = 0;
		minX = 0;
		maxX = 0;
		minY = 0;
		maxY = 0;
		rightMargin = 0;
		scrollOffset = 0;
		speedX = 12;
		speedY = 12;
		frozen = false;
		shaking = false;
		shakeTicks = 0;
		lookAhead = 0;
	}
}
