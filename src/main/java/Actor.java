/**
 * One sprite of the world: the hero, a weapon, an enemy, the pet, an NPC or a chest. Its values
 * live in attrs: [0] x of the left edge, [1] y of the feet, [2] width, [3] height, [5] attack, [7]
 * max hp, [8] hp, [11] facing (1 = left), [12] action (1 stand, 2 walk, 3 crawl, 4 hurt or lying
 * pickup, 8 dead, 13 attack or flying weapon, 17 crouch, 18 jump), [14] x speed, [15] y speed,
 * [17] gravity, [22] carried flag, [37] hit timer, [41] critical rate, [46] pet exp, [47] level,
 * [49] weapon directions.
 */
public class Actor {

	int[] attrs = new int[50];
	/**
	 * 0 runs its own behaviour; a story script sets 1 (or -1) to hold it still and harmless.
	 */
	int kind;
	GameWorld world;
	int group;
	// Animation step and its tick, and frames spent in the current action.
	int step;
	int tick;
	int timer;
	int lastX;
	int homeX;
	/**
	 * Hidden chests show from pet level 2; other hidden actors show once a script moves them.
	 */
	boolean hidden;
	/**
	 * Pairs {item, n}: n > 0 always drops n, n < 0 drops one with -n percent chance.
	 */
	short[] drops;

	public Actor(GameWorld _world, int _group) {
		world = _world;
		group = _group;
		attrs[12] = 1;
	}

	// 动画前进一步并计数当前动作的帧数
	public void update() {
		timer++;
		short[][] _steps = world.unitAnimations[group][0];

		if (++tick >= _steps[step][0]) {
			tick = 0;

			if (++step > _steps.length - 1) {
				step = 0;
			}
		}
	}
}
