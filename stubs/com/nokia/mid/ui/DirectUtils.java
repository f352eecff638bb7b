/*
 * Stand-in for the Nokia UI API class com.nokia.mid.ui.DirectUtils, which no package registry
 * serves. Only the member this program calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(javax.microedition.lcdui.Image img, int x, int y, int anchor, int manipulation) {
				int transform;

				// Nokia rotates counter-clockwise and applies the flip after the rotation.
				switch (manipulation) {
					case 0 :
						transform = 0; // Sprite.TRANS_NONE
						break;
					case ROTATE_90 :
						transform = 6; // Sprite.TRANS_ROT270
						break;
					case ROTATE_180 :
						transform = 3; // Sprite.TRANS_ROT180
						break;
					case ROTATE_270 :
						transform = 5; // Sprite.TRANS_ROT90
						break;
					case FLIP_HORIZONTAL :
						transform = 2; // Sprite.TRANS_MIRROR
						break;
					case FLIP_VERTICAL :
						transform = 1; // Sprite.TRANS_MIRROR_ROT180
						break;
					case FLIP_HORIZONTAL | ROTATE_90 :
						transform = 7; // Sprite.TRANS_MIRROR_ROT90
						break;
					case FLIP_HORIZONTAL | ROTATE_270 :
						transform = 4; // Sprite.TRANS_MIRROR_ROT270
						break;
					default :
						throw new IllegalArgumentException("manipulation " + manipulation);
				}

				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
			}
		};
	}
}
