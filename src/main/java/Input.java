import com.nokia.mid.ui.FullCanvas;

/**
 * Key state with one bit per key: digits 0 to 9 are bits 0 to 9, then UP 4096, DOWN 8192, LEFT
 * 16384, RIGHT 32768, left soft key 65536, right soft key 131072 and FIRE 262144. Masks OR
 * alternative keys together, so a query is true when any of its keys matches.
 */
public class Input {

	static boolean enabled = true;
	// Keys down now, keys pressed since the last frame, and keys pressed in this frame.
	private static int held;
	private static int latched;
	private static int pressed;
	private static int repeating;
	// Frames each bit has been held, for repeated().
	private static short[] holdFrames = new short[19];

	// 按键码转换为按键位
	private static int keyBit(int _keyCode) {
		if (_keyCode >= 48 && _keyCode <= 57) {
			return 1 << (_keyCode - 48);
		}

		switch (_keyCode) {
			case FullCanvas.KEY_UP_ARROW :
				return 4096;
			case FullCanvas.KEY_DOWN_ARROW :
				return 8192;
			case FullCanvas.KEY_LEFT_ARROW :
				return 16384;
			case FullCanvas.KEY_RIGHT_ARROW :
				return 32768;
			case FullCanvas.KEY_SOFTKEY1 :
				return 65536;
			case FullCanvas.KEY_SOFTKEY2 :
				return 131072;
			case FullCanvas.KEY_SOFTKEY3 :
				return 262144;
			default :
				return 0;
		}
	}

	// 按键按下（事件线程）
	static synchronized void pressKey(int _keyCode) {
		int _bit = keyBit(_keyCode);
		held |= _bit;
		latched |= _bit;
	}

	// 按键释放（事件线程）：一帧内按下又松开的键仍然算按下
	static synchronized void releaseKey(int _keyCode) {
		held &= ~keyBit(_keyCode);
	}

	// 每帧调用一次：把这一帧的按键定下来
	static synchronized void update() {
		pressed = latched;
		latched = 0;
		repeating = pressed;

		// A held key repeats from its fourth frame on, once per frame.
		for (int _i = 0; _i < holdFrames.length; _i++) {
			if ((held & (1 << _i)) != 0) {
				if (++holdFrames[_i] > 3) {
					repeating |= 1 << _i;
				}
			} else {
				holdFrames[_i] = 0;
			}
		}
	}

	static synchronized void reset() {
		held = 0;
		latched = 0;
		pressed = 0;
		repeating = 0;

		for (int _i = 0; _i < holdFrames.length; _i++) {
			holdFrames[_i] = 0;
		}
	}

	// 这一帧是否按下了mask中的任一键
	static boolean wasPressed(int _mask) {
		return (pressed & _mask) != 0;
	}

	// 按下的那一帧为真，按住一会儿后每帧为真
	static boolean repeated(int _mask) {
		return (repeating & _mask) != 0;
	}
}
