/*
 * Holds the in-game menu layer: the text and price tables, the pack's item list, and the UI panels
 * loaded from /UiData. For each frame, draw paints one panel and handleInput routes that panel's
 * keys, mostly by changing canvas.screenState, canvas.setStage and the shared selections array.
 * The pack list in inventory only holds the order of item ids, while the counts live in
 * canvas.world.inventory. addItem and removeItem keep the two in step, so item counts should
 * change only through them. loadImages and loadPanels must run before the matching panels are
 * drawn. showQuest, showShopList, showWeaponStats and the setLabelText calls fill a panel's labels
 * before it is shown, and the message screens chain steps through smsStep until a send result or a
 * free grant finishes them.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu
{

    /**
     * Set once by the constructor. Every method reaches the world, event, story, music and drawing
     * helpers through it, so the menu has no state of its own for units, gold or stages.
     */
    MainGameCanvas canvas;
    /**
     * 1 when a screen was opened through a right-menu command in state 1124, 0 when it was opened
     * straight from the game screen. The close keys of the mission view, pack, buy panel and form0
     * read it to return to 1124 or 1125 instead of state 555, and a finished purchase uses it to
     * choose sub-stage 3 or 0.
     */
    private short fromMenu;
    /**
     * Parallel to questTitles and questGivers: showQuest indexes all three by the current quest
     * number.
     */
    private String[] questDescriptions = {"\u8fdb\u5165\u6625\u4e4b\u5c9b\u7684\u82b1\u56ed\u957f\u5eca\uff0c\u6d88\u706d1\u53ea\u74e2\u866b",
            "\u524d\u5f80\u6606\u866b\u6816\u606f\u5730\uff0c\u6536\u96c65\u6839\u5c0f\u871c\u8702\u7684\u8702\u523a\u5e76\u4ea4\u7ed9\u8774\u8776\u4ed9\u5b50",
            "\u53bb\u8346\u68d8\u4e4b\u8def\u6536\u96c65\u4e2a\u9c9c\u82b1\u8611\u83c7\u602a\u5934\u4e0a\u4f69\u6234\u7684\u9c9c\u82b1\u9970\u54c1",
            "\u5c06\u6240\u6301\u6b66\u5668\u5347\u7ea7\u52302\u7ea7",
            "\u82b1\u56ed\u957f\u5eca\u7684\u74e2\u866b\u5f88\u7f8e\u4e3d\uff0c\u9700\u89815\u4e2a\u7fc5\u8180\u88c5\u9970\u8863\u670d",
            "\u53bb\u8346\u68d8\u4e4b\u8def\u6d88\u706d5\u53ea\u9c9c\u82b1\u8611\u83c7\u602a\uff0c\u5c06\u963b\u788d\u524d\u8fdb\u7684\u969c\u788d\u626b\u6e05",
            "\u53bb\u82b1\u6d77\u6d88\u706d5\u53ea\u559c\u6b22\u8707\u4eba\u7684\u5c0f\u871c\u8702",
            "\u74e2\u866b\u4eec\u628a\u6211\u79cd\u7684\u94c3\u5170\u82b1\u54ac\u5f97\u5343\u75ae\u767e\u5b54\uff0c\u53bb\u82b1\u6d77\u6d88\u706d5\u53ea\u74e2\u866b",
            "\u51fb\u8d25\u5de8\u4eba\u5e84\u56ed\u91cc\u7684\u7eff\u5de8\u4eba\uff0c\u53d6\u5f97\u56db\u5b63\u795e\u5668-\u6625\u4e4b\u53f6\u82bd",
            "\u51fb\u8d25\u5de8\u4eba\u5e84\u56ed\u91cc\u7684\u7eff\u5de8\u4eba\uff0c\u53d6\u5f971\u6761\u72fc\u7259\u9879\u94fe\u4ea4\u7ed9\u8774\u8776\u4ed9\u5b50",
            "\u53d6\u5f971\u6839\u7eff\u5de8\u4eba\u7684\u602a\u529b\u9aa8\u68d2\uff0c\u7528\u6765\u52a0\u5de5\u65b0\u7684\u6b66\u5668",
            "\u86e4\u87c6\u773c\u7403\u662f\u6cbb\u7597\u773c\u75c5\u7684\u826f\u836f\uff0c\u53bb\u5bc6\u6797\u6e56\u7554\u6536\u96c65\u4e2a\u86e4\u87c6\u773c\u7403",
            "\u53bb\u8ff7\u5931\u4e1b\u6797\u6536\u96c65\u4e2a\u661f\u661f\u8611\u83c7\u602a\u5934\u4e0a\u4f69\u6234\u7684\u661f\u661f\u9970\u54c1",
            "\u63d0\u7c73\u8239\u957f\u5356\u7684\u5f69\u8679\u7cd6\u5403\u6389\u540e\u53ef\u63d0\u9ad8\u4f53\u529b\u4e0a\u9650\uff0c\u5feb\u53bb\u4e701\u6839\u56de\u6765",
            "\u53bb\u9cc4\u9c7c\u6e56\u6559\u8bad\u4e00\u4e0b\u5632\u7b11\u5927\u773c\u86d9\u957f\u5f97\u4e11\u7684\u765e\u86e4\u87c6\u4eec",
            "\u53bb\u9057\u5fd8\u6cbc\u6cfd\u89e3\u51b3\u63895\u4e2a\u661f\u661f\u8611\u83c7\u602a",
            "\u63d0\u7c73\u8239\u957f\u5356\u7684\u8349\u8393\u5f88\u597d\u5403\uff0c\u9700\u89811\u9897\u8349\u8393\uff0c\u8c22\u8c22",
            "\u51fb\u8d25\u5927\u6c34\u6f6d\u91cc\u7684\u706b\u7130\u5de8\u4eba\uff0c\u53d6\u5f97\u56db\u5b63\u795e\u5668-\u590f\u4e4b\u6e05\u6cc9",
            "\u51fb\u8d25\u5927\u6c34\u6f6d\u91cc\u7684\u706b\u7130\u5de8\u4eba\uff0c\u53d6\u5f971\u53ea\u767d\u94f6\u4e4b\u89d2\u7528\u6765\u52a0\u5de5\u65b0\u7684\u6b66\u5668",
            "\u53bb\u79cb\u98ce\u5e73\u539f\u6536\u96c65\u4e2a\u6a31\u6843\u8611\u83c7\u602a\u5934\u4e0a\u4f69\u6234\u7684\u6a31\u6843\u9970\u54c1",
            "\u53bb\u6d88\u706d\u91d1\u8272\u539f\u91ce\u7684\u62f3\u51fb\u888b\u9f20\uff0c\u6536\u96c63\u53ea\u62f3\u51fb\u624b\u5957",
            "\u5f88\u6000\u5ff5\u63d0\u7c73\u8239\u957f\u5356\u7684\u7f8e\u5473\u70e4\u8089\uff0c\u53ea\u9700\u89811\u4e32\uff0c\u5feb\u53bb\u5feb\u56de",
            "\u53bb\u79cb\u98ce\u5e73\u539f\u6d88\u706d3\u53ea\u7834\u574f\u5e84\u7a3c\u7684\u9f39\u9f20",
            "\u53bb\u84b2\u516c\u82f1\u5c0f\u5f84\u6d88\u706d5\u4e2a\u6a31\u6843\u8611\u83c7\u602a",
            "\u53bb\u718a\u8c37\u6536\u96c65\u4e2a\u68d5\u718a\u7684\u718a\u638c",
            "\u6d88\u706d3\u53ea\u5728\u718a\u8c37\u62e6\u8def\u79f0\u9738\u7684\u62f3\u51fb\u888b\u9f20",
            "\u51fb\u8d25\u5973\u738b\u8702\u5de2\u7a74\u7684\u8702\u540e\uff0c\u53d6\u5f97\u56db\u5b63\u795e\u5668-\u79cb\u4e4b\u679c\u5b9e(\u63a8\u8350\u4f7f\u7528\u72fc\u7259\u9556)",
            "\u51fb\u8d25\u5973\u738b\u8702\u5de2\u7a74\u7684\u8702\u540e\uff0c\u53d6\u5f971\u74f6\u8702\u738b\u6d46\u4ea4\u7ed9\u7a3b\u8349\u4eba(\u63a8\u8350\u4f7f\u7528\u72fc\u7259\u9556)",
            "\u53bb\u96f6\u5ea6\u96ea\u539f\u6536\u96c65\u4e2a\u96ea\u82b1\u8611\u83c7\u602a\u5934\u4e0a\u4f69\u6234\u7684\u96ea\u82b1\u9970\u54c1",
            "\u4ece\u6781\u5bd2\u51b0\u5ddd\u7684\u6d77\u72ee\u90a3\u6536\u96c63\u4e2a\u6d77\u72ee\u7403",
            "\u5c06100\u91d1\u5e01\u8d60\u9001\u7ed9\u96ea\u7cbe\u7075",
            "\u53bb\u4f01\u9e45\u4e50\u56ed\u6536\u96c63\u6761\u4f01\u9e45\u56f4\u5dfe",
            "\u6d88\u706d5\u4e2a\u9a7b\u624e\u5728\u96f6\u5ea6\u96ea\u539f\u7684\u96ea\u82b1\u8611\u83c7\u602a",
            "\u5728\u6781\u5bd2\u51b0\u5ddd\u7684\u5317\u6781\u718a\u90a3\u91cc\u6536\u96c62\u5757\u7cbe\u81f4\u7684\u718a\u76ae",
            "\u53bb\u4f01\u9e45\u4e50\u56ed\u6559\u8bad\u4e00\u4e0b\u603b\u662f\u6b3a\u8d1f\u96ea\u7cbe\u7075\u7684\u4f01\u9e45\u4eec",
            "\u53bb\u6781\u5bd2\u51b0\u5ddd\u6d88\u706d3\u53ea\u5317\u6781\u718a",
            "\u53bb\u51b0\u5c01\u5ce1\u8c37\u6d88\u706d3\u53ea\u559c\u6b22\u7528\u7403\u4f24\u5bb3\u522b\u4eba\u7684\u6d77\u72ee",
            "\u51fb\u8d25\u51b0\u9f99\u6d1e\u7a74\u91cc\u7684\u90aa\u6076\u51b0\u9f99\uff0c\u53d6\u5f97\u56db\u5b63\u795e\u5668-\u51ac\u4e4b\u7ed3\u6676(\u63a8\u8350\u4f7f\u7528\u72fc\u7259\u9556)",
            "\u51fb\u8d25\u51b0\u9f99\u6d1e\u7a74\u91cc\u7684\u90aa\u6076\u51b0\u9f99\uff0c\u53d6\u5f971\u4e2a\u51b0\u9f99\u4e4b\u7ffc\u4ea4\u7ed9\u96ea\u7cbe\u7075(\u63a8\u8350\u4f7f\u7528\u72fc\u7259\u9556)",
            "\u53bb\u795e\u79d8\u82b1\u4e1b\u6536\u96c69\u6735\u73ab\u7470\u82b1\u5e76\u4ea4\u7ed9\u63d0\u7c73\u8239\u957f",
            "\u53bb\u795e\u79d8\u6e56\u6536\u96c69\u9897\u9cc4\u9c7c\u7259\u5e76\u4ea4\u7ed9\u63d0\u7c73\u8239\u957f",
            "\u53bb\u795e\u79d8\u539f\u91ce\u6536\u96c69\u4e2a\u91d1\u8272\u5357\u74dc\u5e76\u4ea4\u7ed9\u63d0\u7c73\u8239\u957f",
            "\u53bb\u795e\u79d8\u51b0\u7a9f\u6536\u96c69\u9897\u51b0\u9f99\u4e4b\u6cea\u5e76\u4ea4\u7ed9\u63d0\u7c73\u8239\u957f",
            "\u53bb\u5de8\u4eba\u5e84\u56ed\u53d6\u5f973\u6839\u602a\u529b\u9aa8\u68d2\u5e76\u4ea4\u7ed9\u63d0\u7c73\u8239\u957f",
            "\u53bb\u5927\u6c34\u6f6d\u53d6\u5f973\u4e2a\u706b\u7130\u81c2\u73af\u5e76\u4ea4\u7ed9\u63d0\u7c73\u8239\u957f",
            "\u53bb\u5973\u738b\u8702\u5de2\u7a74\u53d6\u5f973\u9876\u5973\u738b\u8702\u7687\u51a0\u5e76\u4ea4\u7ed9\u63d0\u7c73\u8239\u957f(\u63a8\u8350\u4f7f\u7528\u72fc\u7259\u9556)",
            "\u53bb\u51b0\u9f99\u6d1e\u7a74\u53d6\u5f973\u9897\u51b0\u9f99\u4e4b\u5fc3\u5e76\u4ea4\u7ed9\u63d0\u7c73\u8239\u957f(\u63a8\u8350\u4f7f\u7528\u72fc\u7259\u9556)",
            "\u4ea4\u7ed9\u63d0\u7c73\u8239\u957f999\u4e2a\u91d1\u5e01\u4f5c\u4e3a\u8239\u53ea\u7684\u4fee\u7406\u8d39\u7528",
            "\u51fb\u8d25\u88ad\u51fb\u8239\u53ea\u7684\u7ae0\u9c7c\u89e6\u624b",
            "\u51fb\u8d25\u88ad\u51fb\u8239\u53ea\u7684\u6d77\u76d7\u7ae0\u9c7c"};

    /**
     * Shown in missionLookPanel's label57 by showQuest. It must keep the same order and length as
     * questDescriptions and questGivers, because all three are read with the same step index.
     */
    private String[] questTitles = {"\u5411\u6625\u4e4b\u5c9b\u524d\u8fdb", "\u6625\u4e4b\u53f6\u82bd\u7684\u4e0b\u843d",
            "\u8346\u68d8\u4e1b\u4e2d\u7684\u9c9c\u82b1", "\u6b66\u5668\u5347\u7ea7", "\u7f8e\u4e3d\u7fc5\u8180",
            "\u626b\u6e05\u9053\u8def", "\u8707\u4eba\u7684\u871c\u8702", "\u62ef\u6551\u7f8e\u4e3d\u7684\u82b1\u6735",
            "\u6625\u4e4b\u53f6\u82bd\u5b88\u62a4\u8005", "\u72fc\u7259\u9879\u94fe", "\u65b0\u7684\u6b66\u5668",
            "\u6cbb\u773c\u826f\u836f", "\u95ea\u4eae\u4e4b\u661f", "\u5f3a\u5065\u7684\u4f53\u9b44",
            "\u4e94\u5341\u6b65\u7b11\u767e\u6b65", "\u7a7f\u8d8a\u6cbc\u6cfd", "\u89e3\u998b",
            "\u5927\u6c34\u6f6d\u4e2d\u7684\u5de8\u5f71", "\u7ee7\u627f\u5144\u5f1f\u7684\u610f\u5fd7",
            "\u91d1\u9ec4\u8272\u7684\u79cb\u5929", "\u6b66\u88c5\u8d77\u6765", "\u9999\u55b7\u55b7\u70e4\u8089",
            "\u5e84\u7a3c\u7834\u574f\u8005", "\u84b2\u516c\u82f1\u5c0f\u5f84", "\u6536\u85cf\u5bb6",
            "\u5ce1\u8c37\u4e2d\u7684\u8def\u9738", "\u52c7\u95ef\u5973\u738b\u8702\u5de2\u7a74",
            "\u7f8e\u5473\u8702\u738b\u6d46", "\u51ac\u5929\u7684\u827a\u672f\u54c1", "\u5a31\u4e50\u5de5\u5177",
            "\u6211\u9700\u8981\u91d1\u5e01", "\u7231\u7f8e\u5fc3\u5207", "\u96ea\u8272\u4e16\u754c\u7684\u54e8\u5175",
            "\u5fa1\u5bd2\u6750\u6599", "\u5c0f\u5fc3\u4f01\u9e45", "\u96ea\u8272\u4e16\u754c\u7684\u738b\u8005",
            "\u8c03\u76ae\u7684\u6363\u86cb\u9b3c", "\u51ac\u4e4b\u5c9b\u7684\u9738\u4e3b",
            "\u68a6\u60f3\u7684\u7fc5\u8180", "\u7231\u60c5\u7684\u8c61\u5f81", "\u73cd\u8d35\u7684\u6536\u85cf\u54c1",
            "\u91d1\u8272\u7684\u8bf1\u60d1", "\u6602\u8d35\u7684\u793c\u7269", "\u72c2\u66b4\u4e4b\u529b",
            "\u547d\u8fd0\u4e4b\u706b", "\u738b\u8005\u4e4b\u51a0", "\u6c38\u6052\u4e4b\u5fc3",
            "\u4fee\u7406\u8d39\u7528", "\u547d\u8fd0\u7684\u8003\u9a8c", "\u56de\u5bb6"};

    /**
     * Shown in missionLookPanel's label59 by showQuest. Entries repeat because one name can appear
     * for many steps, but the array still needs one entry per quest step.
     */
    private String[] questGivers = {"\u963f\u5f53", "\u8774\u8776\u4ed9\u5b50", "\u8774\u8776\u4ed9\u5b50", "\u963f\u5f53",
            "\u8774\u8776\u4ed9\u5b50", "\u963f\u5f53", "\u8774\u8776\u4ed9\u5b50", "\u8774\u8776\u4ed9\u5b50",
            "\u963f\u5f53", "\u8774\u8776\u4ed9\u5b50", "\u963f\u5f53", "\u5927\u773c\u86d9", "\u5927\u773c\u86d9",
            "\u963f\u5f53", "\u5927\u773c\u86d9", "\u963f\u5f53", "\u5927\u773c\u86d9", "\u963f\u5f53", "\u963f\u5f53",
            "\u7a3b\u8349\u4eba", "\u7a3b\u8349\u4eba", "\u7a3b\u8349\u4eba", "\u7a3b\u8349\u4eba", "\u963f\u5f53",
            "\u963f\u5f53", "\u7a3b\u8349\u4eba", "\u963f\u5f53", "\u7a3b\u8349\u4eba", "\u96ea\u7cbe\u7075",
            "\u96ea\u7cbe\u7075", "\u96ea\u7cbe\u7075", "\u96ea\u7cbe\u7075", "\u963f\u5f53", "\u963f\u5f53",
            "\u96ea\u7cbe\u7075", "\u96ea\u7cbe\u7075", "\u96ea\u7cbe\u7075", "\u963f\u5f53", "\u96ea\u7cbe\u7075",
            "\u63d0\u7c73", "\u63d0\u7c73", "\u63d0\u7c73", "\u63d0\u7c73", "\u63d0\u7c73", "\u63d0\u7c73",
            "\u63d0\u7c73", "\u63d0\u7c73", "\u63d0\u7c73", "\u963f\u5f53", "\u963f\u5f53"};

    /**
     * Indexed by canvas.events.stepTable[...][2] when a quest target is of kind 1.
     */
    Image enemyIcons[];

    /**
     * Indexed by column 0 of a portraitTable row. loadImages does not fill it, so it must be
     * non-null before npcLogPanel draws a portrait in state 777 or 6666.
     */
    Image portraitImages[];
    /**
     * Each row holds the portraitImages index, the side (0 draws at x 0, 1 at x 240), and two values
     * passed on to drawImage. Dialogue lines pick a row through lineSpeakers, and state 6666 picks
     * row npcIndex + 1.
     */
    private short portraitTable[][] = {{0, 1, 0, 15}, {1, 0, 0, 1}, {2, 0, 0, 0}, {3, 0, 0, 0}, {4, 0, 0, 0}, {5, 0, 0, 3},
            {6, 0, 0, 4}, {7, 0, 0, 1}, {8, 0, 0, 1}, {9, 0, 0, 14}, {10, 0, 0, 4}, {11, 0, 0, 1}};
    /**
     * Has twelve entries, the same count as portraitTable has rows.
     */
    String speakerNames[] = {"\u963f\u7fd4", "\u963f\u5f53", "\u8774\u8776\u4ed9\u5b50", "\u5927\u773c\u86d9",
            "\u7a3b\u8349\u4eba", "\u96ea\u7cbe\u7075", "\u63d0\u7c73", "\u7eff\u5de8\u4eba",
            "\u706b\u7130\u5de8\u4eba", "\u5973\u738b\u8702", "\u51b0\u971c\u96cf\u9f99", "\u6d77\u76d7\u7ae0\u9c7c"};
    /**
     * One row per dialogue id and one entry per line of that dialogue. Each entry is a portraitTable
     * row naming the portrait shown for that line.
     */
    short lineSpeakers[][] = {{0}, {0}, {0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0}, {0, 6, 0, 6, 0}, {1, 1}, {1, 0}, {0, 6}, {1}, {2},
            {2}, {0, 2, 2}, {2, 2}, {1}, {0, 1}, {2}, {2, 2}, {0, 1}, {1}, {2}, {2}, {2}, {2, 2}, {1}, {7, 0, 7}, {1},
            {2}, {2}, {1, 1}, {1}, {1}, {1}, {3, 0, 3, 0, 3}, {3}, {3}, {3, 3}, {0, 1}, {0, 6}, {0}, {1}, {1},
            {3, 0, 3}, {0, 3}, {3}, {1}, {1}, {1}, {3, 0, 3, 0}, {3}, {3}, {1}, {8}, {1}, {1, 0, 1}, {1}, {0, 1, 1},
            {4, 0, 4}, {4}, {4}, {4}, {4, 0, 4}, {4}, {4}, {4, 4}, {4}, {1, 0, 1}, {1, 0}, {0, 1}, {1}, {4}, {4}, {4},
            {1}, {9}, {1}, {1}, {4}, {0, 4}, {4}, {5, 0, 5}, {5}, {5, 5}, {0, 5}, {5, 0, 5}, {5}, {5, 0}, {0, 5}, {5},
            {1}, {1}, {1, 0, 1}, {1}, {5}, {5}, {5}, {5}, {5}, {5, 5}, {1}, {10, 0}, {1, 0}, {1}, {5}, {5}, {1},
            {6, 6, 0, 6, 6, 6}, {6}, {6}, {6}, {6}, {6}, {6}, {6}, {6}, {6}, {6}, {6}, {6}, {6}, {6}, {6, 0}, {6}, {6},
            {6}, {1, 1, 0}, {0}, {11, 0}, {1, 0, 0, 1, 6, 1, 6, 0, 6, 6, 0}, {1}};
    /**
     * In state 6666, portrait portraitTable[npcIndex + 1] is drawn only while npcIndex is 5 or
     * less.
     */
    short npcIndex;

    /**
     * Ordered list of the item ids shown in the pack grid, one id per slot, with 0 for an empty
     * slot. How many of each item there are is kept in canvas.world.inventory[id], not here, so an
     * id appears at most once.
     */
    short inventory[] = new short[50];
    /**
     * Index of the last used slot in inventory, so the item count is inventoryCount + 1 and -1
     * means the pack is empty. The grid math divides it by columns to find the last row, for
     * example 8 gives last row 1 with cells 0 to 2 filled.
     */
    int inventoryCount = -1;
    /**
     * Grid width of the pack. A slot index is cursorCol + (cursorRow + scrollRow) * columns, so
     * scrollRow 1, cursorRow 1 and cursorCol 2 give 2 + 2 * 6 = 14.
     */
    short columns = 6;
    /**
     * First grid row on screen. drawInventory shows only rows scrollRow and scrollRow + 1, and the
     * cursor keys move it when cursorRow would leave that pair.
     */
    short scrollRow;
    /**
     * Column of the pack cursor, kept between 0 and columns - 1 by the left and right keys.
     */
    short cursorCol;
    /**
     * Row of the pack cursor relative to scrollRow, kept at 0 or 1. The absolute row is cursorRow
     * + scrollRow.
     */
    short cursorRow;
    /**
     * Counts 0, 1, 2 and wraps. It is advanced once per drawn frame by both the pack and the shop,
     * and (animFrame % 3 << 1) turns it into an arrow offset of 0, 2 or 4 pixels.
     */
    private short animFrame;
    /**
     * Indexed by item id, like itemNames and sellPrices.
     */
    String itemDescriptions[] = {"", "\u56de\u590d\u4f53\u529b20%", "\u56de\u590d\u4f53\u529b50%",
            "\u4f53\u529b\u4e0a\u9650+25\u70b9", "\u5ba0\u7269\u4eb2\u5bc6\u5ea6+30\u70b9",
            "\u5ba0\u7269\u4eb2\u5bc6\u5ea6+50\u70b9", "\u5ba0\u7269\u4eb2\u5bc6\u5ea6+100\u70b9",
            "\u5ba0\u7269\u4eb2\u5bc6\u5ea6+10\u70b9", "\u5347\u7ea7\u56de\u65cb\u9556\u6b66\u5668\u7684\u6750\u6599",
            "\u871c\u8702\u5c3e\u5df4\u4e0a\u6709\u6bd2\u7684\u9488\u523a",
            "\u7f00\u6ee1\u9ed1\u8272\u6591\u70b9\u7684\u7f8e\u4e3d\u7fc5\u8180",
            "\u8611\u83c7\u602a\u5934\u4e0a\u7684\u9c9c\u82b1\u9970\u54c1",
            "\u8611\u83c7\u602a\u5934\u4e0a\u7684\u661f\u661f\u9970\u54c1",
            "\u8611\u83c7\u602a\u5934\u4e0a\u7684\u6a31\u6843\u9970\u54c1",
            "\u8611\u83c7\u602a\u5934\u4e0a\u7684\u96ea\u82b1\u9970\u54c1",
            "\u765e\u86e4\u87c6\u7684\u773c\u7403\uff0c\u6cbb\u773c\u75c5\u7684\u826f\u836f",
            "\u888b\u9f20\u7528\u6765\u5f53\u6b66\u5668\u4f7f\u7528\u7684\u62f3\u51fb\u624b\u5957",
            "\u6709\u7740\u8f6f\u4e4e\u4e4e\u8089\u7403\u7684\u68d5\u718a\u811a\u638c",
            "\u4f01\u9e45\u4e3a\u4e86\u5fa1\u5bd2\u800c\u4f69\u6234\u7684\u7ea2\u8272\u56f4\u5dfe",
            "\u6d77\u72ee\u5934\u4e0a\u9876\u7740\u7684\u82b1\u767d\u8272\u7684\u76ae\u7403",
            "\u6ca1\u6709\u4efb\u4f55\u7455\u75b5\u7684\u5317\u6781\u718a\u76ae",
            "\u7528\u72fc\u7259\u7a7f\u8d77\u6765\u5177\u6709\u795e\u5947\u529b\u91cf\u7684\u9879\u94fe",
            "\u5de8\u4eba\u624d\u80fd\u4f7f\u7528\u7684\u5177\u6709\u8d85\u5f3a\u7834\u574f\u529b\u7684\u9aa8\u5236\u5de8\u68d2",
            "\u5728\u9633\u5149\u4e0b\u6563\u53d1\u94f6\u8272\u5149\u6cfd\u7684\u5c16\u89d2",
            "\u9690\u85cf\u7740\u708e\u4e4b\u529b\u91cf\u7684\u81c2\u73af",
            "\u6bd4\u8702\u871c\u8425\u517b\u4ef7\u503c\u8fd8\u9ad8\u7684\u7cbe\u534e",
            "\u8c61\u5f81\u8702\u7fa4\u4e2d\u81f3\u9ad8\u5730\u4f4d\u7684\u5973\u738b\u7687\u51a0",
            "\u98de\u9f99\u7684\u7fc5\u8180\u7ffc\u819c\uff0c\u575a\u786c\u65e0\u6bd4",
            "\u51b0\u971c\u96cf\u9f99\u83b7\u5f97\u971c\u5bd2\u4e4b\u529b\u7684\u6e90\u6cc9",
            "\u6d77\u76d7\u7ae0\u9c7c\u5de8\u5927\u7684\u89e6\u624b\uff0c\u6ed1\u6e9c\u6e9c\u9ecf\u7cca\u7cca",
            "\u62e5\u6709\u6cf0\u5766\u4e4b\u529b\u7684\u53e4\u4ee3\u53f7\u89d2\uff0c\u5177\u4f53\u4f5c\u7528\u4e0d\u660e",
            "\u5e26\u523a\u7684\u7f8e\u4e3d\u82b1\u6735\uff0c\u7231\u60c5\u7684\u8c61\u5f81",
            "\u9cc4\u9c7c\u6b7b\u540e\u8131\u843d\u7684\u5927\u7259\u9f7f\uff0c\u6050\u6016\u7684\u8c61\u5f81",
            "\u91d1\u8272\u7684\u73cd\u8d35\u5357\u74dc\uff0c\u8d22\u5bcc\u7684\u8c61\u5f81",
            "\u51b0\u971c\u96cf\u9f99\u7684\u773c\u6cea\u5f62\u6210\u7684\u5b9d\u77f3\uff0c\u9ad8\u8d35\u7684\u8c61\u5f81",
            "", "",
            "\u56db\u5b63\u795e\u5668-\u62e5\u6709\u4f7f\u6b7b\u4ea1\u7684\u690d\u7269\u91cd\u65b0\u751f\u957f\u7684\u529b\u91cf",
            "\u56db\u5b63\u795e\u5668-\u62e5\u6709\u4f7f\u5e72\u6db8\u7684\u6cb3\u6d41\u91cd\u65b0\u6d41\u6dcc\u8d77\u6765\u7684\u529b\u91cf",
            "\u56db\u5b63\u795e\u5668-\u62e5\u6709\u4f7f\u690d\u7269\u5f00\u82b1\u7ed3\u679c\u7684\u529b\u91cf",
            "\u56db\u5b63\u795e\u5668-\u62e5\u6709\u4f7f\u4e07\u7269\u62b5\u5fa1\u4e25\u5bd2\u7684\u529b\u91cf",
            "\u5f00\u542f\u53e4\u4ee3\u5b9d\u7bb1\u7684\u94a5\u5319"};
    /**
     * Indexed by item id, like itemDescriptions. showShopList reads it through shopItemIds, so
     * every id in shopItemIds must be a valid index here.
     */
    String itemNames[] = {"", "\u8349\u8393", "\u7f8e\u5473\u70e4\u8089", "\u5f69\u8679\u7cd6", "\u8461\u8404",
            "\u5c0f\u718a\u997c\u5e72", "\u8349\u8393\u86cb\u7cd5", "\u9999\u8549", "\u84dd\u8272\u94bb\u77f3",
            "\u8702\u523a", "\u74e2\u866b\u7fc5\u8180", "\u9c9c\u82b1\u9970\u54c1", "\u661f\u661f\u9970\u54c1",
            "\u6a31\u6843\u9970\u54c1", "\u96ea\u82b1\u9970\u54c1", "\u86e4\u87c6\u773c\u7403",
            "\u62f3\u51fb\u624b\u5957", "\u718a\u638c", "\u4f01\u9e45\u56f4\u5dfe", "\u6d77\u72ee\u7403",
            "\u7cbe\u81f4\u7684\u718a\u76ae", "\u72fc\u7259\u9879\u94fe", "\u602a\u529b\u9aa8\u68d2",
            "\u767d\u94f6\u4e4b\u89d2", "\u706b\u7130\u81c2\u73af", "\u8702\u738b\u6d46",
            "\u5973\u738b\u8702\u7687\u51a0", "\u51b0\u9f99\u4e4b\u7ffc", "\u51b0\u9f99\u4e4b\u5fc3",
            "\u7ae0\u9c7c\u89e6\u624b", "\u6cf0\u5766\u53f7\u89d2", "\u73ab\u7470\u82b1", "\u9cc4\u9c7c\u7259",
            "\u91d1\u8272\u5357\u74dc", "\u51b0\u9f99\u4e4b\u6cea", "", "", "\u6625\u4e4b\u53f6\u82bd",
            "\u590f\u4e4b\u6e05\u6cc9", "\u79cb\u4e4b\u679c\u5b9e", "\u51ac\u4e4b\u7ed3\u6676",
            "\u85cf\u5b9d\u94a5\u5319"};
    /**
     * Indexed by the slot number from slotMap (0 to 2), not by menu position. gameRunPanel and
     * form0 both pass it slotMap[...] for this reason.
     */
    Image armsImages[];
    /**
     * Maps a menu position (selections[1], selections[4] or world.weaponSlot) to a slot. The unit
     * row is slotMap[position] + 1, so position 1 maps to slot 2 and spriteGroups[3], and position
     * 2 maps to slot 1 and spriteGroups[2].
     */
    short slotMap[] = {0, 2, 1};
    /**
     * Indexed by menu position. Attack is baseStats[row][5] + level * level * factor, so position
     * 0 at level 3 gives base + 9 * 5 = base + 45.
     */
    short attackFactors[] = {5, 4, 10};
    /**
     * Added to attrs[41] on every upgrade, indexed by menu position.
     */
    short levelBonus[] = {1, 3, 1};
    // weapon levels at which another attack direction is unlocked
    short skillLevels[][] = {{3, 5}, {0}, new short[0]};
    /**
     * Parallel to skillLevels, one hint per unlock level. showWeaponStats shows the hint of the
     * first unlock level still above the weapon's level, and the empty rows belong to positions
     * with no unlocks.
     */
    private String skillHints[][] = {{"\u5347\u52303\u7ea7\u653b\u51fb\u4e24\u4e2a\u65b9\u5411",
            "\u5347\u52305\u7ea7\u653b\u51fb\u4e09\u4e2a\u65b9\u5411"}, new String[0], new String[0]};
    /**
     * Three digit sheets for drawNumber. Sheet 0 draws counts and prices in the pack, buy and sell
     * panels, and sheet 2 draws the gold amount on gameRunPanel and form0.
     */
    Image numImages[];
    /**
     * One price per shop row, parallel to shopItemIds. The buy total is price * quantity, so row 1
     * with quantity 3 costs 500 * 3 = 1500 from canvas.world.inventory[35]. reset writes these
     * values back.
     */
    short shopPrices[] = {300, 500, 999, 100};

    /**
     * One row per dock shelf (areas 6 to 9) and per shopPrices entry. The chosen row is stored in
     * events.talkArea as row + 6, so every reader subtracts 6.
     */
    private short shopItemIds[] = {1, 2, 3, 41};

    /**
     * Prompts that handleInput places in confirmPanel's label11 before entering a confirm stage.
     * Index 0 is used for buying, 2 for upgrading, 3 for selling and 4 for using.
     */
    String confirmPrompts[] = {"\u662f\u5426\u8d2d\u4e70", "\u662f\u5426\u79bb\u5f00\u7801\u5934",
            "\u662f\u5426\u5347\u7ea7\u6b66\u5668", "\u662f\u5426\u8d29\u5356", "\u662f\u5426\u4f7f\u7528",
            "\u662f\u5426\u6253\u5f00\u5b9d\u7bb1", "\u662f\u5426\u6e05\u9664\u5b58\u6863",
            "\u82b1\u8d39100\u91d1\u5e01\u56de\u6ee1\u4f53\u529b\uff1f"};
    /**
     * Also picked by fixed position in handleInput, MainGameCanvas and GameWorld.
     */
    String messages[] = {"\u91d1\u5e01\u4e0d\u8db3", "\u8d2d\u4e70\u6210\u529f", "\u5347\u7ea7\u6210\u529f",
            "\u7b49\u7ea7\u5df2\u6ee1", "\u5df2\u5356\u51fa", "\u65e0\u6cd5\u8d29\u5356", "\u4f7f\u7528\u6210\u529f",
            "\u4f53\u529b\u5df2\u6ee1", "\u6ca1\u6709\u94a5\u5319\u65e0\u6cd5\u6253\u5f00",
            "\u751f\u547d\u5230\u8fbe\u4e0a\u9650", "\u5347\u7ea7\u6b66\u5668\u52302\u7ea7", "\u6750\u6599\u4e0d\u8db3",
            "\u4f53\u529b\u5df2\u56de\u590d", "\u60a8\u7684\u7d2f\u8ba1\u6d88\u8d39\u672a\u6ee110\u5143\u3002",
            "\u5df2\u9886\u53d6\u8fc7"};
    /**
     * Five images. form1 draws image i / 2 beside each unlocked skill, at 23-pixel steps down from
     * y 150.
     */
    Image petSkillImages[];
    /**
     * Five images. Face 0 is always drawn, and face (i + 1) / 2 is added for each odd i below the
     * pet's level minus one, so the faces line up with the costume choices.
     */
    Image petFaceImages[];
    /**
     * Only even indices hold text. form1 puts entry i into label (i / 2 + 47) for each even i
     * below the pet's level minus one, so level 5 fills labels 47 and 48 from entries 0 and 2.
     */
    private String petSkillNames[] = {"\u53d1\u73b0\u9690\u85cf\u7684\u5b9d\u7bb1", "",
            "\u795e\u5668\u5b88\u62a4\u8005\u6389\u843d+3", "", "\u5546\u5e97\u91cc\u7684\u9053\u51775\u6298", "",
            "\u6b66\u5668\u653b\u51fb\u529b+10%", "", "\u4f7f\u654c\u4eba\u9ebb\u75f9\u7729\u6655", ""};
    String petRewardTexts[] = {"",
            "\u4e60\u5f97[\u5bfb\u5b9d]\u6280\u80fd\uff0c\u53ef\u4ee5\u53d1\u73b0\u9690\u85cf\u5b9d\u7bb1\u3002",
            "\u5f97\u4e00\u5957\u670d\u9970[\u8d85\u7ea7\u739b\u4e3d]\uff0c\u53ef\u5728\u5ba0\u7269\u754c\u9762\u63097\u952e\u6362\u88c5\u3002",
            "\u4e60\u5f97[\u5e78\u8fd0]\u6280\u80fd\uff0c\u5934\u76ee\u6b7b\u540e\u6389\u843d\u7684\u5b9d\u7269\u589e\u52a03\u4e2a\u3002",
            "\u5f97\u4e00\u5957\u670d\u9970[\u8d85\u4eba]\uff0c\u53ef\u5728\u5ba0\u7269\u754c\u9762\u63097\u952e\u6362\u88c5\u3002",
            "\u4e60\u5f97[\u4f18\u60e0]\u6280\u80fd\uff0c\u5546\u5e97\u91cc\u7684\u9053\u5177\u534a\u4ef7\u3002",
            "\u5f97\u4e00\u5957\u670d\u9970[\u8d85\u7ea7\u8d5b\u4e9a\u4eba]\uff0c\u53ef\u5728\u5ba0\u7269\u754c\u9762\u63097\u952e\u6362\u88c5\u3002",
            "\u4e60\u5f97[\u653b\u51fb]\u6280\u80fd\uff0c\u4e3b\u89d2\u6b66\u5668\u653b\u51fb\u529b+10%\u3002",
            "\u5f97\u4e00\u5957\u670d\u9970[\u963f\u7ae5\u6728]\uff0c\u53ef\u5728\u5ba0\u7269\u754c\u9762\u63097\u952e\u6362\u88c5\u3002",
            "\u4e60\u5f97[\u9ebb\u75f9]\u6280\u80fd\uff0c\u53ef\u4ee5\u4f7f\u654c\u4eba\u9ebb\u75f9\u7729\u6655\u3002"};
    /**
     * Indexed by item id and has 35 entries, for ids 0 to 34. The pack offers items 3 and 9 to 34
     * for sale, all within this range. The sell value is sellPrices[id] * quantity.
     */
    short sellPrices[] = {0, 0, 0, 150, 8, 15, 20, 5, 0, 3, 3, 2, 4, 5, 6, 4, 7, 8, 10, 10, 12, 8, 10, 12, 12, 16, 18, 20, 22,
            25, 25, 5, 5, 8, 10};
    /**
     * Selection state of the message-purchase screens. Index 0 is the offer row, 1 is the
     * sub-option row, and 3 is a copy of smsState taken when leaving step 2. Finishing or leaving
     * an offer replaces the whole array with zeros.
     */
    short smsSelection[] = new short[4];
    /**
     * One value per offer and sub-option. It is copied into smsSelection[3] on the way to step 3,
     * where drawSmsMenu shows the send question only while it is 0. It is cleared when step 5
     * ends, and reset restores only [6][0] from the save.
     */
    short smsState[][] = new short[8][2];
    /**
     * One flag per SMS offer, 1 once bought. reset restores only [6] from the save.
     */
    short boughtFlags[] = new short[8];
    /**
     * Step of the message-purchase flow. Step 0 lists the offers, 1 lists the sub-options, 3 asks
     * before sending, 4 shows sendingText and has called canvas.sendSms, 5 finishes on any key,
     * and 6 shows sendFailedText. Confirm usually advances one step and back usually returns one.
     */
    short smsStep;
    /**
     * Six rows. The up and down keys wrap over only these rows, while smsContents, smsState and
     * smsPrices have eight rows indexed by the same offer number.
     */
    private String smsMenuItems[] = {"\u8d2d\u4e70\u94bb\u77f3\uff082\u5143\uff09", "\u4f53\u529b\u6ee1\u7ea7\uff082\u5143\uff09",
            "\u5ba0\u7269\u6ee1\u7ea7\uff082\u5143\uff09", "\u8d2d\u4e70\u91d1\u5e01",
            "\u8d2d\u4e70\u5b9d\u7bb1\u94a5\u5319\uff082\u5143\uff09", "\u514d\u8d39\u9886\u53d6\u5927\u793c\u5305"};
    /**
     * A first element of "" marks an offer with no sub-option list. Confirm then jumps from step 0
     * straight to step 2, and back from step 2 returns to step 0. Only row 3 has two real choices.
     */
    private String smsSubItems[][] = {{""}, {""}, {""},
            {"\u8d2d\u4e703000\u91d1\u5e01\uff082\u5143\uff09", "\u8d2d\u4e7010000\u91d1\u5e01\uff084\u5143\uff09"},
            {""}, {""}};

    /**
     * Indexed by offer and sub-option like smsState and smsReplies, with eight offer rows.
     */
    String smsContents[][] = {{"\u82e6\u4e8e\u5347\u7ea7\u6b66\u5668\u6ca1\u6709\u8db3\u591f\u7684\u6750\u6599\uff1f\u84dd\u8272\u94bb\u77f3\u5927\u91cf\u4f9b\u8d27\uff01\u8d2d\u4e7010\u9897\u84dd\u8272\u94bb\u77f3\uff0c\u6253\u9020\u81ea\u5df1\u7684\u5f3a\u529b\u6b66\u5668\uff0c\u4ec5\u9700\u8d44\u8d392\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002"},
            {"\u52a8\u4e0d\u52a8\u5c31\u6302\u6389\uff1f\u8d2d\u4e70\u4f53\u529b\u6ee1\u7ea7\u53d8\u6210\u6253\u4e0d\u6b7b\u7684\u5c0f\u5f3a\u4e86\uff01\u6ee1\u7ea7500\u70b9\u4f53\u529b\u4ec5\u9700\u8d44\u8d392\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002"},
            {"\u9700\u8981\u4e00\u4e2a\u5f3a\u608d\u7684\u4f19\u4f34\uff1f\u5ba0\u7269\u5347\u5230\u6ee1\u7ea7\uff01\u53d8\u6210\u60a8\u575a\u5b9e\u53ef\u9760\u7684\u6218\u53cb\uff01\u4ec5\u9700\u8d44\u8d392\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002"},
            {"\u91d1\u5e01\u603b\u662f\u4e0d\u591f\u7528\uff1f\u8d2d\u4e703000\u4e2a\u91d1\u5e01\uff0c\u8d44\u8d392\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002",
            "\u91d1\u5e01\u603b\u662f\u4e0d\u591f\u7528\uff1f\u8d2d\u4e7010000\u4e2a\u91d1\u5e01\uff0c\u4f53\u9a8c\u6325\u91d1\u5982\u571f\u3001\u94b1\u600e\u4e48\u82b1\u4e5f\u82b1\u4e0d\u5b8c\u7684\u5feb\u611f\uff01\u8d44\u8d394\u5143\uff0c\u53d1\u90012\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002"},
            {"\u60f3\u62ff\u5230\u5b9d\u7bb1\u91cc\u7684\u84dd\u8272\u94bb\u77f3\u3001\u5f69\u8679\u7cd6\u548c\u5927\u91cf\u98df\u7269\u5417\uff1f\u8d2d\u4e7010\u628a\u5b9d\u7bb1\u94a5\u5319\uff0c\u5b9d\u7bb1\u968f\u4f60\u5f00\uff01\u9700\u8981\u8d44\u8d392\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002"},
            {"\u7d2f\u8ba1\u6d88\u8d39\u6ee110\u5143\u5373\u53ef\u9886\u53d6\u514d\u8d39\u5927\u793c\u5305\uff0110\u9897\u84dd\u8272\u94bb\u77f3\uff0c5\u628a\u5b9d\u7bb1\u94a5\u5319\uff0c5\u9897\u5f69\u8679\u7cd6\uff0c\u66f4\u67091000\u91d1\u5e01\u7b49\u7740\u4f60\u6765\u62ff\uff01\uff08\u53ea\u80fd\u9886\u53d61\u6b21\uff09"},
            {"\u6fc0\u6d3b\u540e\u7eed\u5168\u90e8\u5267\u60c5\u548c\u6240\u6709\u5173\u5361\uff0c\u7ee7\u7eed\u6536\u96c6\u56db\u5b63\u795e\u5668\u62ef\u6551\u5bb6\u4e61\u7684\u5149\u8363\u4f7f\u547d\uff01\u8d44\u8d394\u5143\uff0c\u53d1\u90012\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002"},
            {"\u963f\u7fd4\u5df2\u5012\u4e0b\uff01\u9700\u8981\u539f\u5730\u6ee1\u8840\u590d\u6d3b\u5417\uff1f\u8d44\u8d392\u5143\uff0c\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002"}};
    String smsReplies[][] = {{"\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01\u83b7\u5f9710\u9897\u84dd\u8272\u94bb\u77f3\uff01\u5df2\u6d88\u8d392\u5143\u3002"},
            {"\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01\u4f53\u529b\u4e0a\u9650\u5347\u5230\u6ee1\u7ea7500\u70b9\uff01\u5df2\u6d88\u8d392\u5143\u3002"},
            {"\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01\u5ba0\u7269\u5df2\u5347\u5230\u6ee1\u7ea710\u7ea7\uff01\u5df2\u6d88\u8d392\u5143\u3002"},
            {"\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01\u83b7\u5f973000\u4e2a\u91d1\u5e01\uff01\u6ce8\u610f\uff1a\u91d1\u5e01\u6570\u91cf\u4e0a\u9650\u662f99999\u3002\u5df2\u6d88\u8d392\u5143\u3002",
            "\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01\u83b7\u5f9710000\u4e2a\u91d1\u5e01\uff01\u6ce8\u610f\uff1a\u91d1\u5e01\u6570\u91cf\u4e0a\u9650\u662f99999\u3002\u5df2\u6d88\u8d394\u5143\u3002"},
            {"\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01\u83b7\u5f9710\u628a\u5b9d\u7bb1\u94a5\u5319\uff01\u5df2\u6d88\u8d392\u5143\u3002"},
            {"\u514d\u8d39\u5927\u793c\u5305\u9886\u53d6\u6210\u529f\uff0c\u83b7\u5f9710\u9897\u84dd\u8272\u94bb\u77f3\uff0c5\u628a\u5b9d\u7bb1\u94a5\u5319\uff0c5\u9897\u5f69\u8679\u7cd6\uff0c1000\u91d1\u5e01\uff01"},
            {"\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01\u5df2\u6fc0\u6d3b\u6fc0\u6d3b\u540e\u7eed\u5168\u90e8\u5267\u60c5\u548c\u6240\u6709\u5173\u5361\uff01\u795d\u60a8\u6e38\u620f\u6109\u5feb\uff01\u5df2\u6d88\u8d394\u5143\u3002"},
            {"\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01\u4e3b\u89d2\u5df2\u539f\u5730\u6ee1\u8840\u590d\u6d3b\uff01\u5df2\u6d88\u8d392\u5143\u3002"}};
    private String sendFailedText = "\u53d1\u9001\u5931\u8d25\uff0c\u8fd4\u56de\u8d2d\u4e70\u754c\u9762";
    private String sendingText = "\u53d1\u9001\u4e2d......";
    short smsPrices[][][] = {{{2}}, {{2}}, {{2}}, {{2}, {2, 2}}, {{2}}, {{0}}, {{2, 2}}, {{2}}};
    /**
     * Offer 5 is granted only once this reaches 10, and drawSmsMenu prints it under the offer
     * list. reset sets it to 4 when boughtFlags[6] was saved as bought, which equals the sum of
     * smsPrices[6].
     */
    short totalSpent;
    /**
     * Screen state to go back to when the message flow or an upgrade ends. 0 means none, so the
     * flow falls back to its own default. The alert handler sets it to 555, 1112 or 9999 when it
     * sends the player into the message flow.
     */
    private short returnState;
    /**
     * Base names of the panel files, loaded as "/UiData/" + name + ".uid". loadPanels picks them
     * by fixed index, so reordering this array changes which file each panel field gets.
     */
    String uiNames[] = {"MissionLookUi", "NpclogUi", "MissionHortUi", "GameRunUi", "PackUi", "PauseUi", "WeaponupUi",
            "BuyUi", "ConfirmUi", "ConfirmUi_1", "HelpUi", "AboutUi", "OptionUi", "Lsoftmenu", "sellui", "registerui",
            "rsoftmenu", "shopui", "sms"};
    UiPanel missionLookPanel;
    UiPanel npcLogPanel;
    UiPanel missionHortPanel;
    UiPanel gameRunPanel;
    UiPanel packPanel;
    UiPanel pausePanel;
    UiPanel weaponUpPanel;
    UiPanel buyPanel;
    UiPanel confirmPanel;
    UiPanel alertPanel;
    UiPanel bottomPanel;
    UiPanel aboutPanel;
    UiPanel volumePanel;
    UiPanel formPanel;
    UiPanel sellPanel;
    UiPanel registerPanel;
    UiPanel rightMenuPanel;
    UiPanel shopPanel;
    UiPanel smsPanel;
    /**
     * Created once in the constructor with this menu. loadPanel reuses it for every file.
     */
    private UiLoader uiLoader;
    Image blockImages[];
    Image frameImages[];
    Image iconImages[];
    Image textImages[];
    /**
     * Shared cursor and amount values, one index per screen. 0 is the chosen pack slot, 1 the
     * upgrade weapon position, 2 the buy quantity, 3 the confirm choice (0 yes, 1 no), 4 the form0
     * weapon position, 5 the volume level, 6 the sell or use quantity, and 7 the shop row.
     */
    int selections[] = new int[10];
    /**
     * One key bit chosen at the start of handleInput and passed to panel.handleKeys at its end.
     * Panel handlers may rewrite it in between, as the pause and right menus do with 32.
     */
    int keyCode;
    boolean busy = false;

    /**
     * Only stores the canvas and binds a UiLoader to this menu. No images or panels exist until
     * loadImages and loadPanels are called.
     */
    public GameMenu(MainGameCanvas gameCanvas)
    {
        canvas = gameCanvas;
        uiLoader = UiLoader.create(this);
    }

    /**
     * Each image array is created and read from its .bin file only while the field is still null,
     * so the method can be called on every screen change and loads each file once. The array sizes
     * must match the number of images in each file.
     */
    public final void loadImages()
    {
        if(blockImages == null)
        {
            blockImages = new Image[10];
            canvas.loadImagesFromFile(blockImages, "/block/block.bin", 0);
        }
        if(frameImages == null)
        {
            frameImages = new Image[22];
            canvas.loadImagesFromFile(frameImages, "/frame/frame.bin", 0);
        }
        if(iconImages == null)
        {
            iconImages = new Image[15];
            canvas.loadImagesFromFile(iconImages, "/icon/icon.bin", 0);
        }
        if(textImages == null)
        {
            textImages = new Image[59];
            canvas.loadImagesFromFile(textImages, "/txt/txt.bin", 0);
        }
        if(enemyIcons == null)
        {
            enemyIcons = new Image[39];
            canvas.loadImagesFromFile(enemyIcons, "/EnmeyIcon/EnmeyIcon.bin", 0);
        }
        if(numImages == null)
        {
            numImages = new Image[3];
            canvas.loadImagesFromFile(numImages, "/NumUi/NumUi.bin", 0);
        }
        if(armsImages == null)
        {
            armsImages = new Image[3];
            canvas.loadImagesFromFile(armsImages, "/ArmsName/ArmsName.bin", 0);
        }
        if(petSkillImages == null)
        {
            petSkillImages = new Image[5];
            canvas.loadImagesFromFile(petSkillImages, "/PetSkills/PetSkills.bin", 0);
        }
        if(petFaceImages == null)
        {
            petFaceImages = new Image[5];
            canvas.loadImagesFromFile(petFaceImages, "/PetFace/PetFace.bin", 0);
        }
    }

    /**
     * Loads only the panels that are still null. State 112 gets the about, help, option and
     * confirm panels, and any other state gets the in-game set, so calling it again after a state
     * change adds the missing set without reloading the rest.
     */
    public final void loadPanels()
    {
        if(canvas.screenState == 112)
        {
            if(aboutPanel == null)
                aboutPanel = loadPanel(uiNames[11]);
            if(bottomPanel == null)
                bottomPanel = loadPanel(uiNames[10]);
            if(volumePanel == null)
                volumePanel = loadPanel(uiNames[12]);
            if(confirmPanel == null)
                confirmPanel = loadPanel(uiNames[8]);
        } else
        {
            if(alertPanel == null)
                alertPanel = loadPanel(uiNames[9]);
            if(gameRunPanel == null)
                gameRunPanel = loadPanel(uiNames[3]);
            if(missionLookPanel == null)
                missionLookPanel = loadPanel(uiNames[0]);
            if(packPanel == null)
                packPanel = loadPanel(uiNames[4]);
            if(missionHortPanel == null)
                missionHortPanel = loadPanel(uiNames[2]);
            if(npcLogPanel == null)
                npcLogPanel = loadPanel(uiNames[1]);
            if(pausePanel == null)
                pausePanel = loadPanel(uiNames[5]);
            if(rightMenuPanel == null)
                rightMenuPanel = loadPanel(uiNames[16]);
            if(registerPanel == null)
                registerPanel = loadPanel(uiNames[15]);
            if(sellPanel == null)
                sellPanel = loadPanel(uiNames[14]);
            if(weaponUpPanel == null)
                weaponUpPanel = loadPanel(uiNames[6]);
            if(shopPanel == null)
                shopPanel = loadPanel(uiNames[17]);
            if(formPanel == null)
                formPanel = loadPanel(uiNames[13]);
            if(buyPanel == null)
                buyPanel = loadPanel(uiNames[7]);
            if(smsPanel == null)
                smsPanel = loadPanel(uiNames[18]);
        }
    }

    /**
     * The callback and the 240 by 320 size are static settings of UiLoader, so they are set again
     * before every load. The panel's state is set to 0 so every panel starts on its first view.
     */
    public final UiPanel loadPanel(String name)
    {
        // Binds a new UiCallback to this menu for the panel about to be loaded.
        UiLoader.setCallback(new UiCallback(this));
        UiLoader.setSize(240, 320);
        UiPanel panel = uiLoader.load("/UiData/" + name + ".uid");
        // Starts the panel on view 0. Some screens later switch views by setting state, as the pet
        // command does with formPanel.
        panel.state = 0;
        return panel;
    }

    /**
     * Reacts to command strings from the current panel, and only in states 666 and 1124. Inside
     * the switch, a plain break and break label0 both end the method, because the labelled block
     * holds nothing after the switch.
     */
    public final void onCommand(String command)
    {
label0:
        {
            switch(canvas.screenState)
            {
            // Commands of the state-666 menu, the state gameRunPanel enters when it resets
            // pausePanel.
            case 666:
                if(command.equals("backtown"))
                {
                    // Returning to town stays locked until story stage 4. While a saved state is
                    // pending, the command does nothing.
                    if(canvas.story.stage > 3)
                    {
                        if(canvas.pendingState != 0)
                            break;
                        // Clears the slide target before switching to state 999.
                        canvas.slideTargetEncounter = 0;
                        canvas.screenState = 999;
                        break label0;
                    }
                    // Below story stage 4, stage 10 is entered and alertPanel's label6 gets the
                    // fixed text.
                    canvas.setStage(10, 0);
                    setLabelText(alertPanel, "label6", "\u672a\u5f00\u542f", 6560303);
                } else
                if(command.equals("continue"))
                {
                    // A non-zero canvas.pendingState wins over the normal in-game state 555 and is
                    // consumed here.
                    if(canvas.pendingState != 0)
                    {
                        canvas.screenState = canvas.pendingState;
                        canvas.pendingState = 0;
                    } else
                    {
                        canvas.screenState = 555;
                    }
                    canvas.resume();
                } else
                if(command.equals("option"))
                    canvas.setStage(0, 0);
                else
                if(command.equals("help"))
                    canvas.setStage(1, 0);
                else
                if(command.equals("exit"))
                {
                    // Rewinds stateTick and goes to state 40, then resets each subsystem and the
                    // game in this order. canvas.menuSelection is set to the saved slot so the
                    // state-40 screen starts on it.
                    canvas.stateTick = 0;
                    canvas.screenState = 40;
                    canvas.world.reset();
                    canvas.layers.reset();
                    canvas.events.reset();
                    canvas.story.reset();
                    canvas.view.reset();
                    canvas.resetGame();
                    canvas.menuSelection = canvas.saveSlot;
                } else
                {
                    if(command.equals("smsmenu"))
                    {
                        // Reads canvas.layers.boughtFlags, not this class's boughtFlags array.
                        // Without that flag the command shows the same alert as a locked backtown.
                        if(canvas.layers.boughtFlags[6] > 0)
                        {
                            if(canvas.pendingState != 0)
                                break;
                            canvas.screenState = 1127;
                            break label0;
                        }
                        canvas.setStage(10, 0);
                        setLabelText(alertPanel, "label6", "\u672a\u5f00\u542f", 6560303);
                        break label0;
                    }
                    if(command.equals("shequ"))
                        canvas.openForum();
                }
                break;

            // Commands of the right menu (state 1124). Each sets fromMenu to 1, so closing the
            // opened screen returns here.
            case 1124:
                if(command.equals("status"))
                {
                    canvas.screenState = 1113;
                    // formPanel must be a PetForm here. selections[4] starts at the position of
                    // the weapon in use, so the form shows that weapon first.
                    UiForm form = ((PetForm)formPanel).getForm();
                    selections[4] = slotMap[canvas.world.weaponSlot];
                    showPetStats(form);
                    fromMenu = 1;
                } else
                if(command.equals("pet"))
                {
                    canvas.screenState = 1113;
                    UiForm form = ((PetForm)formPanel).getForm();
                    showPetStats(form);
                    // The pet command opens the same form as status but sets panel state 1, and it
                    // does not reset selections[4].
                    formPanel.state = 1;
                    fromMenu = 1;
                } else
                if(command.equals("mission"))
                {
                    canvas.setStage(6, 0);
                    fromMenu = 1;
                } else
                if(command.equals("pack"))
                {
                    // The pack does not open while the player's attrs[12] is 8, but fromMenu is
                    // still set.
                    if(canvas.world.spriteGroups[0][0].attrs[12] != 8)
                    {
                        // Opening the pack always starts at the top-left slot with no scroll.
                        canvas.screenState = 8888;
                        cursorCol = 0;
                        cursorRow = 0;
                        scrollRow = 0;
                    }
                    fromMenu = 1;
                } else
                if(command.equals("shop"))
                {
                    canvas.screenState = 1125;
                    fromMenu = 1;
                    showShopList();
                }
                break;
            }
        }
    }

    /**
     * Picks what to paint by comparing panel identities with the loaded panel fields. A panel that
     * matches none of them is not drawn.
     */
    public final void draw(Graphics graphics, UiPanel panel)
    {
        if(panel == missionLookPanel)
        {
            panel.draw(graphics, 0, 0);
            // The target and reward are drawn only for a valid step whose state is 1 or 2, the
            // same condition showQuest uses to fill the labels.
            if(canvas.events.stepIndex >= 0
                    && (canvas.events.stepStates[canvas.events.stepIndex] == 1
                    || canvas.events.stepStates[canvas.events.stepIndex] == 2))
            {
                // Column 0 of stepTable gives the target kind. Kind 0 draws the item icon of
                // column 2, kind 1 draws the enemyIcons entry of column 2, kind 2 writes the level
                // from column 3, and kinds 3 and 4 draw fixed texts.
                if(canvas.events.stepTable[canvas.events.stepIndex][0] == 0)
                {
                    canvas.world.drawItemIcon(canvas.events.stepTable[canvas.events.stepIndex][2], 105, 97, 0);
                } else if(canvas.events.stepTable[canvas.events.stepIndex][0] == 1)
                {
                    canvas.drawImage(enemyIcons[canvas.events.stepTable[canvas.events.stepIndex][2]], 105, 97, 0, 0, 0);
                } else if(canvas.events.stepTable[canvas.events.stepIndex][0] == 2)
                {
                    canvas.drawText("\u5c06\u6b66\u5668\u5347\u5230"
                            + canvas.events.stepTable[canvas.events.stepIndex][3] + "\u7ea7", 100, 102, 6560303, 0);
                } else if(canvas.events.stepTable[canvas.events.stepIndex][0] == 3)
                {
                    canvas.drawText("\u51fb\u8d25\u7ae0\u9c7c\u89e6\u624b", 105, 102, 6560303, 0);
                } else if(canvas.events.stepTable[canvas.events.stepIndex][0] == 4)
                {
                    canvas.drawText("\u51fb\u8d25\u6d77\u76d7\u7ae0\u9c7c", 105, 102, 6560303, 0);
                }
                // Only item and enemy targets (kinds 0 and 1) show a "×" count, taken from column
                // 3.
                if(canvas.events.stepTable[canvas.events.stepIndex][0] < 2)
                {
                    canvas.drawText("\u00d7" + canvas.events.stepTable[canvas.events.stepIndex][3], 130,
                            102, 6560303, 0);
                }
                // Column 0 of stepRewards is the reward kind. Kind 0 draws item icon column 1, and
                // kind 1 maps values 2 and 3 to icons 48 and 47. Column 2 is always shown as the
                // amount.
                if(canvas.events.stepRewards[canvas.events.stepIndex][0] == 0)
                {
                    canvas.world.drawItemIcon(canvas.events.stepRewards[canvas.events.stepIndex][1], 105, 150, 0);
                } else if(canvas.events.stepRewards[canvas.events.stepIndex][0] == 1)
                {
                    // Kind 1 rewards other than 2 and 3 draw no icon, but the amount below is
                    // still drawn.
                    switch(canvas.events.stepRewards[canvas.events.stepIndex][1])
                    {
                    case 2:
                        canvas.world.drawItemIcon(48, 105, 150, 0);
                        break;
                    case 3:
                        canvas.world.drawItemIcon(47, 105, 150, 0);
                        break;
                    default:
                        break;
                    }
                }
                canvas.drawText("\u00d7" + canvas.events.stepRewards[canvas.events.stepIndex][2], 130, 155,
                        6560303, 0);
            }
        } else if(panel == missionHortPanel)
        {
            panel.draw(graphics, 0, 0);
            // Unlike missionLookPanel, this panel reads stepRewards without checking stepIndex, so
            // stepIndex must be 0 or more while it is shown.
            if(canvas.events.stepRewards[canvas.events.stepIndex][0] == 0)
            {
                canvas.world.drawItemIcon(canvas.events.stepRewards[canvas.events.stepIndex][1], 90, 150, 0);
            } else if(canvas.events.stepRewards[canvas.events.stepIndex][0] == 1)
            {
                switch(canvas.events.stepRewards[canvas.events.stepIndex][1])
                {
                case 2:
                    canvas.world.drawItemIcon(48, 90, 150, 0);
                    break;
                case 3:
                    canvas.world.drawItemIcon(47, 90, 150, 0);
                    break;
                default:
                    break;
                }
            }
            canvas.drawText("\u00d7" + canvas.events.stepRewards[canvas.events.stepIndex][2], 120, 150,
                    6560303, 0);
        } else if(panel == npcLogPanel)
        {
            // The whole panel, including the text, is drawn only while a dialogue is active.
            if(canvas.story.dialogueActive)
            {
                panel.draw(graphics, 0, 0);
                if(canvas.screenState == 777)
                {
                    // The row comes from lineSpeakers[dialogueIndex][lineIndex]. Side 0 draws at x 0 and
                    // side 1 at x 240; the values 36 and 40 match Graphics.BOTTOM|LEFT and
                    // BOTTOM|RIGHT.
                    if(portraitTable[lineSpeakers[canvas.story.dialogueIndex][canvas.story.lineIndex]][1] == 0)
                    {
                        canvas.drawImage(portraitImages[portraitTable[lineSpeakers[canvas.story.dialogueIndex][canvas.story.lineIndex]][0]], 0, 223, 36,
                                portraitTable[lineSpeakers[canvas.story.dialogueIndex][canvas.story.lineIndex]][2], portraitTable[lineSpeakers[canvas.story.dialogueIndex][canvas.story.lineIndex]][3]);
                    } else if(portraitTable[lineSpeakers[canvas.story.dialogueIndex][canvas.story.lineIndex]][1] == 1)
                    {
                        canvas.drawImage(portraitImages[portraitTable[lineSpeakers[canvas.story.dialogueIndex][canvas.story.lineIndex]][0]], 240, 223, 40,
                                portraitTable[lineSpeakers[canvas.story.dialogueIndex][canvas.story.lineIndex]][2], portraitTable[lineSpeakers[canvas.story.dialogueIndex][canvas.story.lineIndex]][3]);
                    }
                } else if(canvas.screenState == 6666 && npcIndex <= 5)
                {
                    // In state 6666 the portrait comes from row npcIndex + 1 and is always drawn
                    // on the left side.
                    canvas.drawImage(portraitImages[portraitTable[npcIndex + 1][0]], 0, 223, 36, portraitTable[npcIndex + 1][2], portraitTable[npcIndex + 1][3]);
                }
                // Draws the lines of text the canvas has prepared in visibleLines, starting at
                // (30, 234).
                canvas.drawWrappedText(30, 234, canvas.visibleLines, true);
                // The key prompt appears in every state except 777, and in 777 only after
                // story.waitDone is set.
                if(canvas.screenState != 777 || canvas.story.waitDone)
                {
                    canvas.world.drawKeyPrompt(5, 114, 320);
                }
            }
        } else if(panel == gameRunPanel)
        {
            panel.draw(graphics, 0, 0);
            // Bar width is 80 minus the missing share of attrs[7]. With attrs[7] 200 and attrs[8]
            // 150 it gives 80 - 80 * 50 / 200 = 60. A negative attrs[8] would give a width below
            // 0, which the next line clamps.
            int hpWidth = 80
                    - 80 * (canvas.world.spriteGroups[0][0].attrs[7] - canvas.world.spriteGroups[0][0].attrs[8]) / canvas.world.spriteGroups[0][0].attrs[7];
            if(hpWidth < 0)
                hpWidth = 0;
            canvas.fillRect(48, 27, hpWidth, 3, 16711680);
            // Below pet level 10 the bar shows attrs[46] against petExpTable[level - 1], capped at
            // 80 pixels, so 30 of 120 gives 20. At level 10 the bar is drawn full and the table is
            // not read.
            if(canvas.world.spriteGroups[44][0].attrs[47] < 10)
            {
                // petExpTable is indexed by level - 1, so the pet's level must be at least 1 here.
                int expWidth = canvas.world.spriteGroups[44][0].attrs[46] * 80 / canvas.world.petExpTable[canvas.world.spriteGroups[44][0].attrs[47] - 1];
                if(expWidth > 80)
                    expWidth = 80;
                canvas.fillRect(48, 37, expWidth, 3, 7587393);
            } else
            {
                canvas.fillRect(48, 37, 80, 3, 7587393);
            }
            // canvas.world.inventory[35] is the gold amount that buying, refills and selling pay
            // from and into.
            canvas.drawNumber(canvas.world.inventory[35], 170, 10, 10, 10, numImages[2]);
            // Both images follow the slot of the weapon in use. The item icon sits at offset 46
            // plus the slot, and the name image at the slot index.
            canvas.drawImage(canvas.world.itemIcons[slotMap[canvas.world.weaponSlot] + 46], 90, 11, 3, 0, 0);
            canvas.drawImage(armsImages[slotMap[canvas.world.weaponSlot]], 56, 10, 3, 0, 0);
        } else if(panel == packPanel)
        {
            // The cursor arrows are drawn only when slot 0 holds an item.
            panel.draw(graphics, 0, 0);
            drawInventory();
            if(inventory[0] > 0)
            {
                // Cell centre from the cursor position. Cells are 27 pixels wide and 26 high from
                // (40, 92), so column 2, row 1 gives (106, 130).
                int x = cursorCol * 27 + 40 + 12;
                int y = 92 + cursorRow * 26 + 12;
                animFrame++;
                if(animFrame >= 3)
                    animFrame = 0;
                // Four arrows point at the cell from left, right, top and bottom, each pushed
                // outward by 0, 2 or 4 pixels as animFrame cycles.
                canvas.drawImage(iconImages[11], x - 18 - (animFrame % 3 << 1), y - 7, 0, 0, 0);
                canvas.drawTransformedImage(iconImages[11], x + 13 + (animFrame % 3 << 1), y - 7, 0, DirectGraphics.ROTATE_180, 0, 0);
                canvas.drawTransformedImage(iconImages[11], x - 5, y - 20 - (animFrame % 3 << 1), 0, DirectGraphics.ROTATE_270, 0, 0);
                // The bottom arrow is drawn only when a grid row exists below the cursor's
                // absolute row.
                if(scrollRow + cursorRow < inventoryCount / columns)
                    canvas.drawTransformedImage(iconImages[11], x - 5, y + (animFrame % 3 << 1) + 10, 0, DirectGraphics.ROTATE_90, 0, 0);
            }
        } else if(panel == shopPanel)
        {
            panel.draw(graphics, 0, 0);
            // One icon per shop row, 25 pixels apart from y 98.
            for(int i = 0; i < shopItemIds.length; i++)
                canvas.drawImage(canvas.world.itemIcons[shopItemIds[i]], 47, 98 + i * 25, 3, 0, 0);
            // The cursor frame follows selections[7] with the same 25-pixel spacing as the icons.
            int y = 98 + 25 * selections[7];
            animFrame++;
            if(animFrame >= 3)
                animFrame = 0;
            canvas.drawImage(iconImages[11], 28 - (animFrame % 3 << 1), y - 7, 0, 0, 0);
            canvas.drawTransformedImage(iconImages[11], 59 + (animFrame % 3 << 1), y - 7, 0, DirectGraphics.ROTATE_180, 0, 0);
            canvas.drawTransformedImage(iconImages[11], 41, y - 20 - (animFrame % 3 << 1), 0, DirectGraphics.ROTATE_270, 0, 0);
            canvas.drawTransformedImage(iconImages[11], 41, y + (animFrame % 3 << 1) + 10, 0, DirectGraphics.ROTATE_90, 0, 0);
        } else if(panel == pausePanel)
        {
            panel.draw(graphics, 0, 0);
        } else if(panel == rightMenuPanel)
        {
            panel.draw(graphics, 0, 0);
        } else if(panel == weaponUpPanel)
        {
            panel.draw(graphics, 0, 0);
            // Menu positions 0 to 2 use iconImages 12 to 14, the last three of the fifteen loaded.
            canvas.drawImage(iconImages[selections[1] + 12], 64, 106, 3, 0, 0);
        } else if(panel == buyPanel)
        {
            panel.draw(graphics, 0, 0);
            // talkArea holds the shop row plus 6, as the shop panel stores it, so the 6 is taken
            // off before indexing shopItemIds and shopPrices.
            canvas.drawImage(canvas.world.itemIcons[shopItemIds[canvas.events.talkArea - 6]], 70, 135, 0, 0, 0);
            // Two-digit quantities start 2 pixels further left than single digits.
            if(selections[2] > 9)
                canvas.drawNumber(selections[2], 133, 139, 6, 9, numImages[0]);
            else
                canvas.drawNumber(selections[2], 135, 139, 6, 9, numImages[0]);
            // The total shown is the same price * quantity that the confirm key checks against
            // gold.
            canvas.drawNumber(shopPrices[canvas.events.talkArea - 6] * selections[2], 125, 190, 6, 9, numImages[0]);
        } else if(panel == formPanel)
        {
            // formPanel must be a PetForm. The panel is drawn 100 pixels higher, and the active
            // form's name chooses form0 (weapon info) or form1 (pet info).
            UiForm form = ((PetForm)formPanel).getForm();
            panel.draw(graphics, 0, -100);
            if(form.name.equals("form0"))
            {
                canvas.drawImage(iconImages[selections[4] + 12], 63, 168, 3, 0, 0);
                canvas.drawNumber(canvas.world.inventory[35], 150, 90, 10, 10, numImages[2]);
                canvas.drawImage(armsImages[selections[4]], 141, 141, 3, 0, 0);
                int hpWidth = 80 - 80 * (canvas.world.spriteGroups[0][0].attrs[7] - canvas.world.spriteGroups[0][0].attrs[8])
                        / canvas.world.spriteGroups[0][0].attrs[7];
                if(hpWidth < 0)
                    hpWidth = 0;
                canvas.fillRect(128, 117, hpWidth, 3, 16711680);
                canvas.drawText(canvas.world.spriteGroups[0][0].attrs[8] + "/"
                        + canvas.world.spriteGroups[0][0].attrs[7], 161, 124, 6560303, 0);
            } else if(form.name.equals("form1"))
            {
                // For pet level L, i runs from 0 to L - 2, and each even i adds a skill icon and
                // label. Level 5 gives i = 0 to 3, so skills 0 and 1 are shown.
                for(int i = 0; i < canvas.world.spriteGroups[44][0].attrs[47] - 1; i++)
                {
                    if(i % 2 == 0)
                    {
                        canvas.drawImage(petSkillImages[i / 2], 39, 150 + i / 2 * 23, 3, 0, 0);
                        setFormLabel(form, "label" + (i / 2 + 47), petSkillNames[i],
                                6560303);
                    }
                }
                // Face 0 is drawn for every level. It matches costume 0, which is always
                // available.
                canvas.drawImage(petFaceImages[0], 89, 87, 3, 0, 0);
                // Each odd i adds face (i + 1) / 2 at 27-pixel steps from x 116. Level 5 gives i 1
                // and 3, so faces 1 and 2 are at x 116 and 143.
                for(int i = 0; i < canvas.world.spriteGroups[44][0].attrs[47] - 1; i++)
                {
                    if(i % 2 == 1)
                        canvas.drawImage(petFaceImages[(i + 1) / 2], 116 + i / 2 * 27, 87, 3, 0, 0);
                }
                // Draws every module of the costume frame that unitAnimations[44][0][0][1]
                // selects. Column 0 picks the module, columns 1 and 2 offset it from (30, 95), and
                // column 3 is passed on to drawModule.
                for(int i = 0; i < canvas.world.costumeFrames[canvas.world.petCostume][canvas.world.unitAnimations[44][0][0][1]].length; i++)
                {
                    canvas.drawModule(canvas.world.costumeImages[canvas.world.petCostume],
                            canvas.world.costumeModules[canvas.world.petCostume][canvas.world.costumeFrames[canvas.world.petCostume][canvas.world.unitAnimations[44][0][0][1]][i][0]],
                            30 + canvas.world.costumeFrames[canvas.world.petCostume][canvas.world.unitAnimations[44][0][0][1]][i][1],
                            95 + canvas.world.costumeFrames[canvas.world.petCostume][canvas.world.unitAnimations[44][0][0][1]][i][2], 0,
                            canvas.world.costumeFrames[canvas.world.petCostume][canvas.world.unitAnimations[44][0][0][1]][i][3], 0, 0, 0);
                }
                // Red outline around the chosen face. At 27-pixel steps from x 75, costume 1 gets
                // the box at 102 to 129, which holds face 1 centred at 116.
                canvas.drawRectOutline(75 + canvas.world.petCostume * 27, 73, 27, 27, 16711680);
                canvas.drawText(canvas.world.spriteGroups[44][0].attrs[47] + "\u7ea7", 89, 113, 6560303, 0);
            }
        } else if(panel == confirmPanel)
        {
            panel.draw(graphics, 0, 0);
            // The marker sits at x 42 for yes (0) and x 117 for no (1).
            canvas.drawImage(iconImages[3], 42 + selections[3] * 75, 156, 0, 0, 0);
        } else if(panel == alertPanel)
        {
            panel.draw(graphics, 0, 0);
            canvas.world.drawKeyPrompt(5, 114, 195);
        } else if(panel == bottomPanel)
        {
            panel.draw(graphics, 0, -100);
            canvas.drawTransformedImage(iconImages[11], 87, 275, 0, 0, 0, 0);
            canvas.drawTransformedImage(iconImages[11], 147, 275, 0, DirectGraphics.FLIP_HORIZONTAL, 0, 0);
        } else if(panel == aboutPanel)
        {
            panel.draw(graphics, 0, 0);
        } else if(panel == volumePanel)
        {
            panel.draw(graphics, 0, 0);
            canvas.drawRectOutline(46, 134, 152, 12, 0);
            // The fill is 75 pixels per volume level, so levels 0, 1 and 2 fill 0, 75 or 150 of
            // the 152-pixel outline. The marker moves in the same 75-pixel steps.
            canvas.fillRect(47, 135, 75 * selections[5], 10, 14662270);
            canvas.drawImage(iconImages[3], 33 + selections[5] * 75, 90, 0, 0, 0);
        } else if(panel == sellPanel)
        {
            panel.draw(graphics, 0, 0);
            // Shows the item in the chosen pack slot selections[0].
            canvas.drawImage(canvas.world.itemIcons[inventory[selections[0]]], 70, 135, 0, 0, 0);
            if(selections[6] > 9)
                canvas.drawNumber(selections[6], 133, 139, 6, 9, numImages[0]);
            else
                canvas.drawNumber(selections[6], 135, 139, 6, 9, numImages[0]);
            // Total sale value of sellPrices[id] * quantity. The same product is added to gold
            // when the sale is confirmed.
            canvas.drawNumber(sellPrices[inventory[selections[0]]] * selections[6], 125, 190, 6, 9, numImages[0]);
        } else if(panel == registerPanel)
        {
            panel.draw(graphics, 0, 0);
            canvas.world.drawKeyPrompt(0, 114, 185);
        } else if(panel == smsPanel)
        {
            panel.draw(graphics, 0, 0);
            drawSmsMenu();
            // The two soft-key images are hidden only while step 4 shows sendingText.
            if(smsStep != 4)
            {
                canvas.drawImage(textImages[25], 24, 286, 0, 0, 0);
                canvas.drawImage(textImages[26], 198, 286, 0, 0, 0);
            }
        }
    }

    /**
     * Every frame turns the pressed masks into one keyCode bit, handles the panel's own keys, and
     * then forwards keyCode to panel.handleKeys. The masks are checked in a fixed order, so when
     * several keys are down the first match wins: 4100 and 16400 together give 1.
     */
    public final void handleInput(UiPanel panel)
    {
        if(Input.wasPressed(4100))
            keyCode = 1;
        else if(Input.wasPressed(16400))
            keyCode = 4;
        else if(Input.wasPressed(32832))
            keyCode = 8;
        else if(Input.wasPressed(262176))
            keyCode = 16;
        else if(Input.wasPressed(8448))
            keyCode = 2;
        else if(Input.wasPressed(65536))
            keyCode = 32;
        else if(Input.wasPressed(131072))
            keyCode = 64;
        else
            keyCode = 0;

        // The panel-specific code below reads Input directly. keyCode matters only for the pause
        // and right menus and for the final handleKeys call.
        if(panel == missionLookPanel)
        {
            // Closing the mission view leaves the stage, and returns to the right menu when the
            // view was opened from there.
            if(Input.wasPressed(66048))
            {
                canvas.setStage(-1, -1);
                if(fromMenu == 1)
                    canvas.screenState = 1124;
            }
        } else if(panel == missionHortPanel)
        {
            if(Input.wasPressed(65536))
                canvas.screenState = 777;
        } else if(panel == gameRunPanel)
        {
            // Game screen keys: 1 opens the pack, 65536 goes to state 666, 131072 opens the right
            // menu, and 512 opens mission stage 6. Each clears or keeps fromMenu so later close
            // keys return to the game.
            if(Input.wasPressed(1))
            {
                // attrs[12] equal to 8 keeps the pack closed, but fromMenu is still cleared.
                if(canvas.world.spriteGroups[0][0].attrs[12] != 8)
                {
                    canvas.screenState = 8888;
                    cursorCol = 0;
                    cursorRow = 0;
                    scrollRow = 0;
                }
                fromMenu = 0;
            } else if(Input.wasPressed(65536))
            {
                // pausePanel is rewound to view 0 each time it opens.
                canvas.screenState = 666;
                pausePanel.state = 0;
                fromMenu = 0;
            } else if(Input.wasPressed(131072))
            {
                canvas.screenState = 1124;
                rightMenuPanel.state = 0;
            } else if(Input.wasPressed(512))
            {
                canvas.setStage(6, 0);
                fromMenu = 0;
            }
        } else if(panel == packPanel)
        {
            // Mask 131073 closes the pack. Up (4100) moves cursorRow and scrolls when it would go
            // above row 0, and stops at scrollRow 0.
            if(Input.wasPressed(131073))
            {
                canvas.screenState = 555;
                if(fromMenu == 1)
                    canvas.screenState = 1124;
            } else if(Input.wasPressed(4100))
            {
                cursorRow--;
                if(cursorRow < 0)
                {
                    cursorRow = 0;
                    scrollRow--;
                    if(scrollRow < 0)
                        scrollRow = 0;
                }
            } else if(Input.wasPressed(16400))
            {
                cursorCol--;
                if(cursorCol < 0)
                    cursorCol = 0;
            } else if(Input.wasPressed(32832))
            {
                // Right moves only while the current slot is before the last item. With
                // inventoryCount 7, the cursor on row 1, column 1 (slot 7) stays put.
                if(cursorCol + (cursorRow + scrollRow) * columns < inventoryCount)
                {
                    cursorCol++;
                    if(cursorCol > columns - 1)
                        cursorCol = (short)(columns - 1);
                }
            } else if(Input.wasPressed(8448))
            {
                // Down moves only when rows exist below scrollRow. cursorRow stops at 1, and
                // scrollRow advances only while scrollRow + 1 is below the last row.
                if(scrollRow < inventoryCount / columns)
                {
                    cursorRow++;
                    if(cursorRow > 1)
                    {
                        cursorRow = 1;
                        if(scrollRow + 1 < inventoryCount / columns)
                            scrollRow++;
                    }
                }
                // After a down move, a column past the last item on the row scrollRow + 1 is reset
                // to 0. With inventoryCount 7 and column 4, 6 + 4 = 10 > 7, so column 0 is used.
                if((scrollRow + 1) * columns + cursorCol > inventoryCount)
                    cursorCol = 0;
            } else if(Input.wasPressed(327712) && inventory[0] > 0)
            {
                // The chosen slot index is kept in selections[0], and the sell, use and remove
                // code reads it later.
                selections[0] = cursorCol + (cursorRow + scrollRow) * columns;
                if(inventory[selections[0]] > 0)
                {
                    // Ids 1 to 7 go to the use confirmation, except id 3 when attrs[7] is already
                    // at maxHpLimit, which goes to selling. Ids 9 to 34 go to selling, and the
                    // rest get the messages[5] alert.
                    if(inventory[selections[0]] <= 7)
                    {
                        if(inventory[selections[0]] == 3 && canvas.world.spriteGroups[0][0].attrs[7] >= canvas.world.maxHpLimit)
                        {
                            canvas.setStage(8, 1);
                            selections[6] = 1;
                        } else
                        {
                            canvas.setStage(8, 0);
                            setLabelText(confirmPanel, "label11", confirmPrompts[4], 6560303);
                        }
                    } else if(inventory[selections[0]] > 8 && inventory[selections[0]] < 35)
                    {
                        // Sub-stage 1 of stage 8 is the sell path, and the quantity starts at 1.
                        canvas.setStage(8, 1);
                        selections[6] = 1;
                    } else
                    {
                        // Sub-stage 4 of stage 8 only shows the alert.
                        canvas.setStage(8, 4);
                        setLabelText(alertPanel, "label6", messages[5], 6560303);
                    }
                }
            }
        } else if(panel == shopPanel)
        {
            // Up and down wrap over the shop rows and refresh the labels each time, so the
            // description follows the cursor.
            if(Input.wasPressed(4100))
            {
                selections[7]--;
                if(selections[7] < 0)
                    selections[7] = shopItemIds.length - 1;
                showShopList();
            } else if(Input.wasPressed(8448))
            {
                selections[7]++;
                if(selections[7] > shopItemIds.length - 1)
                    selections[7] = 0;
                showShopList();
            } else if(Input.wasPressed(327712))
            {
                // The row is stored as row + 6 in talkArea for buyPanel and the confirm code.
                // State 1112 opens buyPanel with quantity 1.
                canvas.events.talkArea = (short)(selections[7] + 6);
                canvas.screenState = 1112;
                selections[2] = 1;
            } else if(Input.wasPressed(131072))
            {
                canvas.screenState = 1124;
                selections[7] = 0;
            }
        } else if(panel == pausePanel)
        {
            // Key 32 is forwarded as 16. Key 64 resumes play, preferring canvas.pendingState.
            if(keyCode == 32)
            {
                // Turns 32 into 16 before the key reaches pausePanel.handleKeys at the end of the
                // method.
                keyCode = 16;
            } else if(keyCode == 64)
            {
                if(canvas.pendingState != 0)
                {
                    canvas.screenState = canvas.pendingState;
                    canvas.pendingState = 0;
                } else
                {
                    canvas.paused = false;
                    canvas.resume();
                    canvas.screenState = 555;
                }
            }
        } else if(panel == rightMenuPanel)
        {
            // Same key handling as the pause panel. The difference is that returning to play does
            // not touch paused or resume, and it clears fromMenu.
            if(keyCode == 32)
            {
                keyCode = 16;
            } else if(keyCode == 64)
            {
                if(canvas.pendingState != 0)
                {
                    canvas.screenState = canvas.pendingState;
                    canvas.pendingState = 0;
                } else
                {
                    canvas.screenState = 555;
                }
                fromMenu = 0;
            }
        } else if(panel == weaponUpPanel)
        {
            if(Input.wasPressed(131072))
            {
                // While quest step 3 is current, the panel cannot be closed until spriteGroups[1]
                // is above level 1. Until then, stage 7 sub-stage 1 shows messages[10].
                if(canvas.events.stepIndex == 3)
                {
                    if(canvas.world.spriteGroups[1][0].attrs[47] <= 1)
                    {
                        canvas.setStage(7, 1);
                        setLabelText(alertPanel, "label6", messages[10], 6560303);
                    } else
                    {
                        canvas.screenState = 555;
                        selections[1] = 0;
                    }
                } else
                {
                    canvas.screenState = 555;
                    // Returns to dialogue instead when the current story stage is running (state 1).
                    if(canvas.story.stageStates[canvas.story.stage] == 1)
                        canvas.screenState = 777;
                    selections[1] = 0;
                }
                returnState = 0;
            } else if(Input.wasPressed(128))
            {
                // Key 128 moves to the next weapon position and wraps. A position whose row has
                // level 0 or less is skipped once: by 2 from positions 0 and 1, by 1 from position
                // 2, then it wraps again. From 0 with position 1 unowned, 1 + 2 = 3 wraps to 0.
                selections[1]++;
                if(selections[1] > slotMap.length - 1)
                    selections[1] = 0;
                // skip weapons that have not been obtained yet
                if(canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] <= 0)
                    selections[1] += selections[1] <= 1 ? 2 : 1;
                if(selections[1] > slotMap.length - 1)
                    selections[1] = 0;
            } else if(Input.wasPressed(65536))
            {
                // An upgrade costs as many of item 8 as the current level, so level 4 needs 4. At
                // level 10 the check is skipped and the confirmation opens, where the level-10
                // branch shows messages[3]. returnState 9999 marks the upgrade path.
                if(canvas.world.inventory[8] < canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47]
                        && canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] < 10)
                {
                    canvas.setStage(7, 1);
                    setLabelText(alertPanel, "label6", messages[11], 6560303);
                } else
                {
                    canvas.setStage(7, 0);
                    setLabelText(confirmPanel, "label11", confirmPrompts[2], 6560303);
                    returnState = 9999;
                }
            }
        } else if(panel == buyPanel)
        {
            // Closing goes back to the game, or to the shop list when the buy came from the right
            // menu, and clears the quantity.
            if(Input.wasPressed(131072))
            {
                canvas.screenState = 555;
                selections[2] = 0;
                if(fromMenu == 1)
                    canvas.screenState = 1125;
                returnState = 0;
            } else if(Input.wasPressed(327712))
            {
                // Compares gold with price * quantity. Enough gold opens the confirmation;
                // otherwise stage 4 sub-stage 1 shows messages[0] and returnState 1112 lets the
                // alert handler come back to this panel.
                if(canvas.world.inventory[35] >= shopPrices[canvas.events.talkArea - 6] * selections[2])
                {
                    canvas.setStage(4, 0);
                    setLabelText(confirmPanel, "label11", confirmPrompts[0], 0);
                } else
                {
                    canvas.setStage(4, 1);
                    setLabelText(alertPanel, "label6", messages[0], 6560303);
                    returnState = 1112;
                }
            } else if(Input.repeated(16400))
            {
                // Held keys repeat, and the quantity wraps between 1 and 99 in both directions.
                selections[2]--;
                if(selections[2] < 1)
                    selections[2] = 99;
            } else if(Input.repeated(32832))
            {
                selections[2]++;
                if(selections[2] > 99)
                    selections[2] = 1;
            }
        } else if(panel == formPanel)
        {
            UiForm form = ((PetForm)formPanel).getForm();
            // form0 cycles weapon positions with the same skip rule as the upgrade panel and
            // refreshes the labels on each change. Closing resets the position and the form view.
            if(form.name.equals("form0"))
            {
                if(Input.wasPressed(128))
                {
                    selections[4]++;
                    if(selections[4] > slotMap.length - 1)
                        selections[4] = 0;
                    if(canvas.world.spriteGroups[slotMap[selections[4]] + 1][0].attrs[47] <= 0)
                        selections[4] += selections[4] <= 1 ? 2 : 1;
                    if(selections[4] > slotMap.length - 1)
                        selections[4] = 0;
                    showPetStats(form);
                } else if(Input.wasPressed(131072))
                {
                    canvas.screenState = 555;
                    selections[4] = 0;
                    formPanel.state = 0;
                    if(fromMenu == 1)
                        canvas.screenState = 1124;
                }
            } else if(form.name.equals("form1"))
            {
                // Key 128 cycles costumes 0 to (L - 1) / 2 for pet level L above 1. Level 5 allows
                // costumes 0, 1 and 2, one per face drawn in form1.
                if(canvas.world.spriteGroups[44][0].attrs[47] > 1 && Input.wasPressed(128))
                {
                    canvas.world.petCostume++;
                    if(canvas.world.petCostume > (canvas.world.spriteGroups[44][0].attrs[47] - 1) / 2)
                        canvas.world.petCostume = 0;
                }
                // On close, a pet above level 1 has the chosen costume's module, frame and image
                // arrays placed into unit row 44, so the pet is drawn in that costume.
                if(Input.wasPressed(131072))
                {
                    canvas.screenState = 555;
                    formPanel.state = 0;
                    if(canvas.world.spriteGroups[44][0].attrs[47] > 1)
                    {
                        canvas.world.unitModules[44] = canvas.world.costumeModules[canvas.world.petCostume];
                        canvas.world.unitFrames[44] = canvas.world.costumeFrames[canvas.world.petCostume];
                        canvas.world.unitImages[44] = canvas.world.costumeImages[canvas.world.petCostume];
                    }
                }
            }
        } else if(panel == confirmPanel)
        {
            if(Input.wasPressed(327712))
            {
                // canvas.stageIndex selects the action: 4 buy, 5 by talkArea, 7 weapon upgrade, 8 sell
                // or use, 9 unit 61 at chestIndex, 11 clear saved progress.
                if(canvas.stageIndex == 4)
                {
                    // Only the yes choice (0) buys. The items are added before the gold is taken,
                    // and the quantity is cleared before choosing sub-stage 3 (from the right
                    // menu) or 0.
                    if(selections[3] == 0)
                    {
                        setLabelText(alertPanel, "label6", messages[1], 6560303);
                        // Adds the whole quantity at once. For ids 1 and 2, addItem also moves the
                        // new slot to the front of the pack.
                        addItem(shopItemIds[canvas.events.talkArea - 6], selections[2]);
                        removeItem((short)35, shopPrices[canvas.events.talkArea - 6] * selections[2]);
                        selections[2] = 0;
                        // Sub-stage 3 is used when the shop was opened from the right menu,
                        // sub-stage 0 when it was opened from the game.
                        if(fromMenu == 1)
                            canvas.setStage(4, 3);
                        else
                            canvas.setStage(4, 0);
                    } else if(selections[3] == 1)
                    {
                        canvas.setStage(4, 2);
                    }
                } else if(canvas.stageIndex == 5)
                {
                    // talkArea 5 passes the yes/no choice on as it is. talkArea 1 is the 100-unit
                    // refill below.
                    if(canvas.events.talkArea == 5)
                    {
                        canvas.setStage(5, selections[3]);
                        canvas.currentNode = 0;
                    } else if(canvas.events.talkArea == 1)
                    {
                        if(selections[3] == 0)
                        {
                            if(canvas.world.spriteGroups[0][0].attrs[8] >= canvas.world.spriteGroups[0][0].attrs[7])
                            {
                                setLabelText(alertPanel, "label6", messages[7], 6560303);
                                canvas.setStage(5, 2);
                            } else if(canvas.world.inventory[35] < 100)
                            {
                                setLabelText(alertPanel, "label6", messages[0], 6560303);
                                canvas.setStage(5, 2);
                            } else
                            {
                                canvas.world.spriteGroups[0][0].attrs[8] = canvas.world.spriteGroups[0][0].attrs[7];
                                removeItem((short)35, 100);
                                canvas.setStage(5, 2);
                                setLabelText(alertPanel, "label6", messages[12], 6560303);
                            }
                        } else
                        {
                            canvas.setStage(5, 1);
                        }
                    }
                } else if(canvas.stageIndex == 7)
                {
                    if(selections[3] == 0)
                    {
                        // At level 10 nothing changes and messages[3] is shown. Otherwise the cost
                        // (the current level in item 8) is taken before the level rises.
                        if(canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] < 10)
                        {
                            removeItem((short)8, canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47]);
                            // Every unit in the weapon's row gets the new level, its attrs[5]
                            // recomputed, and levelBonus added to attrs[41]. Position 0 from level
                            // 2 becomes level 3 with attack base + 9 * 5, for a cost of 2 items.
                            for(int i = 0; i < canvas.world.spriteGroups[slotMap[selections[1]] + 1].length; i++)
                            {
                                canvas.world.spriteGroups[slotMap[selections[1]] + 1][i].attrs[47]++;
                                canvas.world.spriteGroups[slotMap[selections[1]] + 1][i].attrs[5] = canvas.world.baseStats[slotMap[selections[1]] + 1][5]
                                        + canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47]
                                        * canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] * attackFactors[selections[1]];
                                canvas.world.spriteGroups[slotMap[selections[1]] + 1][i].attrs[41] += levelBonus[selections[1]];
                            }
                            // When the new level equals an unlock level, attrs[49] gains one. The
                            // loop stops at the first match.
                            if(skillLevels[selections[1]] != null)
                            {
                                for(int i = 0; i < skillLevels[selections[1]].length; i++)
                                {
                                    if(canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] == skillLevels[selections[1]][i])
                                    {
                                        canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[49]++;
                                        if(selections[1] == 1)
                                        {
                                            // spriteGroups[3] is the row of menu position 1, since
                                            // slotMap[1] + 1 = 3.
                                            canvas.world.setAction(canvas.world.spriteGroups[3][1], 3, 0, 0, 0, 0, 0);
                                            canvas.world.spriteGroups[3][1].attrs[22] = 0;
                                            canvas.world.setAction(canvas.world.spriteGroups[3][0], 1, 0, 0, 0, 0, 0);
                                        }
                                        break;
                                    }
                                }
                            }
                            // The labels are refreshed after the level change, so the panel shows
                            // the new level and the preview for the next one.
                            showWeaponStats();
                            setLabelText(alertPanel, "label6", messages[2], 6560303);
                        } else
                        {
                            setLabelText(alertPanel, "label6", messages[3], 6560303);
                        }
                        // Sub-stage 0 is entered for both a finished and a refused upgrade, and
                        // label6 carries the difference.
                        canvas.setStage(7, 0);
                    } else if(selections[3] == 1)
                    {
                        canvas.setStage(7, 2);
                    }
                } else if(canvas.stageIndex == 8)
                {
                    if(selections[3] == 0)
                    {
                        // subStageIndex 1 is the sell path and 0 the use path.
                        if(canvas.subStageIndex == 1)
                        {
                            canvas.setStage(8, 1);
                            setLabelText(alertPanel, "label6", messages[4], 6560303);
                            // Gold is added before removeItem because removeItem can shift the
                            // pack list, after which inventory[selections[0]] would name a
                            // different item.
                            canvas.world.inventory[35] += sellPrices[inventory[selections[0]]] * selections[6];
                            removeItem(inventory[selections[0]], selections[6]);
                        } else if(canvas.subStageIndex == 0)
                        {
                            canvas.setStage(8, 0);
                            setLabelText(alertPanel, "label6", messages[6], 6560303);
                            setLabelText(alertPanel, "textbox0", "", 6560303);
                            // Items 1 and 2 add 20% or 50% of attrs[7] to attrs[8]. With attrs[7]
                            // 200 that is 40 or 100. The sum is not capped here; clampStats later
                            // caps attrs[8] at attrs[7].
                            switch(inventory[selections[0]])
                            {
                            case 1:
                                if(canvas.world.spriteGroups[0][0].attrs[8] < canvas.world.spriteGroups[0][0].attrs[7])
                                {
                                    canvas.world.spriteGroups[0][0].attrs[8] += canvas.world.spriteGroups[0][0].attrs[7] * 20 / 100;
                                    removeItem(inventory[selections[0]], 1);
                                    break;
                                }
                                setLabelText(alertPanel, "label6", messages[7], 6560303);
                                break;
                            case 2:
                                if(canvas.world.spriteGroups[0][0].attrs[8] < canvas.world.spriteGroups[0][0].attrs[7])
                                {
                                    canvas.world.spriteGroups[0][0].attrs[8] += canvas.world.spriteGroups[0][0].attrs[7] * 50 / 100;
                                    removeItem(inventory[selections[0]], 1);
                                    break;
                                }
                                setLabelText(alertPanel, "label6", messages[7], 6560303);
                                break;
                            case 3:
                                // Item 3 raises attrs[7] by 25 unless it is already at maxHpLimit.
                                // In that case messages[9] replaces the success text and no item
                                // is used.
                                if(canvas.world.spriteGroups[0][0].attrs[7] >= canvas.world.maxHpLimit)
                                {
                                    setLabelText(alertPanel, "label6", messages[9], 6560303);
                                    break;
                                }
                                canvas.world.spriteGroups[0][0].attrs[7] += 25;
                                removeItem(inventory[selections[0]], 1);
                                break;
                            // Items 4 to 7 index the fixed amounts as id - 4, so item 6 adds 100.
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                // Pet affection (the pet's experience) +30, +50, +100 or +10, as
                                // itemDescriptions say.
                                canvas.world.spriteGroups[44][0].attrs[46] += new int[]{30, 50, 100, 10}[inventory[selections[0]] - 4];
                                removeItem(inventory[selections[0]], 1);
                                break;
                            default:
                                break;
                            }
                        }
                    } else if(selections[3] == 1)
                    {
                        if(canvas.subStageIndex == 1)
                            canvas.setStage(8, 3);
                        else if(canvas.subStageIndex == 0)
                            canvas.setStage(8, 5);
                    }
                    // The sell or use quantity is cleared whatever was chosen.
                    selections[6] = 0;
                } else if(canvas.stageIndex == 9)
                {
                    if(selections[3] == 0)
                    {
                        canvas.setStage(9, 0);
                        // Starts action 3 on unit 61 at chestIndex and uses one item 41.
                        canvas.world.setAction(canvas.world.spriteGroups[61][canvas.world.chestIndex], 3, 0, 0, 0, 0, -1);
                        removeItem((short)41, 1);
                    } else if(selections[3] == 1)
                    {
                        canvas.setStage(9, 0);
                    }
                } else if(canvas.stageIndex == 11)
                {
                    if(selections[3] == 0)
                    {
                        canvas.setStage(11, 0);
                        // Resets canvas.saveSlot to 0 and writes it to record 1 of the "yrd4" store.
                        SaveStorage.open("yrd4", false);
                        canvas.saveSlot = 0;
                        SaveStorage.writeInt(canvas.saveSlot, 1);
                        SaveStorage.close();
                    } else if(selections[3] == 1)
                    {
                        canvas.setStage(11, 1);
                    }
                }
                // The confirm choice goes back to yes after every confirmation, so the next dialog
                // opens on yes.
                selections[3] = 0;
            } else if(Input.wasPressed(16400))
            {
                // Left and right clamp the choice to 0 or 1. The right key is checked in its own
                // if, so it is read even in a frame that handled the confirm key.
                selections[3]--;
                if(selections[3] < 0)
                    selections[3] = 0;
            }
            if(Input.wasPressed(32832))
            {
                selections[3]++;
                if(selections[3] > 1)
                    selections[3] = 1;
            }
        } else if(panel == alertPanel)
        {
            // Dismissing an alert leaves the stage. When canvas.layers.boughtFlags[6] is set, some
            // alerts lead straight into the message flow with an offer chosen and a return state
            // stored.
            if(Input.wasPressed(327712))
            {
                canvas.setStage(-1, -1);
                if(canvas.layers.boughtFlags[6] > 0)
                {
                    // Stage 9 opens offer 4 at step 2 and returns to the game afterwards.
                    if(canvas.stageIndex == 9)
                    {
                        canvas.screenState = 1127;
                        smsStep = 2;
                        smsSelection[0] = 4;
                        returnState = 555;
                    } else if(canvas.stageIndex == 4 && canvas.subStageIndex == 1)
                    {
                        // A failed buy (stage 4 sub-stage 1) opens offer 3's sub-options and
                        // returns to buyPanel in state 1112.
                        canvas.screenState = 1127;
                        smsStep = 1;
                        smsSelection[0] = 3;
                        returnState = 1112;
                    } else if(canvas.stageIndex == 7 && canvas.subStageIndex == 1 && canvas.events.stepIndex != 3)
                    {
                        // A refused upgrade outside quest step 3 opens offer 0 at step 2 with
                        // return state 9999.
                        canvas.screenState = 1127;
                        smsStep = 2;
                        smsSelection[0] = 0;
                        returnState = 9999;
                    } else if(canvas.stageIndex == 5 && canvas.subStageIndex == 2
                            && canvas.world.spriteGroups[0][0].attrs[8] < canvas.world.spriteGroups[0][0].attrs[7])
                    {
                        // A refill alert while attrs[8] is below attrs[7] opens offer 3. smsPanel
                        // is loaded here if it is still null, because this path can be reached
                        // before loadPanels created it.
                        canvas.screenState = 1127;
                        smsStep = 1;
                        smsSelection[0] = 3;
                        returnState = 555;
                        if(smsPanel == null)
                            smsPanel = loadPanel(uiNames[18]);
                    }
                }
            }
        } else if(panel == volumePanel)
        {
            // Volume levels are 0, 1 and 2, and music.volume becomes level * 50. Going down to 0
            // stops the music.
            if(Input.wasPressed(16400))
            {
                selections[5]--;
                if(selections[5] < 0)
                    selections[5] = 0;
                // The volume is applied before the stop or play checks, so the new level is in
                // force either way.
                canvas.music.volume = selections[5] * 50;
                canvas.music.applyVolume();
                if(selections[5] == 0)
                    canvas.music.stop();
            } else if(Input.wasPressed(32832))
            {
                selections[5]++;
                if(selections[5] > 2)
                    selections[5] = 2;
                canvas.music.volume = selections[5] * 50;
                canvas.music.applyVolume();
                // Music is reloaded and started only when going from 0 to 1. Going from 1 to 2
                // only changes the volume.
                if(selections[5] == 1)
                {
                    canvas.music.load(canvas.camera);
                    canvas.music.play();
                }
            } else if(Input.wasPressed(131072))
            {
                canvas.setStage(-1, -1);
            }
        } else if(panel == bottomPanel)
        {
            if(Input.wasPressed(131072))
                canvas.setStage(-1, -1);
        } else if(panel == sellPanel)
        {
            if(Input.wasPressed(131072))
            {
                // Cancelling selling enters sub-stage 2 of the current stage and clears the
                // quantity.
                canvas.setStage(-1, 2);
                selections[6] = 0;
            } else if(Input.repeated(16400))
            {
                selections[6]--;
                // The quantity wraps between 1 and the owned count, so with 5 owned, down from 1
                // gives 5.
                if(selections[6] < 1)
                    selections[6] = canvas.world.inventory[inventory[selections[0]]];
            } else if(Input.repeated(32832))
            {
                selections[6]++;
                if(selections[6] > canvas.world.inventory[inventory[selections[0]]])
                    selections[6] = 1;
            } else if(Input.wasPressed(327712))
            {
                // Sub-stage 1 with the sell prompt leads into the confirm code's sell path, which
                // reads selections[6].
                canvas.setStage(-1, 1);
                setLabelText(confirmPanel, "label11", confirmPrompts[3], 6560303);
            }
        } else if(panel == aboutPanel)
        {
            if(Input.wasPressed(131072))
                canvas.screenState = 333;
        } else if(panel == registerPanel)
        {
            // Key 1 leaves this panel for state 555 when shown in state 1122, or for state 777
            // when shown in state 1126.
            if(Input.wasPressed(1))
            {
                if(canvas.screenState == 1122)
                    canvas.screenState = 555;
                else if(canvas.screenState == 1126)
                    canvas.screenState = 777;
            }
        } else if(panel == smsPanel)
        {
            // The confirm key (65536) advances smsStep. Each branch below handles one step.
            if(Input.wasPressed(65536))
            {
                // Offers 0, 1 and 2 are turned away at step 0 when they would have no effect: the
                // weapon in row weaponSlot + 1 is at level 10, attrs[7] is at maxHpLimit, or the
                // pet is at level 10. They show messages[3] and stay on step 0.
                if(smsStep == 0)
                {
                    if(smsSubItems[smsSelection[0]][0].equals(""))
                        smsStep = 2;
                    else
                        smsStep = 1;
                    if(smsSelection[0] == 0)
                    {
                        if(canvas.world.spriteGroups[canvas.world.weaponSlot + 1][0].attrs[47] >= 10)
                        {
                            canvas.setStage(13, 0);
                            setLabelText(alertPanel, "label6", messages[3], 6560303);
                            smsStep = 0;
                        }
                    } else if(smsSelection[0] == 1)
                    {
                        if(canvas.world.spriteGroups[0][0].attrs[7] >= canvas.world.maxHpLimit)
                        {
                            canvas.setStage(13, 0);
                            setLabelText(alertPanel, "label6", messages[3], 6560303);
                            smsStep = 0;
                        }
                    } else if(smsSelection[0] == 2 && canvas.world.spriteGroups[44][0].attrs[47] >= 10)
                    {
                        canvas.setStage(13, 0);
                        setLabelText(alertPanel, "label6", messages[3], 6560303);
                        smsStep = 0;
                    }
                } else if(smsStep == 1)
                {
                    smsStep = 2;
                } else if(smsStep == 2)
                {
                    // Copies the option's smsState for drawSmsMenu. Offer 5 never reaches the send
                    // step: it needs totalSpent of at least 10 and an unset boughtFlags[5], and is
                    // otherwise refused with messages[13] or [14].
                    smsStep = 3;
                    smsSelection[3] = smsState[smsSelection[0]][smsSelection[1]];
                    if(smsSelection[0] == 5)
                    {
                        if(totalSpent < 10)
                        {
                            canvas.setStage(13, 0);
                            setLabelText(alertPanel, "label6", messages[13], 6560303);
                            smsStep = 2;
                        } else if(boughtFlags[smsSelection[0]] == 1)
                        {
                            canvas.setStage(13, 0);
                            setLabelText(alertPanel, "label6", messages[14], 6560303);
                            smsStep = 2;
                        } else
                        {
                            // A granted offer 5 jumps to step 5, gets its items from
                            // grantPurchase, and is saved straight away.
                            smsStep = 5;
                            grantPurchase();
                            canvas.saveGame();
                        }
                    }
                } else if(smsStep == 3)
                {
                    // Moving to step 4 sends the code for the offer, and for offer 3 also the
                    // sub-option. Offers without a case here send nothing.
                    smsStep = 4;
                    if(smsStep == 4)
                    {
                        switch(smsSelection[0])
                        {
                        case 0:
                            canvas.sendSms("01");
                            break;
                        case 1:
                            canvas.sendSms("02");
                            break;
                        case 2:
                            canvas.sendSms("03");
                            break;
                        case 3:
                            switch(smsSelection[1])
                            {
                            case 0:
                                canvas.sendSms("04");
                                break;
                            case 1:
                                canvas.sendSms("05");
                                break;
                            default:
                                break;
                            }
                            break;
                        case 4:
                            canvas.sendSms("06");
                            break;
                        case 6:
                            canvas.sendSms("07");
                            break;
                        case 7:
                            canvas.sendSms("08");
                            break;
                        default:
                            break;
                        }
                    }
                } else if(smsStep == 5)
                {
                    // Ends the flow. Offer 6 goes to state 999 and offer 7 to state 555, but a
                    // non-zero returnState overrides both. The option's smsState is cleared and
                    // the selection is rebuilt.
                    if(smsSelection[0] == 6)
                        canvas.screenState = 999;
                    else if(smsSelection[0] == 7)
                        canvas.screenState = 555;
                    if(returnState != 0)
                        canvas.screenState = returnState;
                    smsState[smsSelection[0]][smsSelection[1]] = 0;
                    returnState = 0;
                    smsStep = 0;
                    smsSelection = new short[4];
                } else if(smsStep == 6)
                {
                    smsStep = 2;
                }
            } else if(Input.wasPressed(131072))
            {
                // The back key (131072) steps back through the flow. From step 0 it leaves to
                // state 666.
                if(smsStep == 0)
                {
                    canvas.screenState = 666;
                    smsSelection[0] = 0;
                } else if(smsStep == 1)
                {
                    smsStep = 0;
                    smsSelection[1] = 0;
                    if(returnState != 0)
                        canvas.screenState = returnState;
                    returnState = 0;
                } else if(smsStep == 2)
                {
                    // From step 2, offers 6 and 7 leave at once with a fresh selection. The array
                    // then reads offer 0, whose sub-item list starts with "", so the next if also
                    // runs and applies any non-zero returnState over 555 or 999.
                    smsStep = 1;
                    if(smsSelection[0] == 6)
                    {
                        canvas.screenState = 555;
                        smsSelection = new short[4];
                        smsStep = 0;
                    } else if(smsSelection[0] == 7)
                    {
                        canvas.screenState = 999;
                        smsSelection = new short[4];
                        smsStep = 0;
                    }
                    // Offers without a sub-option list go back to step 0 instead of step 1 and
                    // return to the stored state.
                    if(smsSelection[0] <= 5 && smsSubItems[smsSelection[0]][0].equals(""))
                    {
                        smsStep = 0;
                        if(returnState != 0)
                            canvas.screenState = returnState;
                        returnState = 0;
                    }
                } else if(smsStep == 3)
                {
                    smsStep = 2;
                } else if(smsStep == 5)
                {
                    // Back at step 5 ends the flow the same way as confirm does.
                    if(smsSelection[0] == 6)
                        canvas.screenState = 999;
                    else if(smsSelection[0] == 7)
                        canvas.screenState = 555;
                    if(returnState != 0)
                        canvas.screenState = returnState;
                    smsState[smsSelection[0]][smsSelection[1]] = 0;
                    returnState = 0;
                    smsSelection = new short[4];
                    smsStep = 0;
                } else if(smsStep == 6)
                {
                    smsStep = 2;
                }
            } else if(Input.wasPressed(4100))
            {
                // Up and down wrap over the six offers at step 0 and over the chosen offer's
                // sub-options at step 1. Other steps ignore them.
                if(smsStep == 0)
                {
                    smsSelection[0]--;
                    if(smsSelection[0] < 0)
                        smsSelection[0] = (short)(smsMenuItems.length - 1);
                } else if(smsStep == 1)
                {
                    smsSelection[1]--;
                    if(smsSelection[1] < 0)
                        smsSelection[1] = (short)(smsSubItems[smsSelection[0]].length - 1);
                }
            } else if(Input.wasPressed(8448))
            {
                if(smsStep == 0)
                {
                    smsSelection[0]++;
                    if(smsSelection[0] > smsMenuItems.length - 1)
                        smsSelection[0] = 0;
                } else if(smsStep == 1)
                {
                    smsSelection[1]++;
                    if(smsSelection[1] > smsSubItems[smsSelection[0]].length - 1)
                        smsSelection[1] = 0;
                }
            }
        }
        // Runs after all panel handling, so the panel receives any remapped keyCode.
        panel.handleKeys(keyCode);
    }

    /**
     * Finds a child of the panel by name and sets its text and colour. A name with no child leaves
     * the panel unchanged, so callers can target labels that only some panels have.
     */
    public static void setLabelText(UiPanel panel, String name, String text, int color)
    {
        UiPanel label = panel.findChild(name);
        if(null != label)
        {
            label.setText(text);
            label.setColor(color);
        }
    }

    /**
     * Unlike setLabelText, it does not check for a missing child, so every name passed in must
     * exist in the form.
     */
    private static void setFormLabel(UiForm form, String name, String text, int color)
    {
        form.findChild(name).setText(text);
        form.findChild(name).setColor(color);
    }

    /**
     * For a step in state 1 or 2, fills the description, title and giver labels from the three
     * parallel arrays at stepIndex. Any other state blanks them.
     */
    public final void showQuest(EventController quests)
    {
        // With a negative stepIndex nothing is written, so the labels keep their previous text.
        if(quests.stepIndex >= 0)
        {
            if(quests.stepStates[quests.stepIndex] == 1 || quests.stepStates[quests.stepIndex] == 2)
            {
                setLabelText(missionLookPanel, "textbox0", questDescriptions[quests.stepIndex], 6560303);
                setLabelText(missionLookPanel, "label57", questTitles[quests.stepIndex], 6560303);
                setLabelText(missionLookPanel, "label59", questGivers[quests.stepIndex], 6560303);
                return;
            }
            // Blanks the labels for steps that are not in state 1 or 2.
            setLabelText(missionLookPanel, "textbox0", "", 6560303);
            setLabelText(missionLookPanel, "label57", "", 6560303);
            setLabelText(missionLookPanel, "label59", "", 6560303);
        }
    }

    /**
     * A pack slot is added only when the id's count was 0 or less before, so stacking more of an
     * item never adds a second slot. Ids 35 and 36 never get a slot, and 36 is stored as 10 times
     * the amount of 35.
     */
    public final void addItem(short id, int amount)
    {
        // The count check comes before the count is raised, so it only passes for the first copy.
        if(id != 35 && id != 36 && canvas.world.inventory[id] <= 0)
        {
            inventoryCount++;
            // items 1 and 2 are kept at the front of the inventory
            if(id > 0 && id < 3)
            {
                // Shifts the list right by one and puts ids 1 and 2 in front. From [5, 9] with
                // count 1, adding 2 raises the count to 2 and gives [2, 5, 9].
                for(int i = inventoryCount; i >= 0; i--)
                    inventory[i + 1] = inventory[i];
                inventory[0] = id;
            } else
            {
                inventory[inventoryCount] = id;
            }
        }
        // Each unit of 36 adds 10 to 35, so addItem(36, 3) adds 30 to 35.
        if(id == 36)
        {
            canvas.world.inventory[35] += amount * 10;
            return;
        }
        canvas.world.inventory[id] += amount;
    }

    /**
     * Lowers the count. When the count drops to 0 or below for any id but 35, the id's slot is
     * removed by shifting the later slots left, and the pack cursor is pulled back if it is now
     * past the end.
     */
    public final void removeItem(short id, int amount)
    {
        int index = 0;
        canvas.world.inventory[id] -= amount;
        // Gold (35) never has a slot, so only its count changes.
        if(canvas.world.inventory[id] <= 0 && id != 35)
        {
            // Finds the first slot holding the id.
            for(int i = 0; i <= inventoryCount; i++)
            {
                if(inventory[i] == id)
                {
                    index = i;
                    break;
                }
            }
            // Copies each later slot one place left. The last copy reads the slot after
            // inventoryCount, which is 0 while the list is not full.
            for(int i = index; i <= inventoryCount; i++)
                inventory[i] = inventory[i + 1];
            inventoryCount--;
            // When the chosen slot is at or past the new count, the cursor moves onto the last
            // item. A new count of 6 with scrollRow 0 gives column 0, row 1.
            if(selections[0] >= inventoryCount)
            {
                cursorCol = (short)(inventoryCount % columns);
                cursorRow = (short)(inventoryCount / columns - scrollRow);
                if(scrollRow > 0 && cursorRow == 0)
                {
                    scrollRow--;
                    cursorRow++;
                }
            }
        }
    }

    /**
     * Draws the two visible rows in two passes, all icons first and then the counts, so numbers
     * are painted over icons. Counts appear only for items with more than one copy.
     */
    private void drawInventory()
    {
        for(int row = scrollRow; row <= scrollRow + 1; row++)
        {
            // Only the last row, when partly filled, stops after inventoryCount % columns + 1
            // cells. With inventoryCount 8 that is cells 0 to 2 of row 1. A full last row, such as
            // inventoryCount 11, uses the full loop.
            if(row == inventoryCount / columns && (inventoryCount + 1) % columns != 0)
            {
                for(int i = 0; i <= inventoryCount % columns; i++)
                {
                    if(inventory[i + row * columns] != 0)
                        canvas.world.drawItemIcon(inventory[i + row * columns], 53 + i * 27, 105 + 26 * (row - scrollRow), 3);
                }
            } else
            {
                for(int i = 0; i < columns; i++)
                {
                    if(inventory[i + row * columns] != 0)
                        canvas.world.drawItemIcon(inventory[i + row * columns], 53 + i * 27, 105 + 26 * (row - scrollRow), 3);
                }
            }
        }
        // Same row walk as the icon pass. On a partly filled last row the count is drawn 3 pixels
        // lower than on full rows.
        for(int row = scrollRow; row <= scrollRow + 1; row++)
        {
            if(row == inventoryCount / columns && (inventoryCount + 1) % columns != 0)
            {
                for(int i = 0; i <= inventoryCount % columns; i++)
                {
                    // Skips empty slots and single items, and reads the count from
                    // canvas.world.inventory by the slot's id.
                    if(inventory[i + row * columns] != 0 && canvas.world.inventory[inventory[i + row * columns]] > 1)
                        canvas.drawNumber(canvas.world.inventory[inventory[i + row * columns]], 60 + i * 27, 110 + 26 * (row - scrollRow) + 3, 6, 9,
                                numImages[0]);
                }
            } else
            {
                for(int i = 0; i < columns; i++)
                {
                    if(inventory[i + row * columns] != 0 && canvas.world.inventory[inventory[i + row * columns]] > 1)
                        canvas.drawNumber(canvas.world.inventory[inventory[i + row * columns]], 60 + i * 27, 110 + 26 * (row - scrollRow), 6, 9, numImages[0]);
                }
            }
        }
    }

    /**
     * Fills weaponUpPanel for the weapon at position selections[1]: the item 8 count, the current
     * attrs[41], attack and level, and below level 10 the values after one upgrade. Position 2 at
     * level 4 shows base + 160 now and base + 250 next.
     */
    public final void showWeaponStats()
    {
        // Shows how many of item 8 are owned, to compare with the cost the upgrade key checks.
        setLabelText(weaponUpPanel, "label68", "" + canvas.world.inventory[8], 6560303);
        setLabelText(weaponUpPanel, "label64", "" + canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[41],
                6560303);
        setLabelText(weaponUpPanel, "label62",
                "" + (canvas.world.baseStats[slotMap[selections[1]] + 1][5]
                + canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] * canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] * attackFactors[selections[1]]), 6560303);
        setLabelText(weaponUpPanel, "label59", "" + canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47],
                6560303);
        // label65 repeats the level, which is also the item 8 cost. label63, label61 and label60
        // preview attrs[41] + levelBonus, the attack at level + 1, and level + 1. At level 10 all
        // four are blanked.
        if(canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] < 10)
        {
            setLabelText(weaponUpPanel, "label65",
                    "" + canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47], 6560303);
            setLabelText(weaponUpPanel, "label63",
                    "" + (canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[41] + levelBonus[selections[1]]), 6560303);
            setLabelText(weaponUpPanel, "label61",
                    "" + (canvas.world.baseStats[slotMap[selections[1]] + 1][5] + (canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] + 1)
                    * (canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] + 1) * attackFactors[selections[1]]), 6560303);
            setLabelText(weaponUpPanel, "label60",
                    "" + (canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] + 1),
                    6560303);
        } else
        {
            setLabelText(weaponUpPanel, "label63", "", 0);
            setLabelText(weaponUpPanel, "label61", "", 0);
            setLabelText(weaponUpPanel, "label60", "", 0);
            setLabelText(weaponUpPanel, "label65", "", 0);
        }
        // Shows the hint of the first unlock level above the current level. Position 0 at level 4
        // skips 3 and shows the hint for 5. Once the level reaches the last unlock level, or the
        // position has none, label66 is cleared.
        if(skillLevels[selections[1]].length > 0)
        {
            // At or above the last unlock level the loop is skipped and the hint is cleared below.
            if(canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] < skillLevels[selections[1]][skillLevels[selections[1]].length - 1])
            {
                for(int i = 0; i < skillLevels[selections[1]].length; i++)
                {
                    if(canvas.world.spriteGroups[slotMap[selections[1]] + 1][0].attrs[47] < skillLevels[selections[1]][i])
                    {
                        setLabelText(weaponUpPanel, "label66", skillHints[selections[1]][i], 6560303);
                        return;
                    }
                }
                return;
            }
            setLabelText(weaponUpPanel, "label66", "", 6560303);
            return;
        }
        setLabelText(weaponUpPanel, "label66", "", 6560303);
    }

    /**
     * Fills form0 for the weapon at position selections[4], using the same attack and level
     * formulas as showWeaponStats but without the item count or hints.
     */
    private void showPetStats(UiForm form)
    {
        setFormLabel(form, "label60", "" + canvas.world.spriteGroups[slotMap[selections[4]] + 1][0].attrs[41],
                6560303);
        setFormLabel(form, "label58",
                "" + (canvas.world.baseStats[slotMap[selections[4]] + 1][5]
                + canvas.world.spriteGroups[slotMap[selections[4]] + 1][0].attrs[47] * canvas.world.spriteGroups[slotMap[selections[4]] + 1][0].attrs[47] * attackFactors[selections[4]]), 6560303);
        setFormLabel(form, "label55", "" + canvas.world.spriteGroups[slotMap[selections[4]] + 1][0].attrs[47],
                6560303);
        // The next-level labels are filled only below level 10 and are blanked at level 10.
        if(canvas.world.spriteGroups[slotMap[selections[4]] + 1][0].attrs[47] < 10)
        {
            setFormLabel(form, "label59",
                    "" + (canvas.world.spriteGroups[slotMap[selections[4]] + 1][0].attrs[41] + levelBonus[selections[4]]), 6560303);
            setFormLabel(form, "label57",
                    "" + (canvas.world.baseStats[slotMap[selections[4]] + 1][5] + (canvas.world.spriteGroups[slotMap[selections[4]] + 1][0].attrs[47] + 1)
                    * (canvas.world.spriteGroups[slotMap[selections[4]] + 1][0].attrs[47] + 1) * attackFactors[selections[4]]), 6560303);
            setFormLabel(form, "label56",
                    "" + (canvas.world.spriteGroups[slotMap[selections[4]] + 1][0].attrs[47] + 1),
                    6560303);
            return;
        }
        setFormLabel(form, "label56", "", 6560303);
        setFormLabel(form, "label57", "", 6560303);
        setFormLabel(form, "label59", "", 6560303);
    }

    /**
     * Returns the menu to a new-game state. Of the saved purchase data, only boughtFlags[6] and
     * smsState[6][0] are brought back.
     */
    public final void reset()
    {
        npcIndex = 0;
        inventory = new short[50];
        inventoryCount = -1;
        scrollRow = 0;
        cursorCol = 0;
        cursorRow = 0;
        selections = new int[10];
        keyCode = 0;
        fromMenu = 0;
        smsSelection = new short[4];
        smsState = new short[8][2];
        boughtFlags = new short[8];
        smsStep = 0;
        totalSpent = 0;
        returnState = 0;
        shopPrices = new short[]{300, 500, 999, 100};
        // The "yrd4" store is opened for the reads and closed at the end of the method. Record 10
        // holds the flags and record 11 the smsState values.
        SaveStorage.open("yrd4", false);
        short savedFlags[];
        // A null result leaves the fresh all-zero flags, so offer 6 counts as not bought.
        if((savedFlags = SaveStorage.loadShorts(10, boughtFlags.length)) != null)
            boughtFlags[6] = savedFlags[6];
        short savedSms[];
        // Record 11 is read as one value per offer-option pair plus one, and only index 6 of it is
        // used.
        if((savedSms = SaveStorage.loadShorts(11, (smsState.length << 1) + 1)) != null)
            smsState[6][0] = savedSms[6];
        // An offer 6 bought in an earlier game counts as 4 already spent toward offer 5's limit of
        // 10.
        if(boughtFlags[6] > 0)
            totalSpent = 4;
        SaveStorage.close();
    }

    /**
     * Keeps the values other code raises within their limits. It caps attrs[7] at maxHpLimit
     * before capping attrs[8] at attrs[7], so with a limit of 500, values 520 and 510 both end at
     * 500.
     */
    public final void clampStats()
    {
        if(canvas.world.spriteGroups[0][0].attrs[7] > canvas.world.maxHpLimit)
            canvas.world.spriteGroups[0][0].attrs[7] = canvas.world.maxHpLimit;
        // Runs after the cap on attrs[7], so attrs[8] is held to the new cap.
        if(canvas.world.spriteGroups[0][0].attrs[8] > canvas.world.spriteGroups[0][0].attrs[7])
            canvas.world.spriteGroups[0][0].attrs[8] = canvas.world.spriteGroups[0][0].attrs[7];
        // Below level 10, pet experience is held at the level's petExpTable entry. At level 10 the
        // table is not read and experience is not capped.
        if(canvas.world.spriteGroups[44][0].attrs[47] < 10
                && canvas.world.spriteGroups[44][0].attrs[46] > canvas.world.petExpTable[canvas.world.spriteGroups[44][0].attrs[47] - 1])
            canvas.world.spriteGroups[44][0].attrs[46] = canvas.world.petExpTable[canvas.world.spriteGroups[44][0].attrs[47] - 1];
        // Gold is capped at 99999, so large grants such as the 10000 from offer 3 stop there.
        if(canvas.world.inventory[35] > 99999)
            canvas.world.inventory[35] = 99999;
    }

    /**
     * Writes each row's item name into label 43 + row and its price into label 51 + row, then the
     * chosen row's description into textbox0. It must run again after selections[7] changes for
     * the description to follow.
     */
    public final void showShopList()
    {
        for(int i = 0; i < shopItemIds.length; i++)
        {
            // Names come from itemNames through shopItemIds, and prices from shopPrices with the
            // same row index.
            setLabelText(shopPanel, "label" + (i + 43), itemNames[shopItemIds[i]], 6560303);
            setLabelText(shopPanel, "label" + (i + 51),
                    "" + shopPrices[i], 6560303);
        }
        // selections[7] must be a valid shop row here.
        setLabelText(shopPanel, "textbox0", itemDescriptions[shopItemIds[selections[7]]], 6560303);
    }

    /**
     * Applies offer smsSelection[0]'s effect and then marks boughtFlags for that offer, including
     * offer 6, which has no effect here but still gets its flag.
     */
    public final void grantPurchase()
    {
        switch(smsSelection[0])
        {
        case 0:
            addItem((short)8, 10);
            break;
        case 1:
            // Offer 1 raises attrs[7] to maxHpLimit and fills attrs[8] to match.
            canvas.world.spriteGroups[0][0].attrs[7] = canvas.world.maxHpLimit;
            canvas.world.spriteGroups[0][0].attrs[8] = canvas.world.spriteGroups[0][0].attrs[7];
            break;
        case 2:
            // Offer 2 sets the pet to level 10 and lets the world refresh pet and quest data from
            // that level.
            canvas.world.spriteGroups[44][0].attrs[47] = 10;
            canvas.world.refreshPetAndQuest();
            break;
        case 3:
            if(smsSelection[1] == 0)
            {
                addItem((short)35, 3000);
                break;
            }
            if(smsSelection[1] == 1)
                addItem((short)35, 10000);
            break;
        case 4:
            addItem((short)41, 10);
            break;
        // Offer 5 adds items 8, 35, 41 and 3 in one grant.
        case 5:
            addItem((short)8, 10);
            addItem((short)35, 1000);
            addItem((short)41, 5);
            addItem((short)3, 5);
            break;
        case 7:
            // Offer 7 fills attrs[8], starts action 1 on the unit and clears attrs[37].
            canvas.world.spriteGroups[0][0].attrs[8] = canvas.world.spriteGroups[0][0].attrs[7];
            canvas.world.setAction(canvas.world.spriteGroups[0][0], 1, 0, 0, 0, 0, -1);
            canvas.world.spriteGroups[0][0].attrs[37] = 0;
            break;
        default:
            break;
        }
        // The flag is set for every offer value, and the step-2 check reads it for offer 5.
        boughtFlags[smsSelection[0]] = 1;
    }

    /**
     * Draws only the content of the current step. Rows are spaced by font height + 10, and step 2
     * draws nothing here.
     */
    private void drawSmsMenu()
    {
        if(smsStep == 0)
        {
            for(int i = 0; i < smsMenuItems.length; i++)
            {
                // With a font height of 16, rows fall at y 70, 96, 122 and so on.
                canvas.drawText(new StringBuffer().append(smsMenuItems[i]).append("").toString(), 57,
                        70 + (canvas.font.getHeight() + 10) * i, 6560303, 0);
            }
            // The spending line sits 40 pixels below the last offer row, centred on x 120: 70 + 26
            // * 5 + 40 = 240 for a font height of 16.
            canvas.drawText(new StringBuffer().append("\u5f53\u524d\u7d2f\u8ba1\u6d88\u8d39").append(totalSpent).append("\u5143")
                    .toString(), 120, 70 + (canvas.font.getHeight() + 10) * (smsMenuItems.length - 1) + 40, 6560303, 17);
            // The marker is 2 pixels below its row's text, at the same spacing.
            canvas.drawImage(iconImages[3], 30, 72 + smsSelection[0] * (canvas.font.getHeight() + 10), 3, 0, 0);
        } else if(smsStep == 1)
        {
            for(int i = 0; i < smsSubItems[smsSelection[0]].length; i++)
                canvas.drawText(smsSubItems[smsSelection[0]][i], 57, 70 + (canvas.font.getHeight() + 10) * i, 6560303, 0);
            canvas.drawImage(iconImages[3], 30, 72 + smsSelection[1] * (canvas.font.getHeight() + 10), 3, 0, 0);
        } else if(smsStep == 3)
        {
            // The send question appears only while the copied smsState value is 0.
            if(smsSelection[3] == 0)
                canvas.drawText("\u662f\u5426\u53d1\u9001", 120, 160, 6560303, 33);
        } else if(smsStep == 4)
        {
            // Shown while step 4 waits for the send to finish.
            canvas.drawText(sendingText, 120, 160, 6560303, 33);
        } else if(smsStep == 6)
        {
            canvas.drawText(sendFailedText, 120, 160, 6560303, 33);
        }
    }
}
