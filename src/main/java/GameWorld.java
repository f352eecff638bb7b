import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * The world of a place: sprite groups, item counts, hero control, monsters, weapons, the pet,
 * chests and drops. Groups: 0 hero, 1 to 3 the weapons of slots 0 to 2, 4 to 18 and 38 monsters
 * (one group per kind), 19, 20, 45, 46, 49 and 51 bosses, 44 the pet, 55 to 60 and 63 the dock's
 * NPCs and shelf (group 55 + region), 61 chests. Groups 0 to 3 and 44 live for the whole game;
 * the others are rebuilt from the place's placements at each level load.
 */
public class GameWorld {

	static final int GROUPS = 64;
	/**
	 * Set when the MIDlet is destroyed; paint then draws nothing.
	 */
	static boolean shutdown;
	private static final int[] WEAPON_SPEED = {0, 10, 12, 8};
	private static final int[] WEAPON_RANGE = {0, 8, 10, 5};
	private static final int[] WEAPON_RISE = {0, -3, 3};
	private static final int[] CHEST_ITEMS = {8, 1, 2, 3};

	MainGameCanvas canvas;
	Actor[][] spriteGroups = new Actor[GROUPS][];
	/**
	 * Count of each item id: [35] gold, [8] blue diamonds, [41] chest keys, [37] to [40] the
	 * four artifacts.
	 */
	int[] inventory = new int[42];
	/**
	 * Kill counters of the running quest step: {group, kills} per row.
	 */
	short[][] questKills = new short[3][2];
	/**
	 * Weapon slot in use, 0 to 2; its weapon is group weaponSlot + 1.
	 */
	short weaponSlot;
	/**
	 * Pet costume, 0 to 4.
	 */
	short petCostume;
	/**
	 * Starting attrs of the hero and the three weapons: [7] max hp (hero), [5] attack and [41]
	 * critical rate (weapons).
	 */
	int[][] baseStats = new int[4][50];
	int chestIndex;
	int maxHpLimit = 500;
	/**
	 * Pet exp needed to leave levels 1 to 9.
	 */
	short[] petExpTable = {20, 40, 60, 90, 120, 160, 200, 250, 300};
	/**
	 * Item icons by item id; 46 to 48 are the weapons of slots 0, 2 and 1.
	 */
	Image[] itemIcons = new Image[49];
	Image[] costumeImages = new Image[5];
	short[][][] costumeModules = new short[5][][];
	short[][][][] costumeFrames = new short[5][][][];
	/**
	 * Per group: sheet image, modules {x, y, w, h}, frames of parts {module, dx, dy, rotation}
	 * drawn from the feet-left corner, and animations [action][step] = {ticks, frame}.
	 */
	Image[] unitImages = new Image[GROUPS];
	short[][][] unitModules = new short[GROUPS][][];
	short[][][][] unitFrames = new short[GROUPS][][][];
	short[][][][] unitAnimations = new short[GROUPS][][][];
	/**
	 * Row 0: opened-chest flags, four per place (place * 4 + chest); saved as record 8.
	 */
	short[][] openedChests = {new short[33 * 4]};
	Image[] tileImages;
	/**
	 * Damage numbers: rows {frames left, x, y, damage, critical}.
	 */
	short[][] damageNumbers;
	boolean moving;
	boolean jumping;
	boolean controllable = true;
	boolean hurt;
	/**
	 * The chest the hero stands at, or -1.
	 */
	short targetIndex = -1;
	short deathTick;
	// Reset by the level loader with the others; this world keeps no use for them.
	short comboCount;
	short effectTick;
	short shakeTick;
	short flashTick;
	short[] effectCounts;
	/**
	 * The "press key" prompt: which key, and its bobbing counter.
	 */
	short promptKey;
	short promptTick;
	private short[] groundTop;
	private int levelWidth;
	private short walkTicks;
	private short crouchTicks;
	private int walkDir;

	public GameWorld(MainGameCanvas _canvas) {
		canvas = _canvas;
		shutdown = false;

		for (int _g = 0; _g < GROUPS; _g++) {
			spriteGroups[_g] = new Actor[0];
		}

		spriteGroups[0] = newGroup(0, 1);
		spriteGroups[1] = newGroup(1, 3);
		spriteGroups[2] = newGroup(2, 1);
		spriteGroups[3] = newGroup(3, 2);
		spriteGroups[44] = newGroup(44, 1);
		baseStats[0][7] = 100;
		baseStats[1][5] = 10;
		baseStats[1][41] = 5;
		baseStats[2][5] = 20;
		baseStats[2][41] = 5;
		baseStats[3][5] = 8;
		baseStats[3][41] = 10;
		// Packed art: one sheet per group, one per pet costume, one icon per item.
		canvas.loadImagesFromFile(unitImages, "/Sprite/Sprite.bin", 0);
		canvas.loadImagesFromFile(costumeImages, "/Sprite/Pet.bin", 0);
		canvas.loadImagesFromFile(itemIcons, "/Sprite/Icon.bin", 0);

		for (int _g = 0; _g < GROUPS; _g++) {
			unitModules[_g] = wholeSheet(unitImages[_g]);
			unitFrames[_g] = new short[][][] {{{0, 0, (short) -unitModules[_g][0][3], 0}}};
			unitAnimations[_g] = new short[][][] {{{1, 0}}};
		}

		for (int _c = 0; _c < costumeImages.length; _c++) {
			costumeModules[_c] = wholeSheet(costumeImages[_c]);
			costumeFrames[_c] = new short[][][] {{{0, 0, (short) -costumeModules[_c][0][3], 0}}};
		}

		reset();
	}

	private Actor[] newGroup(int _group, int _count) {
		Actor[] _actors = new Actor[_count];

		for (int _i = 0; _i < _count; _i++) {
			_actors[_i] = new Actor(this, _group);
		}

		return _actors;
	}

	private static short[][] wholeSheet(Image _image) {
		return new short[][] {{0, 0, (short) (_image == null ? 1 : _image.getWidth()), (short) (_image == null ? 1 : _image.getHeight())}};
	}

	public static InputStream openResource(Class _class, String _path) {
		return _class.getResourceAsStream(_path);
	}

	public static long nowMillis() {
		return System.currentTimeMillis();
	}

	public static boolean isShutdown() {
		return shutdown;
	}

	// 新游戏：清空物品与进度，主角、武器和宠物回到初始状态
	public void reset() {
		for (int _i = 0; _i < inventory.length; _i++) {
			inventory[_i] = 0;
		}

		for (int _i = 0; _i < openedChests[0].length; _i++) {
			openedChests[0][_i] = 0;
		}

		questKills = new short[3][2];
		weaponSlot = 0;
		petCostume = 0;
		chestIndex = 0;
		Actor _hero = spriteGroups[0][0];
		_hero.attrs = new int[50];
		_hero.attrs[2] = 30;
		_hero.attrs[3] = 46;
		_hero.attrs[7] = baseStats[0][7];
		_hero.attrs[8] = baseStats[0][7];
		_hero.attrs[12] = 1;

		for (int _g = 1; _g <= 3; _g++) {
			for (int _i = 0; _i < spriteGroups[_g].length; _i++) {
				Actor _w = spriteGroups[_g][_i];
				_w.attrs = new int[50];
				_w.attrs[2] = 16;
				_w.attrs[3] = 16;
				_w.attrs[5] = baseStats[_g][5];
				_w.attrs[41] = baseStats[_g][41];
				_w.attrs[47] = _g == 1 ? 1 : 0;
				_w.attrs[49] = 1;
				_w.attrs[22] = 1;
				_w.attrs[12] = 1;
			}
		}

		wearCostume();
		Actor _pet = spriteGroups[44][0];
		_pet.attrs = new int[50];
		_pet.attrs[2] = unitModules[44][0][2];
		_pet.attrs[3] = unitModules[44][0][3];
		_pet.attrs[47] = 1;
		_pet.attrs[12] = 1;
	}

	private void wearCostume() {
		unitImages[44] = costumeImages[petCostume];
		unitModules[44] = costumeModules[petCostume];
		unitFrames[44] = costumeFrames[petCostume];
	}

	// 设置动作：第二个参数写入attrs[12]，其余参数为-1时保持不变
	public void setAction(Actor _a, int _action, int _speedX, int _speedY, int _p3, int _gravity, int _facing) {
		_a.attrs[12] = _action;

		if (_speedX != -1) {
			_a.attrs[14] = _speedX;
		}

		if (_speedY != -1) {
			_a.attrs[15] = _speedY;
		}

		if (_p3 != -1) {
			_a.attrs[16] = _p3;
		}

		if (_gravity != -1) {
			_a.attrs[17] = _gravity;
		}

		if (_facing != -1) {
			_a.attrs[11] = _facing;
		}

		_a.step = 0;
		_a.tick = 0;
		_a.timer = 0;

		// The hero can be steered unless he is down; he is hurt while knocked back.
		if (_a.group == 0) {
			controllable = _action != 8;
			hurt = _action == 4;
		}

		// A script acting on a hidden actor shows it; chests stay hidden until the pet finds them.
		if (_a.group != 61) {
			_a.hidden = false;
		}

		// The hero's attack throws the weapon in use, whether a key or a script started it.
		if (_a.group == 0 && _action == 13) {
			throwWeapon();
		}
	}

	private void throwWeapon() {
		Actor _hero = spriteGroups[0][0];
		Actor[] _weapon = spriteGroups[weaponSlot + 1];

		if (_weapon[0].attrs[47] <= 0) {
			return;
		}

		for (int _i = 0; _i < _weapon.length; _i++) {
			if (_weapon[_i].attrs[12] == 13 || _weapon[_i].attrs[12] == 4) {
				return;
			}
		}

		// attrs[49] of the first weapon says how many directions it throws at once.
		for (int _i = 0; _i < _weapon.length && _i < _weapon[0].attrs[49]; _i++) {
			setAction(_weapon[_i], 13, WEAPON_SPEED[weaponSlot + 1], WEAPON_RISE[_i], 0, 0, _hero.attrs[11]);
			_weapon[_i].attrs[0] = _hero.attrs[0] + (_hero.attrs[2] - _weapon[_i].attrs[2]) / 2;
			_weapon[_i].attrs[1] = _hero.attrs[1] - 16;
		}
	}

	// 主角按键控制：左右行走，2/上跳跃，8/下蹲（行走时爬行），5攻击，7换武器
	public void handleKeys(Camera _camera) {
		Actor _hero = spriteGroups[0][0];
		int _action = _hero.attrs[12];
		targetIndex = -1;

		if (!controllable || hurt) {
			return;
		}

		if (Input.wasPressed(128)) {
			switchWeapon();
		}

		for (int _i = 0; _i < spriteGroups[61].length; _i++) {
			if (spriteGroups[61][_i].attrs[12] == 1 && isShown(spriteGroups[61][_i]) && overlaps(_hero, spriteGroups[61][_i])) {
				targetIndex = (short) _i;
				break;
			}
		}

		// A closed chest takes the fire key before the attack: with a key it asks to open it,
		// without one it says so.
		if (targetIndex >= 0 && Input.wasPressed(262176)) {
			chestIndex = targetIndex;
			setAction(_hero, 1, 0, 0, 0, 0, -1);

			if (inventory[41] > 0) {
				canvas.setStage(9, 0);
				GameMenu.setLabelText(canvas.layers.confirmPanel, "label11", canvas.layers.confirmPrompts[5], 0);
			} else {
				canvas.setStage(9, 1);
				GameMenu.setLabelText(canvas.layers.alertPanel, "label6", canvas.layers.messages[8], 6560303);
			}

			return;
		}

		// Input reports key repeats from a held key's fourth frame, so a walk is kept for three
		// frames after the last report.
		if (Input.repeated(16400)) {
			walkDir = 1;
			walkTicks = 3;
		} else if (Input.repeated(32832)) {
			walkDir = 0;
			walkTicks = 3;
		} else if (walkTicks > 0) {
			walkTicks--;
		}

		if (Input.repeated(8448)) {
			crouchTicks = 3;
		} else if (crouchTicks > 0) {
			crouchTicks--;
		}

		moving = walkTicks > 0;

		if (Input.wasPressed(262176)) {
			if (_action == 18) {
				throwWeapon();
			} else if (_action != 13) {
				setAction(_hero, 13, 0, 0, 0, 0, -1);
				return;
			}
		}

		if (_action == 18) {
			// Steering in the air.
			_hero.attrs[14] = moving ? 6 : 0;

			if (moving) {
				_hero.attrs[11] = walkDir;
			}
		} else if (_action != 13) {
			if (Input.wasPressed(4100)) {
				setAction(_hero, 18, moving ? 6 : 0, -25, 0, 5, moving ? walkDir : -1);
				jumping = true;
			} else {
				int _next = crouchTicks > 0 ? (moving ? 3 : 17) : (moving ? 2 : 1);

				if (_next != _action || moving && _hero.attrs[11] != walkDir) {
					setAction(_hero, _next, _next == 3 ? 3 : 6, 0, 0, 0, moving ? walkDir : -1);
				}
			}
		}

		// Only the keys keep the hero inside the level; the exit walk (1010) leaves it.
		if (_hero.attrs[0] < 0) {
			_hero.attrs[0] = 0;
		}

		if (_hero.attrs[0] > (_camera.columns << 4) - _hero.attrs[2]) {
			_hero.attrs[0] = (_camera.columns << 4) - _hero.attrs[2];
		}
	}

	// 7键：按菜单顺序（slotMap）换到下一把已拥有的武器
	private void switchWeapon() {
		short[] _order = canvas.layers.slotMap;

		for (int _k = 1; _k <= 3; _k++) {
			int _slot = _order[(_order[weaponSlot] + _k) % 3];

			if (spriteGroups[_slot + 1][0].attrs[47] > 0) {
				weaponSlot = (short) _slot;
				return;
			}
		}
	}

	// 每帧更新整个场景（也在对话和过场中运行，所以不读按键）
	public void update(Camera _camera, PlayerSprite _view, EventController _events) {
		for (int _g = 0; _g < GROUPS; _g++) {
			for (int _i = 0; _i < spriteGroups[_g].length; _i++) {
				beginActor(_g, _i);
				moveActor(_g, _i);
				resetActor(_g, _i);

				if (_g >= 1 && _g <= 3) {
					stepActor(_g, _i, 0, 0);
				}

				spriteGroups[_g][_i].update();
				finishActor(_g, _i);
				endActor(_g, _i);
			}
		}

		endFrame();
	}

	static boolean isEnemy(int _g) {
		return _g >= 4 && _g <= 20 || _g == 38 || _g == 45 || _g == 46 || _g == 49 || _g == 51;
	}

	private static boolean isBoss(int _g) {
		return _g == 19 || _g == 20 || _g == 45 || _g == 46 || _g == 49 || _g == 51;
	}

	/**
	 * The opening fight at place 27 (story stages up to 2) must end with the hero's death: the
	 * pirate octopus is then unhurt and kills in one blow.
	 */
	private boolean isOpeningBoss(Actor _a) {
		return _a.group == 51 && canvas.encounterId == 27 && canvas.story.stage <= 2;
	}

	static boolean overlaps(Actor _a, Actor _b) {
		return _a.attrs[0] + _a.attrs[2] >= _b.attrs[0] && _a.attrs[0] <= _b.attrs[0] + _b.attrs[2] && _a.attrs[1] >= _b.attrs[1] - _b.attrs[3] && _a.attrs[1] - _a.attrs[3] <= _b.attrs[1];
	}

	// 是否绘制：死亡的不画，手中的武器不画，隐藏的宝箱等宠物2级后才画
	boolean isShown(Actor _a) {
		if (_a.group == 0) {
			// The hero blinks while a hit keeps him unhurtable.
			return (_a.attrs[37] & 2) == 0 || _a.attrs[12] == 8;
		}

		if (_a.attrs[12] == 8) {
			return false;
		}

		if (_a.group >= 1 && _a.group <= 3) {
			return _a.attrs[12] == 13 || _a.attrs[12] == 4;
		}

		if (_a.hidden) {
			return _a.group == 61 && spriteGroups[44][0].attrs[47] >= 2;
		}

		return true;
	}

	// 每个精灵的第一步：计时器、怪物和宠物的行为
	public void beginActor(int _group, int _index) {
		Actor _a = spriteGroups[_group][_index];
		_a.lastX = _a.attrs[0];

		if (_a.attrs[37] > 0) {
			_a.attrs[37]--;
		}

		// attrs[36] is a stun from the level-10 pet.
		if (_a.attrs[36] > 0) {
			_a.attrs[36]--;
		}

		if (_group == 44) {
			followHero(_a);
		} else if (isEnemy(_group) && _a.kind == 0 && _a.attrs[12] != 8) {
			think(_a);
		}
	}

	private void followHero(Actor _pet) {
		Actor _hero = spriteGroups[0][0];
		int _dir = _hero.attrs[11];
		// The pet keeps 24 px behind the hero.
		int _distance = _hero.attrs[0] + (_dir == 1 ? _hero.attrs[2] + 24 : -24 - _pet.attrs[2]) - _pet.attrs[0];

		// The pet flies at the hero's height and never falls behind by more than 200 px.
		_pet.attrs[1] = _hero.attrs[1];

		if (_distance > 200 || _distance < -200) {
			_pet.attrs[0] += _distance;
		} else if (_distance > 8 || _distance < -8) {
			if (_pet.attrs[12] != 2 || _pet.attrs[11] != (_distance < 0 ? 1 : 0)) {
				setAction(_pet, 2, 7, 0, 0, 0, _distance < 0 ? 1 : 0);
			}
		} else if (_pet.attrs[12] == 2) {
			setAction(_pet, 1, 0, 0, 0, 0, -1);
		}
	}

	// 怪物行为：看到主角就追，否则在出生点附近巡逻；只在游戏状态555且在屏幕附近时行动
	private void think(Actor _a) {
		PlayerSprite _view = canvas.view;

		if (canvas.screenState != 555 || _a.attrs[36] > 0 || _a.attrs[0] + _a.attrs[2] < _view.x - 64 || _a.attrs[0] > _view.x + _view.width + 64) {
			if (_a.attrs[12] == 2) {
				setAction(_a, 1, 0, 0, 0, 0, -1);
			}

			return;
		}

		Actor _hero = spriteGroups[0][0];
		int _distance = _hero.attrs[0] + _hero.attrs[2] / 2 - _a.attrs[0] - _a.attrs[2] / 2;
		int _dir = _a.attrs[11];
		int _speed = 2;

		if (_hero.attrs[12] != 8 && _distance < 120 && _distance > -120) {
			_dir = _distance < 0 ? 1 : 0;
			_speed = isBoss(_a.group) ? 2 : 3;
		} else if (_a.attrs[0] < _a.homeX - 60) {
			_dir = 0;
		} else if (_a.attrs[0] > _a.homeX + 60) {
			_dir = 1;
		}

		if (_a.attrs[12] != 2 || _a.attrs[11] != _dir || _a.attrs[14] != _speed) {
			setAction(_a, 2, _speed, 0, 0, 0, _dir);
		}
	}

	// 按动作移动：行走/爬行/漂浮按速度，跳跃和受伤另加重力，飞出的武器去而复返
	public void moveActor(int _group, int _index) {
		Actor _a = spriteGroups[_group][_index];
		int _action = _a.attrs[12];
		int _dir = _a.attrs[11] == 1 ? -1 : 1;

		if (_group >= 1 && _group <= 3) {
			if (_action == 13) {
				fly(_group, _a, _dir);
			}

			return;
		}

		if (_action == 2 || _action == 3 || _action == 18) {
			_a.attrs[0] += _dir * _a.attrs[14];
			_a.attrs[1] += _a.attrs[15];
		} else if (_action == 4 && _group == 0) {
			// Knocked back, away from where the hero faces.
			_a.attrs[0] -= _dir * _a.attrs[14];
			_a.attrs[1] += _a.attrs[15];
		}

		if (_action == 18 || _action == 4 && _group == 0) {
			_a.attrs[15] += _a.attrs[17];
		}
	}

	private void fly(int _group, Actor _w, int _dir) {
		if (_w.timer < WEAPON_RANGE[_group]) {
			_w.attrs[0] += _dir * _w.attrs[14];
			_w.attrs[1] += _w.attrs[15];
			return;
		}

		Actor _hero = spriteGroups[0][0];
		int _dx = _hero.attrs[0] + (_hero.attrs[2] - _w.attrs[2]) / 2 - _w.attrs[0];
		int _dy = _hero.attrs[1] - 16 - _w.attrs[1];
		_w.attrs[0] += Math.max(-14, Math.min(14, _dx));
		_w.attrs[1] += Math.max(-14, Math.min(14, _dy));

		if (_dx <= 14 && _dx >= -14 && _dy <= 14 && _dy >= -14) {
			setAction(_w, 1, 0, 0, 0, 0, -1);
		}
	}

	private int groundAt(Actor _a) {
		int _column = (_a.attrs[0] + _a.attrs[2] / 2) >> 4;
		return groundTop[Math.max(0, Math.min(groundTop.length - 1, _column))];
	}

	// 地面：走进高台阶被挡回，悬空就下落，跳跃和受伤落地；不在右端限制主角
	public void resetActor(int _group, int _index) {
		Actor _a = spriteGroups[_group][_index];
		int _action = _a.attrs[12];

		if (groundTop == null || !(_group == 0 || isEnemy(_group)) || _action == 8 && _group != 0) {
			return;
		}

		if (_a.attrs[0] < 0) {
			_a.attrs[0] = 0;
		}

		if (_group != 0 && _a.attrs[0] > levelWidth - _a.attrs[2]) {
			_a.attrs[0] = levelWidth - _a.attrs[2];
		}

		int _floor = groundAt(_a);

		// A rise of more than 8 px is a wall.
		if (_a.attrs[1] - _floor > 8 && _a.attrs[0] != _a.lastX) {
			_a.attrs[0] = _a.lastX;
			_floor = groundAt(_a);
		}

		if (_action == 18 || _action == 4 && _group == 0) {
			if (_a.attrs[15] >= 0 && _a.attrs[1] >= _floor) {
				_a.attrs[1] = _floor;
				_a.attrs[15] = 0;

				if (_action == 18) {
					if (_group == 0) {
						jumping = false;
					}

					setAction(_a, 1, -1, -1, -1, -1, -1);
				}
			}
		} else if (_a.attrs[1] < _floor) {
			_a.attrs[1] = Math.min(_floor, _a.attrs[1] + 10);
		} else {
			_a.attrs[1] = _floor;
		}
	}

	// 手中的武器跟在主角手上
	public void stepActor(int _group, int _index, int _dx, int _dy) {
		Actor _w = spriteGroups[_group][_index];

		if (_w.attrs[12] != 13 && _w.attrs[12] != 4) {
			Actor _hero = spriteGroups[0][0];
			_w.attrs[0] = _hero.attrs[0] + (_hero.attrs[2] - _w.attrs[2]) / 2 + _dx;
			_w.attrs[1] = _hero.attrs[1] - 16 + _dy;
			_w.attrs[11] = _hero.attrs[11];
		}
	}

	// 碰撞：飞出的武器打怪，怪物碰到主角使其受伤
	public void finishActor(int _group, int _index) {
		Actor _a = spriteGroups[_group][_index];
		Actor _hero = spriteGroups[0][0];

		if (_group >= 1 && _group <= 3) {
			if (_a.attrs[12] == 13) {
				hitEnemies(_a);
			}

			return;
		}

		if (isEnemy(_group) && _a.kind == 0 && _a.attrs[12] != 8 && canvas.screenState == 555 && _hero.attrs[12] != 8 && _hero.attrs[37] == 0 && overlaps(_a, _hero)) {
			_hero.attrs[8] -= isOpeningBoss(_a) ? _hero.attrs[8] : _a.attrs[5];
			_hero.attrs[37] = 20;

			if (_hero.attrs[8] > 0) {
				setAction(_hero, 4, 3, -6, 0, 3, _a.attrs[0] < _hero.attrs[0] ? 1 : 0);
			}
		}
	}

	private void hitEnemies(Actor _w) {
		int _petLevel = spriteGroups[44][0].attrs[47];

		for (int _g = 4; _g < GROUPS; _g++) {
			if (isEnemy(_g)) {
				for (int _i = 0; _i < spriteGroups[_g].length; _i++) {
					Actor _t = spriteGroups[_g][_i];

					if (_t.attrs[12] != 8 && _t.kind == 0 && _t.attrs[37] == 0 && !isOpeningBoss(_t) && overlaps(_w, _t)) {
						// Double damage at the weapon's critical rate; pet level 8 adds 10%.
						boolean _critical = canvas.randomInt(100) < _w.attrs[41];
						int _damage = _critical ? _w.attrs[5] * 2 : _w.attrs[5];

						if (_petLevel >= 8) {
							_damage += _damage / 10;
						}

						_t.attrs[8] -= _damage;
						_t.attrs[37] = 5;

						if (_petLevel >= 10) {
							_t.attrs[36] = 20;
						}

						addDamageNumber(_t.attrs[0] + _t.attrs[2] / 2, _t.attrs[1] - _t.attrs[3], _damage, _critical);
					}
				}
			}
		}
	}

	private void addDamageNumber(int _x, int _y, int _damage, boolean _critical) {
		for (int _i = 0; damageNumbers != null && _i < damageNumbers.length; _i++) {
			if (damageNumbers[_i][0] <= 0) {
				damageNumbers[_i][0] = 10;
				damageNumbers[_i][1] = (short) _x;
				damageNumbers[_i][2] = (short) _y;
				damageNumbers[_i][3] = (short) _damage;
				damageNumbers[_i][4] = (short) (_critical ? 1 : 0);
				return;
			}
		}
	}

	// 动作结束：攻击和受伤复原，主角与怪物死亡，宝箱打开
	public void endActor(int _group, int _index) {
		Actor _a = spriteGroups[_group][_index];
		int _action = _a.attrs[12];

		if (_group == 0) {
			if (_a.attrs[8] <= 0 && _action != 8) {
				_a.attrs[8] = 0;
				setAction(_a, 8, 0, 0, 0, 0, -1);
				deathTick = 0;
			} else if (_action == 13 && _a.timer >= 3 || _action == 4 && _a.timer >= 6) {
				setAction(_a, 1, 0, 0, 0, 0, -1);
			}
		} else if (isEnemy(_group)) {
			if (_action != 8 && _a.attrs[8] <= 0) {
				kill(_a);
			}
		} else if (_group == 61 && _action == 3 && _a.timer >= 8) {
			// A chest opened with a key (GameMenu set it to 3) gives one of its goods and stays
			// open for good.
			setAction(_a, 8, 0, 0, 0, 0, -1);
			openedChests[0][canvas.encounterId * 4 + _index] = 1;
			int _item = CHEST_ITEMS[canvas.randomInt(CHEST_ITEMS.length)];
			give(_item, _item == 8 ? 3 : 1);
		}
	}

	// 怪物死亡：留在组中（状态8），计入任务击杀数，掉落物品，宠物获得经验
	private void kill(Actor _a) {
		setAction(_a, 8, 0, 0, 0, 0, -1);

		for (int _i = 0; _i < questKills.length; _i++) {
			if (questKills[_i][0] == _a.group) {
				questKills[_i][1]++;
			}
		}

		Actor _pet = spriteGroups[44][0];

		for (int _i = 0; _a.drops != null && _i + 1 < _a.drops.length; _i += 2) {
			if (_a.drops[_i + 1] > 0) {
				// Pet level 4 adds three blue diamonds to a boss's sure drops.
				give(_a.drops[_i], _a.drops[_i + 1] + (_a.drops[_i] == 8 && _pet.attrs[47] >= 4 ? 3 : 0));
			} else if (canvas.randomInt(100) < -_a.drops[_i + 1]) {
				give(_a.drops[_i], 1);
			}
		}

		_pet.attrs[46] += isBoss(_a.group) ? 20 : 2;

		while (_pet.attrs[47] < 10 && _pet.attrs[46] >= petExpTable[_pet.attrs[47] - 1]) {
			_pet.attrs[46] -= petExpTable[_pet.attrs[47] - 1];
			_pet.attrs[47]++;
		}
	}

	// 获得物品：加入背包（36为十倍金币），除金币外显示"获得…"
	void give(int _item, int _count) {
		canvas.layers.addItem((short) _item, _count);

		if (_item == 35 || _item == 36) {
			return;
		}

		for (int _i = 0; _i < canvas.events.rewardIds.length; _i++) {
			if (canvas.events.rewardIds[_i] == 0) {
				canvas.events.rewardIds[_i] = (short) _item;
				canvas.events.rewardTimers[_i] = 0;
				return;
			}
		}
	}

	// 每帧最后一步：伤害数字上浮；主角倒下30帧后回满体力回到码头
	public void endFrame() {
		for (int _i = 0; damageNumbers != null && _i < damageNumbers.length; _i++) {
			if (damageNumbers[_i][0] > 0) {
				damageNumbers[_i][0]--;
				damageNumbers[_i][2] -= 2;
			}
		}

		Actor _hero = spriteGroups[0][0];

		// The opening at place 27 waits for the hero's death, so he stays down there. A pause at
		// the 30th frame only delays the return.
		if (_hero.attrs[12] == 8 && ++deathTick >= 30 && canvas.screenState == 555 && !(canvas.encounterId == 27 && canvas.story.stage <= 2)) {
			_hero.attrs[8] = _hero.attrs[7];
			canvas.slideTargetEncounter = 0;
			canvas.screenState = 999;
		}
	}

	// 进入新地点前释放本关资源，保留主角、武器、宠物和物品
	public void releaseResourcesOnly() {
		tileImages = null;
		groundTop = null;

		for (int _g = 0; _g < GROUPS; _g++) {
			if (!(_g <= 3 || _g == 44)) {
				spriteGroups[_g] = new Actor[0];
			}
		}
	}

	// 载入第7步：由地块表求出每一列的地面高度
	public void prepareBounds(short[][] _tiles, Camera _camera) {
		levelWidth = _camera.columns << 4;
		groundTop = new short[_camera.columns];

		for (int _c = 0; _c < _camera.columns; _c++) {
			groundTop[_c] = (short) (_camera.rows << 4);

			for (int _r = 0; _r < _camera.rows; _r++) {
				if (_tiles[_r][_c] != 0) {
					groundTop[_c] = (short) (_r << 4);
					break;
				}
			}
		}
	}

	// 载入第13步：载入该地点外观的地块图片
	public void loadTileImages(int _tileSet) {
		tileImages = new Image[3];
		canvas.loadImagesFromFile(tileImages, "/Map/Tile" + _tileSet + ".bin", 0);
	}

	// 载入第15步：按地图的摆放表重建本地点的精灵组，主角站到出生点
	public void resetSpriteState() {
		short[][] _rows = canvas.camera.placements;
		int[] _counts = new int[GROUPS];
		Actor _hero = spriteGroups[0][0];
		int _heroRows = 0;

		for (int _r = 0; _r < _rows.length; _r++) {
			_counts[_rows[_r][0]]++;
		}

		for (int _g = 0; _g < GROUPS; _g++) {
			if (!(_g <= 3 || _g == 44)) {
				spriteGroups[_g] = new Actor[_counts[_g]];
			}

			_counts[_g] = 0;
		}

		for (int _r = 0; _r < _rows.length; _r++) {
			short[] _row = _rows[_r];
			int _g = _row[0];

			if (_g == 0) {
				// The dock has a second hero row, where the boat lands once the story is past
				// its first stages.
				if (_heroRows++ == 0 || canvas.encounterId == 0 && canvas.story.stage > 3) {
					_hero.attrs[0] = _row[1];
					_hero.attrs[1] = _row[2];
				}
			} else if (!(_g <= 3 || _g == 44)) {
				Actor _a = new Actor(this, _g);
				_a.attrs[0] = _row[1];
				_a.attrs[1] = _row[2];
				_a.attrs[2] = _row[3];
				_a.attrs[3] = _row[4];
				_a.attrs[7] = _row[5];
				_a.attrs[8] = _row[5];
				_a.attrs[5] = _row[6];
				_a.hidden = (_row[7] & 1) != 0;
				_a.homeX = _row[1];
				_a.drops = new short[_row.length - 8];
				System.arraycopy(_row, 8, _a.drops, 0, _a.drops.length);

				if (_g == 61 && openedChests[0][canvas.encounterId * 4 + _counts[_g]] != 0) {
					_a.attrs[12] = 8;
				}

				spriteGroups[_g][_counts[_g]++] = _a;
			}
		}

		setAction(_hero, 1, 0, 0, 0, 0, 0);
		_hero.attrs[37] = 0;
		_hero.kind = 0;
		moving = false;
		walkTicks = 0;
		crouchTicks = 0;

		for (int _g = 1; _g <= 3; _g++) {
			for (int _i = 0; _i < spriteGroups[_g].length; _i++) {
				if (spriteGroups[_g][_i].attrs[12] == 13) {
					setAction(spriteGroups[_g][_i], 1, 0, 0, 0, 0, -1);
				}
			}
		}

		Actor _pet = spriteGroups[44][0];
		_pet.attrs[0] = _hero.attrs[0];
		_pet.attrs[1] = _hero.attrs[1];
		setAction(_pet, 1, 0, 0, 0, 0, 0);
	}

	// 武器数值重算之后：当前武器未拥有时换到第一把已拥有的
	public void selectOwnedWeapon() {
		for (int _slot = 0; _slot < 3 && spriteGroups[weaponSlot + 1][0].attrs[47] <= 0; _slot++) {
			weaponSlot = (short) _slot;
		}
	}

	// 读档或宠物升级后：宠物等级与服装生效，重建当前收集任务的计数行
	public void refreshPetAndQuest() {
		Actor _pet = spriteGroups[44][0];
		_pet.attrs[47] = Math.max(1, Math.min(10, _pet.attrs[47]));

		if (petCostume > (_pet.attrs[47] - 1) / 2 || petCostume < 0) {
			petCostume = 0;
		}

		wearCostume();
		EventController _events = canvas.events;

		// questKills is not saved: after a load its group ids come back from the step table.
		if (_events.stepIndex >= 0 && (_events.stepStates[_events.stepIndex] == 1 || _events.stepStates[_events.stepIndex] == 2)
				&& (_events.stepTable[_events.stepIndex][0] == 1 || _events.stepTable[_events.stepIndex][0] >= 3)) {
			for (int _i = 0; _i < _events.stepTable[_events.stepIndex][1]; _i++) {
				questKills[_i][0] = _events.stepTable[_events.stepIndex][_i + 2];
			}
		}
	}

	// 每帧的"按键"提示计数（对话、提示框、商店旁）
	public void showKeyPrompt(int _key) {
		promptKey = (short) _key;
		promptTick++;
	}

	public void drawKeyPrompt(int _key, int _x, int _y) {
		canvas.drawText("" + _key, _x, _y - (promptTick / 2 % 3) * 2, 16777215, 997083, 33);
	}

	public void drawItemIcon(int _itemId, int _x, int _y, int _anchor) {
		canvas.drawImage(itemIcons[_itemId], _x, _y, _anchor, 0, 0);
	}
}
