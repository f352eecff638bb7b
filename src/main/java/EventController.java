/**
 * Runs the quest-step chain and the story trigger checks for the game canvas. advanceStep moves
 * stepIndex forward, opens that step (state 1), marks its place on the map and prepares
 * questKills. checkPrerequisites tests the step's required counts, and completeStep turns a
 * finished step (state 2) into state 3 and pays its reward from stepRewards. Nothing in this class
 * moves a step from state 1 to 2. checkConditions tests the stageConditions row chosen by
 * story.stage. tick, while screenState is 555, watches for a cleared stage or the player reaching
 * the exit marker that loadStage stored, and reset clears the per-run state.
 */
public final class EventController {
    /**
     * Cleared by enterSceneAtPlace when a story scene takes over and set again by reset.
     */
    boolean active = true;
    /**
     * Only reset writes this flag in the code shown, setting it to false.
     */
    boolean inArea;
    //状态索引
    short stepIndex = -1;
    /**
     * stepTable, stepStates, stepRewards and stepPlaces are all indexed by stepIndex and hold 50
     * entries each, so a new step needs a row in every one. In a row with n entries the i-th
     * required count sits at n + i + 2; for example, {0, 1, 35, 100} asks for 100 of item 35.
     */
    short[][] stepTable = {
            //[0]:任务类型，0:背包物品数量，1/3/4:收集物品数量，2:地图对象状态
            //[1]:条目数n，其后依次为n个物品id和n个所需数量
            {1, 1, 4, 1}, {0, 1, 9, 5}, {0, 1, 11, 5},
            {2, 1, 1, 2}, {0, 1, 10, 5}, {1, 1, 12, 5},
            {1, 1, 6, 5}, {1, 1, 4, 5}, {0, 1, 37, 1},
            {0, 1, 21, 1}, {0, 1, 22, 1}, {0, 1, 15, 5},
            {0, 1, 12, 5}, {0, 1, 3, 1}, {1, 1, 5, 5},
            {1, 1, 13, 5}, {0, 1, 1, 1}, {0, 1, 38, 1},
            {0, 1, 23, 1}, {0, 1, 13, 5}, {0, 1, 16, 3},
            {0, 1, 2, 1}, {1, 1, 38, 3}, {1, 1, 14, 5},
            {0, 1, 17, 5}, {1, 1, 10, 3}, {0, 1, 39, 1},
            {0, 1, 25, 1}, {0, 1, 14, 5}, {0, 1, 19, 3},
            {0, 1, 35, 100}, {0, 1, 18, 3}, {1, 1, 15, 5},
            {0, 1, 20, 2}, {1, 1, 9, 5}, {1, 1, 8, 3},
            {1, 1, 16, 3}, {0, 1, 40, 1}, {0, 1, 27, 1},
            {0, 1, 31, 9}, {0, 1, 32, 9}, {0, 1, 33, 9},
            {0, 1, 34, 9}, {0, 1, 22, 3}, {0, 1, 24, 3},
            {0, 1, 26, 3}, {0, 1, 28, 3}, {0, 1, 35, 999},
            {3, 1, 45, 2}, {4, 1, 51, 1}
    };
    //各任务状态
    //0:未触发，1:进行中，2:完成，3：领取奖励
    short[] stepStates = new short[stepTable.length];

    /**
     * 进度奖励
     * [0]:奖励类型，0:物品([1]:物品id，[2]:数量)，1:解锁武器([1]:武器对象组)
     */
    short[][] stepRewards = {
            {0, 35, 10}, {0, 35, 10}, {0, 8, 1}, {0, 41, 1}, {0, 35, 20}, {0, 1, 1},
            {0, 35, 30}, {0, 35, 30}, {0, 41, 2}, {0, 35, 50}, {1, 3, 1}, {0, 35, 50},
            {0, 35, 80}, {0, 2, 1}, {0, 35, 80}, {0, 35, 80}, {0, 35, 100},
            {0, 35, 100}, {1, 2, 1}, {0, 35, 100}, {0, 35, 100}, {0, 35, 100},
            {0, 35, 150}, {0, 35, 150}, {0, 35, 150}, {0, 35, 180}, {0, 35, 180},
            {0, 35, 180}, {0, 35, 200}, {0, 35, 200}, {0, 8, 2}, {0, 35, 200},
            {0, 35, 240}, {0, 35, 240}, {0, 35, 240}, {0, 3, 1}, {0, 35, 300},
            {0, 35, 300}, {0, 35, 300}, {0, 35, 400}, {0, 35, 400}, {0, 35, 400},
            {0, 35, 400}, {0, 35, 400}, {0, 35, 400}, {0, 35, 400}, {0, 35, 400},
            {0, 8, 5}, {0, 35, 500}, {0, 35, 500}
    };
    /**
     * 任务开始时标记的地点ID
     * 无为-1
     */
    short[] stepPlaces = {1, 2, 3, -1, 1, 3, 4, 4, 5, 5, 5, 6, 7, -1, 8, 9, -1, 10, 10, 11, 12, -1, 11, 13, 14, 14, 15, 15, 16, 17, -1, 18, 16, 17, 18, 17, 19, 20, 20, 21, 22, 23, 24, 5, 10, 15, 20, 26, 26, 27};


    /**
     * The canvas used for drawing, screen-state changes, move targets and the world that receives
     * rewards.
     */
    MainGameCanvas game;

    //剧情触发条件
    /**
     * 按顺序为
     * [0]:要求的选定地点索引
     * [1]:slotPairs中要检查任务状态的索引，无为-1
     * [2]:ruleTable中要检查地图状态的索引，无为-1
     * [3]:slotRewards中要进入的区域索引，无为-1
     * [4]:是否检查输入及主角状态，无为-1
     */
    short[][][] stageConditions = {
            {{25}, {-1}, {-1}, {-1}, {-1}},
            {{27}, {-1}, {-1}, {-1}, {-1}},
            {{27}, {-1}, {0}, {-1}, {-1}},
            {{0}, {-1}, {-1}, {-1}, {-1}},
            {{0}, {-1}, {-1}, {5}, {-1}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {-1}, {-1}, {5}, {-1}},
            {{0}, {0}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {1}, {-1}},
            {{0}, {1}, {-1}, {1}, {0}},
            {{0}, {2}, {-1}, {1}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {3}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {1}, {-1}},
            {{0}, {4}, {-1}, {1}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {5}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {1}, {-1}},
            {{0}, {6}, {-1}, {1}, {0}},
            {{0}, {-1}, {-1}, {1}, {-1}},
            {{0}, {7}, {-1}, {1}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{5}, {8}, {-1}, {-1}, {-1}},
            {{0}, {9}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {1}, {-1}},
            {{0}, {10}, {-1}, {1}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {11}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {-1}, {-1}, {2}, {-1}},
            {{0}, {12}, {-1}, {2}, {0}},
            {{0}, {-1}, {-1}, {2}, {-1}},
            {{0}, {13}, {-1}, {2}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {-1}, {-1}, {8}, {-1}},
            {{0}, {14}, {-1}, {8}, {-1}},
            {{0}, {-1}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {2}, {-1}},
            {{0}, {15}, {-1}, {2}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {16}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {2}, {-1}},
            {{0}, {17}, {-1}, {2}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{10}, {18}, {-1}, {-1}, {-1}},
            {{0}, {19}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {20}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {3}, {-1}},
            {{0}, {21}, {-1}, {3}, {0}},
            {{0}, {-1}, {-1}, {3}, {-1}},
            {{0}, {22}, {-1}, {3}, {0}},
            {{0}, {-1}, {-1}, {3}, {-1}},
            {{0}, {23}, {-1}, {3}, {0}},
            {{0}, {-1}, {-1}, {3}, {-1}},
            {{0}, {24}, {-1}, {3}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {25}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {26}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {3}, {-1}},
            {{0}, {27}, {-1}, {3}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{15}, {28}, {-1}, {-1}, {-1}},
            {{0}, {29}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {3}, {-1}},
            {{0}, {30}, {-1}, {3}, {0}},
            {{0}, {-1}, {-1}, {4}, {-1}},
            {{0}, {31}, {-1}, {4}, {0}},
            {{0}, {-1}, {-1}, {4}, {-1}},
            {{0}, {32}, {-1}, {4}, {0}},
            {{0}, {-1}, {-1}, {4}, {-1}},
            {{0}, {33}, {-1}, {4}, {0}},
            {{0}, {-1}, {-1}, {4}, {-1}},
            {{0}, {34}, {-1}, {4}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {35}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {36}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {4}, {-1}},
            {{0}, {37}, {-1}, {4}, {0}},
            {{0}, {-1}, {-1}, {4}, {-1}},
            {{0}, {38}, {-1}, {4}, {0}},
            {{0}, {-1}, {-1}, {4}, {-1}},
            {{0}, {39}, {-1}, {4}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{20}, {40}, {-1}, {-1}, {-1}},
            {{0}, {41}, {-1}, {0}, {0}},
            {{0}, {-1}, {-1}, {4}, {-1}},
            {{0}, {42}, {-1}, {4}, {0}},
            {{0}, {-1}, {-1}, {0}, {-1}},
            {{0}, {-1}, {-1}, {5}, {-1}},
            {{0}, {43}, {-1}, {5}, {0}},
            {{0}, {-1}, {-1}, {5}, {-1}},
            {{0}, {44}, {-1}, {5}, {0}},
            {{0}, {-1}, {-1}, {5}, {-1}},
            {{0}, {45}, {-1}, {5}, {0}},
            {{0}, {-1}, {-1}, {5}, {-1}},
            {{0}, {46}, {-1}, {5}, {0}},
            {{0}, {-1}, {-1}, {5}, {-1}},
            {{0}, {47}, {-1}, {5}, {0}},
            {{0}, {-1}, {-1}, {5}, {-1}},
            {{0}, {48}, {-1}, {5}, {0}},
            {{0}, {-1}, {-1}, {5}, {-1}},
            {{0}, {49}, {-1}, {5}, {0}},
            {{0}, {-1}, {-1}, {5}, {-1}},
            {{0}, {50}, {-1}, {5}, {0}},
            {{0}, {-1}, {-1}, {5}, {-1}},
            {{0}, {51}, {-1}, {5}, {0}},
            {{25}, {-1}, {-1}, {-1}, {-1}},
            {{26}, {52}, {1, 2}, {-1}, {-1}},
            {{27}, {-1}, {-1}, {-1}, {-1}},
            {{27}, {53}, {3}, {-1}, {-1}}

    };

    //任务ID和该任务要求的状态

    private short[][] requiredStepStates = {

            {0, 2}, {1, 2}, {2, 2}, {3, 2}, {4, 2},
            {5, 2}, {6, 2}, {7, 2}, {8, 1}, {8, 2},
            {9, 2}, {10, 2}, {11, 2}, {12, 2}, {13, 2},
            {14, 2}, {15, 2}, {16, 2}, {17, 1}, {17, 2},
            {18, 2}, {19, 2}, {20, 2}, {21, 2}, {22, 2},
            {23, 2}, {24, 2}, {25, 2}, {26, 1}, {26, 2},
            {27, 2}, {28, 2}, {29, 2}, {30, 2}, {31, 2},
            {32, 2}, {33, 2}, {34, 2}, {35, 2}, {36, 2},
            {37, 1}, {37, 2}, {38, 2}, {39, 2}, {40, 2},
            {41, 2}, {42, 2}, {43, 2}, {44, 2}, {45, 2},
            {46, 2}, {47, 2}, {48, 2}, {49, 2}
    };
    /**
     * 地图状态检查规则
     * [0][1]:地图对象位置，[2]:检查条数，[3]:状态下标
     * 之后依次为比较方式(0:等于，1:大于，2:小于)和比较值
     */
    private short[][] ruleTable = {
            {0, 0, 1, 12, 0, 8},
            {45, 0, 1, 12, 0, 8},
            {45, 1, 1, 12, 0, 8},
            {51, 0, 1, 12, 0, 8}
    };
    /**
     * 关卡中各区域的范围
     */
    short[][] areaRects = new short[10][4];
    /**
     * 关卡目标点
     */
    private short targetX, targetY;
    /*NPC对话*/
    String[][] messages = {
            //NPC0
            {"<0>兄弟，准备好足够的蓝色钻石！想升级武器可以随时来找我！",
                    "<0>与头目战斗的时候，要仔细观察它们出招前的准备动作以避开它们的攻击！",
                    "<0>按0键直接进背包，7键切换武器，9键查看任务。"},
            //NPC1
            {"<0>地图中隐藏着古代遗留的宝箱，当宠物升到2级学会寻宝技能后就可以发现。",
                    "<0>草莓和烤肉是冒险中常备的道具，可以用来回复体力。",
                    "<0>给我100个金币，可以帮你回复全部体力！"},
            //NPC2
            {"<0>四季岛，怪物们，都有宝箱钥匙，看运气，呱！",
                    "<0>旋风镖，攻击水里的鳄鱼，比较合适！",
                    "<0>没用的道具，可以直接在背包里，贩卖！呱！"},
            //NPC3
            {"<0>占据有利地形，灵活运用各种武器，小子你还差的远呢！",
                    "<0>宠物把敌人弄晕以后，每次攻击都能对敌人造成更大的伤害！小子你明白了吗？",
                    "<0>袋鼠很不好对付，既会耍拳击，也会让它的宝宝向人投掷东西！"},
            //NPC4
            {"<0>提米那小子真黑，坐他的船也要收钱，没钱你可哪都去不了！",
                    "<0>企鹅非常难缠，它们的攻击速度很快！要经常跳起来躲避！跑为上策！",
                    "<0>北极熊的攻击力相当高，不要轻易靠近，另外还要注意闪避它的冲击波！"},
            //NPC5
            {"<0>想要购买回复体力的食物，去旁边的货架上随便挑吧！",
                    "<0>使用彩虹糖可以增加体力上限，是冒险必不可少的道具！",
                    "<0>在大地图中选择关卡时会根据路程长短来收取船费！"},
            //商品描述
            {"草莓：回复体力20%<回>价钱："},//草莓
            {"美味烤肉：回复体力50%<回>价钱："},//烤肉
            {"彩虹糖：体力上限+25点<回>价钱："},//彩虹糖
            {"宝箱钥匙：开启古代宝箱的钥匙<回>价钱："}//宝箱钥匙
    };
    /**
     * reset puts all three back to 0.
     */
    short talkArea, promptX, promptY;
    // Set to 1 by the canvas when the current step first becomes completable (state 1 to 2).
    short questUpdated;
    /**
     * Holds one int per messages row, so there are ten slots: six NPCs and four shop descriptions.
     */
    int[] nextMessage = new int[messages.length];
    //获得物品提示的物品ID及显示计时
    short[] rewardIds = new short[3],
            rewardTimers = new short[rewardIds.length];
    /**
     * Counts frames after a stage is cleared. It starts at 100 but is refilled to 150 after each
     * clear, so later clears last 150 ticks unless reset restores 100.
     */
    private short countdown = 100;
    /**
     * countdown / 10 under integer division, so 100 shows 10 and 95 shows 9.
     */
    short displayCountdown;

    /**
     * Once set, tick skips both the monster check and the exit check until the countdown ends and
     * clears it.
     */
    boolean stageCleared;
    /**
     * Paired by index: an encounter listed in stageIds is cleared when every sprite in the
     * monsterGroups entry at the same index has attrs[12] equal to 8. For example, encounter 27
     * checks group 51.
     */
    private short[] monsterGroups = {20, 46, 19, 49, 45, 51},
            stageIds = {5, 10, 15, 20, 26, 27};

    /**
     * Only stores the canvas; the tables start filled and stepIndex starts at -1, so advanceStep
     * must run before any step method that reads stepTable.
     */
    public EventController(MainGameCanvas game) {
        this.game = game;
    }

    /**
     * 载入关卡的区域范围和目标点
     */
    public final void loadStage(Camera level) {
        // Cleared first so that a level with no kind-0 marker leaves targetX at 0, which tick
        // reads as having no exit.
        targetX = 0;
        targetY = 0;
        // With no markers, only the target is cleared; areaRects keeps the regions of the previous
        // level.
        if (level.markers != null) {
            for (int m = 0; m < level.markers.length; m++) {
                if (level.markers[m][0] == 1) {
                    // The region id in column 4 is offset by 8, so it must lie from 8 to 17 to fit
                    // the ten rows of areaRects; id 13 fills row 5. Kind 1 fills columns 0 and
                    // 1, kind 2 columns 2 and 3, and other kinds are ignored.
                    areaRects[level.markers[m][4] - 8][0] = level.markers[m][2];
                    areaRects[level.markers[m][4] - 8][1] = level.markers[m][3];
                } else if (level.markers[m][0] == 2) {
                    areaRects[level.markers[m][4] - 8][2] = level.markers[m][2];
                    areaRects[level.markers[m][4] - 8][3] = level.markers[m][3];
                } else if (level.markers[m][0] == 0) {
                    targetX = level.markers[m][2];
                    targetY = level.markers[m][3];
                }
            }
        }
    }

    /**
     * 判断触发剧情所需条件
     */
    public final boolean checkConditions(GameWorld sceneMap, MainGameCanvas game, StoryController story) {
        // Each of the five condition lists is picked by story.stage, and every list whose first
        // entry is not -1 must pass. Any failure returns false before the effect at the end. For
        // example, stage 7 needs encounterId 0, requiredStepStates[0] (step 0 in state 2), the player
        // inside region 0, and the input check.
        if (game.encounterId != stageConditions[story.stage][0][0]) {
            // encounterId must equal the first value exactly; only one place is listed per row.
            return false;
        }
        /*任务检查*/
        if (stageConditions[story.stage][1][0] != -1) {
            // A row may list several indexes, and all must hold. For example, {52} needs
            // requiredStepStates[52], which is {48, 2}: step 48 finished.
            for (int i = 0; i < stageConditions[story.stage][1].length; i++) {
                // requiredStepStates rows are {step id, required state}, so {8, 1} demands step 8 in
                // progress and {8, 2} demands it finished. Every index listed must match exactly.
                if (stepStates[requiredStepStates[stageConditions[story.stage][1][i]][0]] != requiredStepStates[stageConditions[story.stage][1][i]][1]) {
                    return false;
                }
            }
        }
        /*地图状态检查*/
        if (stageConditions[story.stage][2][0] != -1) {
            for (int i = 0; i < stageConditions[story.stage][2].length; i++) {
                // A null object at the listed position skips all of that rule's comparisons, so
                // the rule counts as passed.
                if (sceneMap.spriteGroups[ruleTable[stageConditions[story.stage][2][i]][0]][ruleTable[stageConditions[story.stage][2][i]][1]] != null) {
                    for (int j = 0; j < ruleTable[stageConditions[story.stage][2][i]][2]; j++) {
                        // The comparison code sits at offset 3 + count + j and the compared value
                        // at 3 + 2 * count + j. For row {0, 0, 1, 12, 0, 8} these are index 4 (0,
                        // equals) and index 5 (8), so the rule passes only when attrs[12] of
                        // spriteGroups[0][0] is 8.
                        switch (ruleTable[stageConditions[story.stage][2][i]][j + 3 + ruleTable[stageConditions[story.stage][2][i]][2]]) {
                            case 0:
                                // Case 0 fails unless the attribute equals the stored value.
                                if (sceneMap.spriteGroups[ruleTable[stageConditions[story.stage][2][i]][0]][ruleTable[stageConditions[story.stage][2][i]][1]].attrs[ruleTable[stageConditions[story.stage][2][i]][3] + j]
                                        != ruleTable[stageConditions[story.stage][2][i]][j + 3 + (ruleTable[stageConditions[story.stage][2][i]][2] << 1)]) {
                                    return false;
                                }
                                break;
                            case 1:
                                // Case 1 fails when the attribute is at or below the value, so it
                                // must be strictly greater.
                                if (sceneMap.spriteGroups[ruleTable[stageConditions[story.stage][2][i]][0]][ruleTable[stageConditions[story.stage][2][i]][1]].attrs[ruleTable[stageConditions[story.stage][2][i]][3] + j]
                                        <= ruleTable[stageConditions[story.stage][2][i]][j + 3 + (ruleTable[stageConditions[story.stage][2][i]][2] << 1)]) {
                                    return false;
                                }
                                break;
                            case 2:
                                // Case 2 needs the attribute to be strictly smaller. Any other
                                // code matches no case and passes.
                                if (sceneMap.spriteGroups[ruleTable[stageConditions[story.stage][2][i]][0]][ruleTable[stageConditions[story.stage][2][i]][1]].attrs[ruleTable[stageConditions[story.stage][2][i]][3] + j]
                                        >= ruleTable[stageConditions[story.stage][2][i]][j + 3 + (ruleTable[stageConditions[story.stage][2][i]][2] << 1)]) {
                                    return false;
                                }
                                break;
                        }
                    }
                }
            }
        }
        /*判断是否进入指定区域 */
        if (stageConditions[story.stage][3][0] != -1) {
            // The region is tested against the player object, spriteGroups[0][0], using the
            // corners loadStage stored in areaRects.
            if (!isInRect(sceneMap.spriteGroups[0][0],
                    areaRects[stageConditions[story.stage][3][0]][0],
                    areaRects[stageConditions[story.stage][3][0]][1],
                    areaRects[stageConditions[story.stage][3][0]][2],
                    areaRects[stageConditions[story.stage][3][0]][3])) {
                return false;
            }
        }
        /*检查输入状态及主角状态*/
        if (stageConditions[story.stage][4][0] != -1) {
            // The trigger needs a fresh press of the key mask 327712, and it also fails while the
            // player's attrs[12] is any of 4, 5, 18, 20 or 21.
            if (!Input.wasPressed(327712) || sceneMap.spriteGroups[0][0].attrs[12] == 4 || sceneMap.spriteGroups[0][0].attrs[12] == 5 || sceneMap.spriteGroups[0][0].attrs[12] == 18 || sceneMap.spriteGroups[0][0].attrs[12] == 20 || sceneMap.spriteGroups[0][0].attrs[12] == 21) {
                return false;
            }
        }
        // Reached only when every check passed. The player is given action 1 unless attrs[12] is
        // already 8, so a passing check also changes the player's action.
        if (sceneMap.spriteGroups[0][0].attrs[12] != 8) {
            sceneMap.setAction(sceneMap.spriteGroups[0][0], 1, 0, 0, 0, 0, -1);
        }
        // The row {{26}, {52}, {1, 2}, {-1}, {-1}} returns true with encounterId 26, step 48 in
        // state 2, and objects 45/0 and 45/1 both having attrs[12] equal to 8.
        return true;
    }

    /**
     * Does nothing outside screenState 555.
     */
    public final void tick(GameWorld sceneMap) {
        // All other screen states leave the flags and the countdown untouched.
        if (game.screenState == 555) {
            //关卡完成判断
            if (!stageCleared) {
                // Only the first stage id that matches is examined, and the loop breaks after it
                // whether or not the stage is cleared.
                for (int i = 0; i < stageIds.length; i++) {
                    if (game.encounterId == stageIds[i]) {
                        boolean allDead = true;
                        // An empty group leaves allDead true, so that stage clears at once.
                        for (int j = 0; j < sceneMap.spriteGroups[monsterGroups[i]].length; j++) {
                            if (sceneMap.spriteGroups[monsterGroups[i]][j].attrs[12] != 8) {
                                allDead = false;
                                break;
                            }
                        }
                        if (allDead) {
                            stageCleared = true;
                        }
                        break;
                    }
                }
                /*判断是否进入指定区域 */
                if (targetX != 0) {
                    // The player's right edge (x plus width) must reach targetX, and y must fall
                    // between targetY - 64 and targetY plus the player's height. For example, with
                    // targetY 300 and height 40, y must be 236 to 340.
                    if (sceneMap.spriteGroups[0][0].attrs[0] + sceneMap.spriteGroups[0][0].attrs[2] >= targetX
                            && sceneMap.spriteGroups[0][0].attrs[1] >= targetY - 64
                            && sceneMap.spriteGroups[0][0].attrs[1] <= targetY + sceneMap.spriteGroups[0][0].attrs[3]) {//判断范围
                        // This excluded set differs from the one in checkConditions: it adds 7 and
                        // leaves out none of the others.
                        if (sceneMap.spriteGroups[0][0].attrs[12] != 4
                                && sceneMap.spriteGroups[0][0].attrs[12] != 5
                                && sceneMap.spriteGroups[0][0].attrs[12] != 18
                                && sceneMap.spriteGroups[0][0].attrs[12] != 7
                                && sceneMap.spriteGroups[0][0].attrs[12] != 21
                                && sceneMap.spriteGroups[0][0].attrs[12] != 20) {
                            // The screen switches to 1010 whenever the player is inside the target
                            // range; the intro text is only added on top when it has not been
                            // seen.
                            game.screenState = 1010;
                            // introSeen is read here but not written, so this branch repeats on
                            // each entry until another part of the game marks the intro seen.
                            if (game.story.introSeen[game.story.introRow] == 0) {
                                game.slideTargetEncounter = game.story.introPlaces[game.story.introRow];
                                game.slideReturnState = 3333;
                                // Wraps the intro text for the current row and column at width
                                // 200.
                                game.wrapText(game.story.introTexts[game.story.introRow][game.story.introCol], 200);
                            }
                        }
                    }
                }
            }
            if (stageCleared) {
                // Updated before the decrement, so the value shown lags by one tick.
                displayCountdown = (short) (countdown / 10);
                // Pre-decrement: with countdown 100, the 100th tick of the cleared stage reaches 0
                // and switches the screen to 999.
                if (--countdown <= 0) {//结束关卡
                    countdown = 150;
                    game.screenState = 999;
                    // Clearing the flag lets the next stage run its checks again.
                    stageCleared = false;
                }
            }

        }
    }

    /**
     * 判断区域重叠
     */
    public static boolean isInRect(Actor cell, int left, int top, int right, int bottom) {
        // Edges are inclusive. The third and fourth arguments are compared as coordinates, not
        // added to the first two, which matches how areaRects stores both corners of a region.
        if ((cell.attrs[0] + cell.attrs[2] >= left)//右侧越过left
                && (cell.attrs[0] <= right)//左侧在right左侧
                && (cell.attrs[1] - cell.attrs[3] <= bottom)//下侧在bottom以上
                && ((cell.attrs[1]) >= top)) {//上侧在top以下
            // For example, an object at x 10 with width 20 reaches 30, so it passes a left edge of
            // 25 but fails for left 31.
            return true;
        }
        return false;
    }

    /**
     * 当前选定地点为剧情场景时进入该剧情
     */
    public final void enterSceneAtPlace(MainGameCanvas game, StoryController story) {
        // Only the first scene whose map id equals encounterId is entered; with no match nothing
        // changes.
        for (int i = 0; i < story.sceneMapIds.length; i++) {
            if (game.encounterId == story.sceneMapIds[i]) {
                // Moves to screenState 888 and marks that scene as started (state 1).
                game.screenState = 888;
                story.sceneIndex = (short) i;
                story.sceneStates[story.sceneIndex] = 1;
                // Stays false until reset sets it back to true.
                active = false;
                // The slide target comes from the scene's place id, which is looked up by the same
                // index i.
                game.slideTargetEncounter = game.story.scenePlaceIds[i];
                return;
            }
        }
    }

    /**
     * 检查当前任务要求的物品数量，类型1，3，4检查收集到的物品数量
     */
    public final boolean checkPrerequisites(GameWorld sceneMap) {
        // Requires stepIndex from 0 to 49, so it can only follow an advanceStep. For type 0, {0,
        // 1, 9, 5} passes when inventory[9] is at least 5.
        if (stepTable[stepIndex][0] == 0) {
            //背包中的物品
            for (int i = 0; i < stepTable[stepIndex][1]; i++) {
                // Each listed item must meet its own count; one short item fails the whole step.
                if (sceneMap.inventory[stepTable[stepIndex][i + 2]] < stepTable[stepIndex][stepTable[stepIndex][1] + i + 2]) {
                    return false;
                }
            }
        } else if (stepTable[stepIndex][0] == 1
                || stepTable[stepIndex][0] == 3
                || stepTable[stepIndex][0] == 4) {
            for (int i = 0; i < stepTable[stepIndex][1]; i++) {
                // Collected counts are read from questKills in row order, which advanceStep
                // filled with the step's ids. questKills has three rows, so these steps can list
                // at most three items.
                if (sceneMap.questKills[i][1] < stepTable[stepIndex][stepTable[stepIndex][1] + i + 2]) {
                    return false;
                }
            }
        } else if (stepTable[stepIndex][0] == 2) {
            //地图中的对象
            if (sceneMap.spriteGroups[stepTable[stepIndex][2]][0].attrs[47] < stepTable[stepIndex][3]) {
                return false;
            }
        }
        // Reached with every count met, or with a type that has no check.
        return true;
    }

    public final void completeStep(GameWorld sceneMap) {
        // Only a step in state 2 is paid, and it moves to 3, so repeated calls give the reward
        // once.
        if (stepStates[stepIndex] == 2) {
            stepStates[stepIndex] = 3;
            // Clears the current move target before the reward is handed out.
            game.hasTarget = 0;
            game.setMoveTarget(0, -1, -1);
            //给予奖励
            if (stepRewards[stepIndex][0] == 0) {
                // Type 0 gives an item through the world; for example, reward row 30 {0, 8, 2}
                // gives 2 of item 8.
                game.world.give(stepRewards[stepIndex][1],
                        stepRewards[stepIndex][2]);
            }
            //解锁武器
            else if (stepRewards[stepIndex][0] == 1) {
                // Type 1 sets attrs[47] to 1 on every sprite in the listed group; row 10 {1, 3, 1}
                // does this for group 3. Unit stats are then recomputed.
                for (int i = 0; i < game.world.spriteGroups[stepRewards[stepIndex][1]].length; i++) {
                    game.world.spriteGroups[stepRewards[stepIndex][1]][i].attrs[47] = 1;
                }
                game.updateUnitStats();
            }
            // Only the row's first item id and count are taken out of the pack.
            if (stepTable[stepIndex][0] == 0 &&
                    stepIndex != 13 &&
                    stepTable[stepIndex][2] < 37 && stepTable[stepIndex][2] != 2) {
                // The reward is given before the items are removed. Step 30 {0, 1, 35, 100}
                // removes 100 of item 35. Step 8 needs item 37, so it keeps that item, and items
                // with id 2 are never removed.
                game.layers.removeItem(stepTable[stepIndex][2], stepTable[stepIndex][3]);
            }
            //重置待收集物品区域
            sceneMap.questKills = new short[3][2];
            // Every step except 47 asks the story to save when the stage ends.
            if (stepIndex != 47) {
                game.story.saveAtStageEnd = true;
            }
        }
    }

    public final void advanceStep(GameWorld sceneMap) {
        // Steps are taken strictly in order; there is no way to jump ahead.
        stepIndex++;
        if (stepIndex > stepStates.length - 1) {
            // Clamps at 49. Later calls stay on step 49, and because its state is no longer 0 they
            // open nothing new.
            stepIndex = (short) (stepStates.length - 1);
        }
        if (stepStates[stepIndex] == 0) {
            stepStates[stepIndex] = 1;
            // The first argument is the new state 1, so every opened step sets move target mode 1.
            game.setMoveTarget(stepStates[stepIndex], -1, -1);
            if (stepTable[stepIndex][0] == 1
                    || stepTable[stepIndex][0] == 3
                    || stepTable[stepIndex][0] == 4) {
                // The previous questKills is replaced, so collected counts start at zero for
                // every new collection step.
                sceneMap.questKills = new short[3][2];
                for (int i = 0; i < stepTable[stepIndex][1]; i++) {
                    // Only the id column is filled; the count column stays 0 until collection
                    // raises it.
                    sceneMap.questKills[i][0] = stepTable[stepIndex][i + 2];
                }
            }
            //指定需要高亮的地点
            if (stepPlaces[stepIndex] != -1) {
                // Places are indexes into nodeUnlocked. For example, step 0 marks place 1, and
                // steps with -1 mark nothing.
                game.nodeUnlocked[stepPlaces[stepIndex]] = 1;
            }
        }
        if (stepIndex == 13) {
            // This runs whenever the increment lands on 13, whether or not that step was just
            // opened.
            sceneMap.inventory[35] += 999;
        }
    }

    /*绘制当前任务进度*/
    public final void drawStepInfo(GameWorld sceneMap) {
        // Shown only for open or finished steps below index 48, so steps 48 and 49 (types 3 and 4)
        // never draw progress.
        if (stepIndex >= 0 && (stepStates[stepIndex] == 1 || stepStates[stepIndex] == 2) && stepIndex < 48) {
            if (stepTable[stepIndex][0] == 0) {
                for (int i = 0; i < stepTable[stepIndex][1]; i++) {
                    // Type 0 rows draw the item icon and the inventory count over the required
                    // count, stacked 30 pixels apart from y 60.
                    game.world.drawItemIcon(stepTable[stepIndex][i + 2], 185, 60 + i * 30, 36);
                    game.drawText(
                            sceneMap.inventory[stepTable[stepIndex][i + 2]] + "/" + stepTable[stepIndex][stepTable[stepIndex][1] + i + 2],
                            240,
                            60 + i * 30,
                            0xffffff, 0x0F36DB, 40);
                }
            } else if (stepTable[stepIndex][0] == 1) {
                for (int i = 0; i < stepTable[stepIndex][1]; i++) {
                    // Type 1 rows take the enemy icon from the id stored in questKills, not from
                    // stepTable.
                    game.drawImage(game.layers.enemyIcons[sceneMap.questKills[i][0]], 190, 60 + i * 30, 36, 0, 0);
                    game.drawText(
                            " " + sceneMap.questKills[i][1] + "/" + stepTable[stepIndex][stepTable[stepIndex][1] + i + 2],
                            240,
                            60 + i * 30, 0xffffff, 0x0F36DB, 40);
                }
            }
            if (stepStates[stepIndex] == 2) {
                // The finished prompt appears only when encounterId is above 0.
                if (game.encounterId > 0) {
                    game.drawText("任务完成左键菜单回码头",
                            120,
                            80, 0xffffff, 0x0F36DB, 17);
                }
            }
        }

    }

    /*退出地图、返回地图、重开时重置一些数据*/
    public final void reset() {
        // Restores the state set at construction so the next run starts before step 0.
        active = true;
        stepIndex = -1;
        targetX = 0;
        targetY = 0;
        talkArea = 0;
        countdown = 100;
        displayCountdown = 0;
        stageCleared = false;
        // A fresh array puts every step back to state 0. rewardIds and areaRects keep their
        // contents.
        stepStates = new short[stepTable.length];
        inArea = false;
        promptX = 0;
        promptY = 0;
    }

    public final void updateRewardTimers() {
        // Each slot with a non-zero id advances by one per call. Because 0 marks an empty slot,
        // item 0 can never be shown.
        for (int i = 0; i < rewardIds.length; i++) {
            if (rewardIds[i] != 0) {
                rewardTimers[i]++;
                // A message lasts 30 calls before its slot is freed: the timer goes 1 to 30, then
                // resets together with the id.
                if (rewardTimers[i] >= 30) {
                    rewardTimers[i] = 0;
                    rewardIds[i] = 0;
                }
            }
        }
    }


    public final void drawRewardMessages() {
        // Slots are drawn in array order at x 240. Each line sits one font height plus 5 pixels
        // below the last, starting at y 240, so empty slots leave gaps.
        for (int i = 0; i < rewardIds.length; i++) {
            if (rewardIds[i] != 0) {
                game.drawText("获得" + game.layers.itemDescriptions[rewardIds[i]],
                        240,
                        240 + (game.font.getHeight() + 5) * i, 0xffffff, 0x0F36DB, 40);
            }
        }
    }

}
