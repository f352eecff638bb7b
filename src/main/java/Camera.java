import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level map of the current place: 16 px tiles, the regions and exit point EventController
 * reads (markers), the sprite placements GameWorld builds its groups from, and the drawing of the
 * scene for the viewport.
 */
public class Camera {

	MainGameCanvas canvas;
	/**
	 * Tile values by [row][column]; 0 is open air, any other value n is solid ground drawn with
	 * tile image n - 1. Columns are solid from their first solid tile down.
	 */
	short[][] tileTable;
	int columns;
	int rows;
	/**
	 * The place's look, 0 to 7: which tile set and sky colour it uses.
	 */
	int tileSet;
	/**
	 * Marker rows {kind, 0, x, y, region + 8}: kind 0 is the exit point, kinds 1 and 2 are the
	 * top-left and bottom-right corners of a region.
	 */
	short[][] markers;
	/**
	 * Rows {group, x, feet y, w, h, hp, attack, flags, then drop pairs {item, n}}; flags 1 hides
	 * the actor.
	 */
	short[][] placements;
	/**
	 * Set by story stages 27 and 47 while they show a weapon pickup on the dock.
	 */
	boolean doorOpenA;
	boolean doorOpenB;
	/**
	 * Screen-sized buffer holding the sky and tiles seen from (bufferX, bufferY).
	 */
	Image mapImage;
	Graphics mapBuffer;
	private int bufferX;
	private int bufferY;
	private int[] skyColors = {8900331, 11069089, 6737151, 16109706, 14544639, 12166115, 3368618, 2236962};

	public Camera(MainGameCanvas _canvas) {
		canvas = _canvas;
	}

	// 载入当前地点（encounterId）的地图文件
	public void loadMap() {
		// /Map/<place>.dat blocks: 0 {columns, rows, tileSet}, 1 the tile rows, 2 the markers, 3 the
		// sprite placements.
		short[][][] _data = new BinaryDataReader(GameWorld.openResource(getClass(), "/Map/" + canvas.encounterId + ".dat")).readNested();
		columns = _data[0][0][0];
		rows = _data[0][0][1];
		tileSet = _data[0][0][2];
		tileTable = _data[1];
		markers = _data[2];
		placements = _data[3];
		doorOpenA = false;
		doorOpenB = false;
		bufferX = -1;
	}

	// 载入的最后一步：建立地图缓冲并画出当前视口
	public void loadLevel() {
		if (mapImage == null) {
			mapImage = Image.createImage(176, 208);
			mapBuffer = mapImage.getGraphics();
		}

		drawTiles(canvas.view);
	}

	// Drops the level's arrays; the screen buffer is kept for the next level.
	public void releaseMapData() {
		tileTable = null;
		markers = null;
		placements = null;
	}

	// 视口移动后重画地图缓冲
	public void follow(PlayerSprite _view) {
		if (tileTable != null && mapImage != null && (_view.x != bufferX || _view.y != bufferY)) {
			drawTiles(_view);
		}
	}

	private void drawTiles(PlayerSprite _view) {
		Image[] _tiles = canvas.world.tileImages;
		mapBuffer.setColor(skyColors[tileSet]);
		mapBuffer.fillRect(0, 0, 176, 208);

		for (int _r = Math.max(0, _view.y >> 4); _r < rows && _r <= (_view.y + _view.height) >> 4; _r++) {
			for (int _c = Math.max(0, _view.x >> 4); _c < columns && _c <= (_view.x + _view.width) >> 4; _c++) {
				if (tileTable[_r][_c] != 0 && _tiles != null) {
					mapBuffer.drawImage(_tiles[tileTable[_r][_c] - 1], (_c << 4) - _view.x, (_r << 4) - _view.y, 20);
				}
			}
		}

		bufferX = _view.x;
		bufferY = _view.y;
	}

	// 绘制整个场景：地图、精灵、伤害数字、任务目标标记和按键提示
	public void render(PlayerSprite _view, GameWorld _world) {
		if (tileTable == null || mapImage == null) {
			canvas.fillRect(0, 0, 176, 208, 0);
			return;
		}

		follow(_view);
		canvas.graphics.drawImage(mapImage, 0, _view.scrollOffset, 20);
		int _vx = _view.x;
		int _vy = _view.y - _view.scrollOffset;

		// Higher groups first, so the hero (0) ends on top of NPCs, chests and enemies.
		for (int _g = _world.spriteGroups.length - 1; _g >= 0; _g--) {
			for (int _i = 0; _i < _world.spriteGroups[_g].length; _i++) {
				Actor _a = _world.spriteGroups[_g][_i];

				if (_world.isShown(_a) && _a.attrs[0] + _a.attrs[2] >= _vx && _a.attrs[0] <= _vx + _view.width && _a.attrs[1] >= _vy && _a.attrs[1] - _a.attrs[3] <= _vy + _view.height) {
					short[][] _frame = _world.unitFrames[_g][_world.unitAnimations[_g][0][_a.step][1]];

					for (int _p = 0; _p < _frame.length; _p++) {
						canvas.drawModule(_world.unitImages[_g], _world.unitModules[_g][_frame[_p][0]], _a.attrs[0] - _vx + _frame[_p][1], _a.attrs[1] - _vy + _frame[_p][2], 0, _frame[_p][3], _a.attrs[11] == 1 ? 1 : 0, 0, 0);
					}
				}
			}
		}

		// Damage numbers: rows {frames left, x, y, damage, critical}.
		if (_world.damageNumbers != null) {
			for (int _i = 0; _i < _world.damageNumbers.length; _i++) {
				if (_world.damageNumbers[_i][0] > 0) {
					canvas.drawText("" + _world.damageNumbers[_i][3], _world.damageNumbers[_i][1] - _vx, _world.damageNumbers[_i][2] - _vy, _world.damageNumbers[_i][4] == 1 ? 16711680 : 16777215, 0, 33);
				}
			}
		}

		if (canvas.encounterId == 0) {
			// The quest target marker over the next NPC, and the key prompt over a shop area.
			if (canvas.hasTarget != 0) {
				canvas.drawImage(canvas.buttonImages[canvas.frameDurations[canvas.animSet][canvas.frameIndex][1]], canvas.targetX - _vx, canvas.targetY - _vy, 33, 0, 0);
			}

			if (canvas.events.inArea) {
				_world.drawKeyPrompt(_world.promptKey, canvas.events.promptX - _vx, canvas.events.promptY - _vy);
			}
		}
	}
}
