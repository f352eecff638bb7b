/*
 * Runs scripted play frame by frame: timed story stages, scene scripts, dialogue paging and a
 * transition curtain. runStageEvents counts frames for the current stage and fires one stageEvents
 * row each time the count reaches that row's time. A row can open a dialogue, change
 * game.screenState, move the camera or edit a map actor. After the last row, the method does
 * closing work and moves stage on. The stage timer stops while dialogueActive is set;
 * advanceDialogue clears it after the segment's last line, so later rows wait for the player.
 * runSceneSteps works the same way on sceneEvents, and fadeTimer, zeroed at each transition,
 * drives animateCurtain.
 */
import javax.microedition.lcdui.Image;

/**
 * 剧情与对话事件调度器。
 * 驱动关卡事件、场景转场、开场叙述、对话推进以及转场黑边绘制。
 */
public final class StoryController {

    // 游戏主引用
    MainGameCanvas game;

    // 阶段结束时是否请求存档
    boolean saveAtStageEnd;

    // 对话是否正在进行
    boolean dialogueActive;

    // 开始翻页前的等待是否完成
    boolean waitDone;

    // 开始翻页前的等待计时
    private short waitTicks;

    // 对话文本表（分段）：每个元素是一组连续台词
    private String dialogueTexts[][] = {
            { "<0>\u8239\u5934\u5230\u5e95\u53d1\u751f\u4e86\u4ec0\u4e48\u4e8b\uff1f\u6211\u8981\u53bb\u770b\u770b\uff01" },
            { "<0>\u8fd9\u662f\u2026\u2026\u5b88\u62a4\u56db\u5b63\u795e\u5668\u7684\u5b88\u62a4\u517d\uff0c\u5b83\u662f\u6765\u963b\u6b62\u6211\u5e26\u8d70\u56db\u5b63\u795e\u5668\u7684\uff0c\u4f46\u662f\u6211\u5fc5\u987b\u56de\u53bb\u62ef\u6551\u5bb6\u56ed\uff0c\u4e00\u5b9a\u8981\u6253\u8d25\u5b83\uff01" },
            { "<0>\uff01", "<0>\u963f\u7fd4\uff01", "<0>\u54ce\u5440\uff01\u89c1\u9b3c\u4e86\uff01",
              "<0>\u597d\u5144\u5f1f\uff0c\u6211\u662f\u963f\u5f53\uff01",
              "<0>\u963f\u5f53\uff1f\u4f60\u662f\u6211\u5144\u5f1f\u963f\u5f53\uff1f",
              "<0>\u597d\u4e0d\u5bb9\u6613\u627e\u5230\u4f60\uff0c\u4f60\u600e\u4e48\u53d8\u6210\u9b3c\u4e86\uff1f",
              "<0>\u6211\u627e\u9f50\u56db\u5b63\u795e\u5668\u540e\uff0c\u5750\u8239\u56de\u5bb6\u4e61\u7684\u9014\u4e2d\uff0c\u9047\u5230\u4e86\u56db\u5b63\u795e\u5668\u5b88\u62a4\u8005\u3002\u4e00\u53ea\u53ef\u6015\u7684\u5927\u7ae0\u9c7c\uff0c\u88ab\u5b83\u79d2\u4e86\uff01\u6211\u7684\u7075\u9b42\u4e5f\u4ece\u6b64\u98d8\u8361\u5728<2>\u5bfb\u5b9d\u7801\u5934<0>\u3002\u73b0\u5728\u5bb6\u4e61\u600e\u4e48\u6837\u4e86",
              "<0>\u4f60\u53bb\u5bfb\u627e\u56db\u5b63\u795e\u5668\u540e\uff0c\u5bb6\u4e61\u6240\u6709\u690d\u7269\u5df2\u5b8c\u5168\u505c\u6b62\u751f\u957f\uff0c\u5168\u67af\u840e\u4e86\uff0c\u52a8\u7269\u4e5f\u5168\u8dd1\u5149\u4e86\uff0c\u5230\u5904\u662f\u6b7b\u6c14\u6c89\u6c89\u7684\u666f\u8c61\u2026\u2026\u5927\u5bb6\u5df2\u7ecf\u51c6\u5907\u8fc1\u79fb\u5230\u522b\u7684\u5730\u65b9\u751f\u6d3b\u4e86\uff01",
              "<0>\u963f\u7fd4\uff0c\u4f60\u8981\u4ee3\u66ff\u6211\u91cd\u65b0\u627e\u5230\u56db\u5b63\u795e\u5668\uff01\u73b0\u5728\u6bcf\u5ea7\u5c9b\u4e0a\u90fd\u4f1a\u6709\u4e00\u540d\u5b88\u62a4\u8005\u770b\u5b88\u7740\u56db\u795e\u5668\u3002\u5728\u5bfb\u627e\u56db\u5b63\u795e\u5668\u7684\u8fc7\u7a0b\u4e2d\u4f60\u53ef\u4e00\u5b9a\u8981\u5c0f\u5fc3\uff01",
              "<0>\u55ef\uff01\u6211\u4f1a\u8fde\u4f60\u90a3\u4efd\u4e00\u8d77\u52aa\u529b\u7684\uff01",
              "<0>\u8981\u4ece\u8fd9\u91cc\u53bb\u56db\u5b63\u5c9b\uff0c\u53ea\u80fd\u5750<2>\u5c0f\u80d6\u5b50\u63d0\u7c73<0>\u7684\u8239\u4e86\uff0c\u4ed6\u5c31\u5728\u7801\u5934\u7684<2>\u6700\u4e1c\u8fb9<0>\uff0c\u8fd9\u91cc\u6ca1\u6709\u4eba\u6bd4\u4ed6\u66f4\u4e86\u89e3\u56db\u5b63\u5c9b\u4e86\uff01" },
            { "<0>\u4f60\u5c31\u662f\u5c0f\u80d6\u5b50\u63d0\u7c73\uff1f",
              "<0>\u786e\u5207\u7684\u8bf4\u6211\u73b0\u5728\u662f\u63d0\u7c73\u8239\u957f\uff0c\u4e00\u770b\u4f60\u5c31\u662f\u6765\u5bfb\u627e\u56db\u5b63\u795e\u5668\u7684\u5427\uff1f\u56db\u5b63\u5c9b\u4e0a\u90fd\u6709\u5404\u81ea\u7684\u5b88\u62a4\u8005\u5b88\u62a4\u7740\u56db\u5b63\u795e\u5668\uff0c\u8bb8\u591a\u5bfb\u5b9d\u4eba\u90fd\u4e00\u53bb\u4e0d\u8fd4\uff0c\u96be\u9053\u4f60\u4e0d\u6015\u5417\uff1f\u6211\u529d\u4f60\u8fd8\u662f\u653e\u5f03\u5427\uff01",
              "<0>\u53ea\u6709\u56db\u5b63\u795e\u5668\u624d\u80fd\u62ef\u6551\u6211\u7684\u5bb6\u4e61\uff01\u4e3a\u4e86\u5bb6\u4e61\uff0c\u4e3a\u4e86\u6b7b\u53bb\u7684\u5144\u5f1f\u963f\u5f53\uff0c\u6211\u5fc5\u987b\u53bb\uff01",
              "<0>\u597d\u5427\uff01\u770b\u5728\u4f60\u5144\u5f1f\u9b3c\u963f\u5f53\u7684\u9762\u5b50\u4e0a\uff0c\u6211\u53ef\u4ee5\u514d\u8d39\u5e26\u4f60\u53bb\u6625\u4e4b\u5c9b\u3002\u4ee5\u540e\u60f3\u53bb\u5176\u5b83\u7684\u5c9b\u5c7f\u5c31\u5fc5\u987b\u82b1\u91d1\u5e01\u6765\u4ed8\u8239\u8d39\uff01",
              "<0>\u660e\u767d\u4e86\uff0c\u6211\u5148\u56de\u963f\u5f53\u90a3\u91cc\u51c6\u5907\u4e00\u4e0b\uff0c\u8fc7\u4f1a\u513f\u518d\u6765\u627e\u4f60\u3002" },
            { "<0>\u8fd9\u4e2a\u63d0\u7c73\u73b0\u5728\u53ef\u771f\u4e0d\u591f\u670b\u53cb\uff0c\u5750\u4ed6\u7684\u8239\u4e5f\u8981\u6536\u8d39\u3002\u963f\u7fd4\uff0c\u4f60\u5148\u5bfb\u627e\u6625\u4e4b\u5c9b\u7684<2>\u56db\u5b63\u795e\u5668\u2014\u6625\u4e4b\u53f6\u82bd<0>\u5427\uff01\u4f20\u8bf4\u6625\u4e4b\u53f6\u82bd\u5177\u6709\u4f7f\u4e00\u5207\u5df2\u6b7b\u4ea1\u7684\u690d\u7269\u91cd\u65b0\u751f\u957f\u7684\u795e\u5947\u529b\u91cf\uff01",
              "<0>\u4ece\u8fd9\u91cc\u5750\u8239\u5f80\u897f\u8d70\u5f88\u5feb\u5c31\u80fd\u5230\u8fbe\u6625\u4e4b\u5c9b\uff0c\u5728\u5bfb\u627e\u56db\u5b63\u795e\u5668\u4e4b\u524d\uff0c\u5148\u5c0f\u5c0f\u7684\u8003\u9a8c\u4f60\u4e00\u4e0b\uff0c\u6625\u4e4b\u5c9b\u7684<2>\u82b1\u56ed\u957f\u5eca<0>\u6709\u8bb8\u591a\u74e2\u866b\uff0c\u5c1d\u8bd5\u6d88\u706d<2>1\u53ea\u74e2\u866b<0>\u5427\uff01" },
            { "<0>\u8fd9\u662f\u6211\u4ee5\u524d\u5b58\u4e0b\u6765\u7684\u4e00\u4e9b\u91d1\u5e01\uff0c\u9001\u7ed9\u4f60\u4f5c\u4e3a\u4e58\u8239\u7684\u8d39\u7528\u5427\u3002",
              "<0>\u6211\u4f1a\u5c0f\u5fc3\u7684\uff0c\u963f\u5f53\uff01\u6211\u8981\u51fa\u53d1\u53bb\u6625\u4e4b\u5c9b\u4e86\uff01" },
            { "<0>\u63d0\u7c73\u8239\u957f\uff0c\u6211\u51c6\u5907\u597d\u4e86\uff0c\u5e26\u6211\u524d\u5f80\u6625\u4e4b\u5c9b\u5427\uff01",
              "<0>\u90a3\u6211\u4eec\u51fa\u53d1\uff01" },
            { "<0>\u4f60\u5df2\u7ecf\u987a\u5229\u901a\u8fc7\u4e86\u8003\u9a8c\uff01\u662f\u8be5\u5f00\u59cb\u5bfb\u627e\u56db\u5b63\u795e\u5668\u4e86\u3002\u53bb\u95ee\u95ee\u6625\u4e4b\u5c9b\u7684<2>\u8774\u8776\u4ed9\u5b50<0>\uff0c\u5979\u4f1a\u77e5\u9053\u56db\u5b63\u795e\u5668\u4e4b\u4e00\u7684\u6625\u4e4b\u53f6\u82bd\u9690\u85cf\u5728\u6625\u4e4b\u5c9b\u7684\u54ea\u91cc\u3002" },
            { "<0>\u9b3c\u963f\u5f53\u8ba9\u4f60\u6765\u627e\u6211\uff1f\u60f3\u77e5\u9053\u9690\u85cf\u6625\u4e4b\u53f6\u82bd\u7684\u5730\u65b9\uff0c\u5411\u522b\u4eba\u6253\u542c\u6d88\u606f\u524d\u5e94\u8be5\u5e2e\u52a9\u522b\u4eba\u505a\u4e9b\u4e8b\u60c5\uff0c\u96be\u9053\u9b3c\u963f\u5f53\u6ca1\u6709\u6559\u7ed9\u4f60\u5417\uff1f\u6211\u9700\u8981\u7f1d\u7eab\u65b0\u8863\u670d\uff0c<2>\u6606\u866b\u6816\u606f\u5730<0>\u7684\u871c\u8702\u7684\u8702\u523a\u4f5c\u4e3a\u7f1d\u8863\u9488\u5f88\u4e0d\u9519\uff0c\u9ebb\u70e6\u4f60\u53bb\u6536\u96c6<2>5\u6839\u8702\u523a<0>\u7ed9\u6211\u5427\uff01" },
            { "<0>\u55ef\uff0c\u5e72\u5f97\u4e0d\u9519\uff01\u8fd9\u662f\u7ed9\u4f60\u7684\u5956\u52b1\uff0c\u8bf7\u6536\u4e0b\uff01" },
            { "<0>\u4ed9\u5b50\u59d0\u59d0\u5feb\u544a\u8bc9\u6211\u5982\u4f55\u624d\u80fd\u627e\u5230\u6625\u4e4b\u53f6\u82bd\u5427\uff01",
              "<2>\u56db\u5b63\u795e\u5668-\u6625\u4e4b\u53f6<0>\u82bd\u73b0\u5728\u88ab\u9690\u85cf\u5728\u6625\u4e4b\u5c9b\u7684<2>\u5de8\u4eba\u5e84\u56ed<0>\uff0c\u7531\u4e00\u4e2a\u5f3a\u5927\u7684<2>\u7eff\u5de8\u4eba<0>\u770b\u5b88\u7740\uff0c\u60f3\u8981\u53d6\u5f97\u4f1a\u5341\u5206\u56f0\u96be\uff01",
              "<0>\u4ee5\u4f60\u73b0\u5728\u7684\u6b66\u5668\u60f3\u8981\u51fb\u8d25\u7eff\u5de8\u4eba\uff0c\u51e0\u4e4e\u662f\u4e0d\u53ef\u80fd\u7684\u4e8b\u60c5\uff0c\u4f60\u5148\u53bb<2>\u8346\u68d8\u4e4b\u8def<0>\u5e2e\u6211\u6536\u96c6\u4e00\u4e9b\u7528\u6765\u88c5\u9970\u8863\u670d\u7684<2>\u9c9c\u82b1\u9970\u54c1<0>\uff0c\u7136\u540e\u6211\u4f1a\u544a\u8bc9\u4f60\u5347\u7ea7\u6b66\u5668\u7684\u65b9\u6cd5\u3002" },
            { "<0>\u6709\u4e86\u8fd9\u4e9b\u9c9c\u82b1\u9970\u54c1\uff0c\u505a\u51fa\u6765\u7684\u8863\u670d\u4f1a\u5f88\u7f8e\u4e3d\u7684\uff0c\u8c22\u8c22\uff01",
              "<0>\u8fd9\u662f\u7ed9\u4f60\u7684<2>\u84dd\u8272\u94bb\u77f3<0>\uff0c\u62e5\u6709\u795e\u5947\u529b\u91cf\u7684\u5b9d\u77f3\uff0c\u9576\u5d4c\u5728\u6b66\u5668\u4e0a\u53ef\u4ee5\u63d0<2>\u9ad8\u6b66\u5668\u5a01\u529b<0>\u3002\u5177\u4f53\u60c5\u51b5\u4f60\u56de\u53bb\u95ee\u95ee\u4f60\u5144\u5f1f\u963f\u5f53\uff01" },
            { "<0>\u8774\u8776\u4ed9\u5b50\u9001\u7ed9\u4f60\u4e00\u9897\u84dd\u8272\u94bb\u77f3\uff1f\u5979\u8fd8\u662f\u90a3\u4e48\u559c\u6b22\u52a9\u4eba\u4e3a\u4e50\u3002\u90a3\u4e48\u5c31\u7528\u8fd9\u9897\u94bb\u77f3\u6765\u5347\u7ea7\u6b66\u5668\u5427\uff0c\u8981\u60f3\u6253\u9020\u9876\u7ea7\u7684\u6b66\u5668\uff0c\u5c31\u9700\u8981\u8d8a\u591a\u7684\u84dd\u8272\u94bb\u77f3\uff01" },
            { "<0>\u6211\u611f\u89c9\u5230\u6211\u624b\u4e2d\u7684\u6b66\u5668\u5145\u6ee1\u4e86\u529b\u91cf\u3002",
              "<0>\u53bb\u95ee\u95ee\u8774\u8776\u4ed9\u5b50\u6709\u4ec0\u4e48\u9700\u8981\u4f60\u5e2e\u5fd9\u7684\uff0c\u987a\u4fbf\u8bd5\u8bd5\u5347\u7ea7\u540e\u7684\u56de\u65cb\u9556\u5a01\u529b\u5982\u4f55\uff01" },
            { "<0>\u65b0\u5347\u7ea7\u7684\u6b66\u5668\u662f\u4e0d\u662f\u5f88\u68d2\u5462\uff1f\u6211\u6709\u4e00\u4ef6\u4e8b\u60c5\u8bf7\u4f60\u5e2e\u5fd9\uff0c\u7f1d\u7eab\u7f8e\u4e3d\u7684\u8863\u670d\u8fd8\u7f3a\u6700\u540e\u4e00\u79cd\u6750\u6599\uff0c\u53bb<2>\u82b1\u56ed\u957f\u5eca<0>\u6536\u96c6\u4e00\u4e9b<2>\u74e2\u866b\u7fc5\u8180<0>\uff0c\u6211\u4f1a\u611f\u6fc0\u4e0d\u5c3d\u7684" },
            { "<0>\u591a\u8c22\u4f60\u7684\u5e2e\u52a9\uff0c\u6211\u76f8\u4fe1\u8863\u670d\u505a\u51fa\u6765\u540e\u4f1a\u5f88\u6f02\u4eae\u7684\uff01",
              "<0>\u4f60\u7684\u5144\u5f1f\u963f\u5f53\u5728\u627e\u4f60\uff0c\u5feb\u8fc7\u53bb\u5427\uff01" },
            { "<0>\u627e\u6211\u6765\u6709\u4ec0\u4e48\u8981\u7d27\u7684\u4e8b\u5417\uff1f",
              "<0>\u55ef\uff0c\u4e3a\u4e86\u626b\u6e05\u524d\u8fdb\u7684\u969c\u788d\uff0c\u5c06\u8346\u68d8\u4e4b\u8def\u7684\u9c9c\u82b1\u8611\u83c7\u602a\u90fd\u6d88\u706d\u6389\uff01" },
            { "<0>\u963f\u7fd4\u4f60\u5e72\u7684\u771f\u68d2\uff0c\u521a\u624d\u8774\u8776\u4ed9\u5b50\u627e\u4f60\uff0c\u5979\u597d\u50cf\u6709\u70b9\u4e0d\u9ad8\u5174\uff0c\u4f60\u53bb\u4e86\u53ef\u522b\u60f9\u5979\u751f\u6c14\uff01" },
            { "<0>\u53ef\u6076\u7684\u871c\u8702\uff01\u521a\u624d\u6211\u8def\u8fc7<2>\u82b1\u6d77<0>\u7684\u65f6\u5019\u88ab\u8707\u4e86\uff0c\u75bc\u6b7b\u6211\u4e86\uff01\u53bb\u6d88\u706d\u90a3\u91cc\u7684<2>\u871c\u8702<0>\u3002\u4f60\u8981\u5c0f\u5fc3\uff0c\u90a3\u91cc\u79bb\u5de8\u4eba\u5e84\u56ed\u5df2\u7ecf\u5f88\u8fd1\u4e86\uff0c\u522b\u60ca\u52a8\u4e86\u7eff\u5de8\u4eba\uff01" },
            { "<0>\u5e72\u5f97\u4e0d\u9519\uff0c\u4ee5\u540e\u53bb\u82b1\u6d77\u518d\u4e0d\u7528\u62c5\u5fc3\u8ba8\u538c\u7684\u871c\u8702\u4e86\uff01" },
            { "<0>\u8fd8\u6709\u4e00\u4ef6\u4e8b\u9700\u8981\u4f60\u5e2e\u5fd9\uff0c\u74e2\u866b\u4eec\u628a\u6211\u79cd\u7684\u94c3\u5170\u82b1\u54ac\u7684\u5343\u75ae\u767e\u5b54\uff0c\u5feb\u53bb\u82b1\u6d77\u6d88\u706d\u6389\u5b83\u4eec\uff01\u4fdd\u62a4\u6211\u53ef\u7231\u7684\u94c3\u5170\u82b1\u4eec\uff01" },
            { "<0>\u8c22\u8c22\uff0c\u963f\u7fd4\uff01\u6211\u7684\u94c3\u5170\u82b1\u5f97\u6551\u4e86\uff01",
              "<0>\u4f60\u7684\u9b3c\u9b42\u5144\u5f1f\u5728\u627e\u4f60\uff0c\u5feb\u56de\u53bb\u4e00\u8d9f\u5427\uff01" },
            { "<0>\u963f\u7fd4\uff0c\u73b0\u5728\u662f\u8be5\u53bb\u6311\u6218\u5b88\u62a4\u8005\u7eff\u5de8\u4eba\u4e86\uff0c\u4e3a\u4e86\u53d6\u5f97<2>\u56db\u5b63\u795e\u5668-\u6625\u4e4b\u53f6\u82bd<0>\uff0c\u4f60\u51c6\u5907\u597d\u5c31\u5411<2>\u5de8\u4eba\u5e84\u56ed<0>\u51fa\u53d1\u5427\uff01" },
            { "<0>\u5c0f\u5b50\uff0c\u4f60\u4e5f\u662f\u6765\u5077\u6625\u4e4b\u53f6\u82bd\u7684\u5417\uff1f",
              "<0>\u706b\u5c71\u7206\u53d1\u6bc1\u706d\u4e86\u6211\u7684\u5bb6\u56ed\uff0c\u6211\u60f3\u7528\u56db\u5b63\u795e\u5668\u6765\u4f7f\u5bb6\u4e61\u91cd\u65b0\u7115\u53d1\u751f\u673a\u3002",
              "<0>\u60f3\u8981\u5f97\u5230\u6625\u4e4b\u53f6\u82bd\uff0c\u9760\u5b9e\u529b\u6765\u53d6\u5427\uff01\u5148\u5403\u6211\u4e00\u68d2" },
            { "<0>\u963f\u7fd4\uff0c\u4f60\u7adf\u7136\u51fb\u8d25\u4e86\u5b88\u62a4\u8005\u62ff\u5230\u4e86\u6625\u4e4b\u53f6\u82bd\uff0c\u8fd9\u624d\u50cf\u6211\u9b3c\u963f\u5f53\u7684\u597d\u5144\u5f1f\uff0c\u592a\u68d2\u4e86\uff01" },
            { "<0>\u4f60\u51fb\u8d25\u4e86\u7eff\u5de8\u4eba\uff0c\u7b80\u76f4\u592a\u5389\u5bb3\u4e86\uff01\u7eff\u5de8\u4eba\u80f8\u524d\u4f69\u6234\u7684<2>\u72fc\u7259\u9879\u94fe<0>\u5177\u6709\u795e\u5947\u7684\u529b\u91cf\uff0c\u80fd\u5e2e\u6211\u6536\u96c6\u4e00\u4e9b\u5417\uff1f" },
            { "<0>\u8c22\u8c22\u4f60\uff0c\u6211\u80fd\u611f\u89c9\u5230\u72fc\u7259\u9879\u94fe\u4e2d\u90a3\u4e0d\u65ad\u6d8c\u52a8\u7684\u529b\u91cf\u3002\u4f60\u7684\u5144\u5f1f\u963f\u5f53\u5728\u627e\u4f60\uff0c\u56de\u53bb\u770b\u770b\u5427\u3002" },
            { "<0>\u963f\u7fd4\uff0c\u63a5\u4e0b\u6765\u8be5\u5bfb\u627e\u56db\u5b63\u795e\u5668-\u590f\u4e4b\u6e05\u6cc9\u4e86\u3002\u590f\u4e4b\u5c9b\u7684\u5b88\u62a4\u8005\u4f1a\u66f4\u52a0\u5f3a\u5927\uff0c\u4f60\u73b0\u5728\u9700\u8981\u4e00\u628a\u65b0\u7684\u6b66\u5668\u3002",
              "<0>\u8fd9\u628a\u6b66\u5668\u8fd8\u5dee\u4e00\u70b9\u5c31\u53ef\u4ee5\u6253\u9020\u6210\u529f\u4e86\uff0c\u6211\u8fd8\u7f3a\u5c11\u4e00\u6839\u7eff\u5de8\u4eba\u7684<2>\u602a\u529b\u9aa8\u68d2\uff0c\u51fb\u8d25\u7eff\u5de8\u4eba<0>\u4f1a\u6709\u51e0\u7387\u5f97\u5230\uff0c\u5feb\u53bb\u5feb\u56de\uff01" },
            { "<0>\u8fd9\u4e48\u5feb\u5c31\u5f97\u5230\u4e86\u3002\u7a0d\u7b49\u4e00\u4f1a\uff0c\u6211\u9a6c\u4e0a\u5c31\u628a\u6b66\u5668\u5236\u4f5c\u51fa\u6765\u3002" },
            { "<0>\u963f\u7fd4\uff0c\u6210\u529f\u4e86\uff0c\u6700\u65b0\u6700\u62c9\u98ce\u7684\u6b66\u5668\uff0c\u65cb\u98ce\uff0c\u8fd9\u628a\u6b66\u5668\u53ef\u4ee5\u50cf\u65cb\u98ce\u4e00\u6837\u4fdd\u62a4\u7740\u4f60\u3002\u8ba9\u5b83\u8d50\u4e88\u4f60\u529b\u91cf\u5427\uff01\u5728\u5192\u9669\u4e2d<2>\u63097\u952e\u53ef\u4ee5\u66f4\u6362\u6b66\u5668<0>\uff01" },
            { "<0>\u90a3\u8fb9\u7684\u5927\u773c\u86d9\u662f\u4ece\u590f\u4e4b\u5c9b\u6765\u7684\uff0c\u4f60\u53bb\u8bf7\u6559\u4e00\u4e0b\u590f\u4e4b\u6e05\u6cc9\u7684\u7ebf\u7d22\u5427\uff01" },
            { "<0>\u5471\uff01\u6211\u662f\u590f\u4e4b\u5c9b\u7684\u5927\u773c\u86d9\u3002",
              "\u8bf7\u95ee\u4f60\u77e5\u9053\u590f\u4e4b\u6e05\u6cc9\u7684\u7ebf\u7d22\u5417\uff1f",
              "\u5471\uff01\u77e5\u9053\u3002\u5e2e\u6211\u505a\u4e8b\u60c5\uff0c\u624d\u544a\u8bc9\u4f60\u3002",
              "\u4f60\u8bf4\u5427\uff0c\u6211\u4e00\u5b9a\u5e2e\u4f60\u3002\u201d\uff08\u8fd9\u53ea\u9752\u86d9\u8bf4\u8bdd\u771f\u5947\u602a\uff09",
              "\u6211\u89c6\u529b\u592a\u5dee\uff0c\u86e4\u87c6\u773c\u7403\uff0c\u80fd\u6062\u590d\u89c6\u529b\uff0c\u6211\u5bb3\u6015\u590f\u4e4b\u5c9b\u7684\u9cc4\u9c7c\uff01\u4f60\u53bb<2>\u5bc6\u6797\u6e56\u7554<0>\uff0c\u6536\u96c6<2>\u86e4\u87c6\u773c\u7403<0>\uff01" },
            { "<0>\u8c22\u8c22\uff01\u5471\uff01\u590f\u4e4b\u6e05\u6cc9\uff0c\u5728\u590f\u4e4b\u5c9b\u4e2d\u5fc3\uff0c\u5927\u6c34\u6f6d\uff0c\u6709\u706b\u7130\u5de8\u4eba\u5b88\u62a4\uff0c\u8981\u5f53\u5fc3\uff01" },
            { "<0>\u5471\uff01\u963f\u7fd4\u3002<2>\u661f\u661f\u9970\u54c1<0>\uff0c\u5f88\u6f02\u4eae\uff01\u53bb<2>\u8ff7\u5931\u4e1b\u6797<0>\uff0c\u6536\u96c6<2>5\u4e2a<0>\uff0c\u88c5\u9970\u5c4b\u5b50\u7528\uff01" },
            { "<0>\u8c22\u8c22\u963f\u7fd4\uff0c\u5c4b\u5b50\u4f1a\u5f88\u534e\u4e3d\uff01\u5471\uff01",
              "<0>\u4f60\u5144\u5f1f\uff0c\u9b3c\u963f\u5f53\uff0c\u6025\u4e8b\u627e\u4f60\uff0c\u56de\u53bb\u770b\u770b\uff01" },
            { "<0>\u963f\u5f53\uff0c\u6709\u4ec0\u4e48\u8981\u7d27\u7684\u4e8b\u60c5\u5417\uff1f",
              "<0>\u63d0\u7c73\u8239\u957f\u5f00\u7684\u5546\u5e97\uff0c\u73b0\u5728\u6b63\u5728\u70ed\u9500\u5f69\u8679\u7cd6\uff0c\u5403\u4e0b<2>\u5f69\u8679\u7cd6<0>\u53ef\u4ee5<2>\u589e\u5f3a\u4f53\u529b<0>\u3002\u5feb\u53bb\u62a2\u8d2d<2>1\u9897<0>\u56de\u6765\uff0c\u81ea\u5df1\u53ef\u4e0d\u80fd\u5148\u5077\u5403\uff01" },
            { "<0>\u63d0\u7c73\u8239\u957f\uff0c\u6211\u6765\u4e70\u5f69\u8679\u7cd6\uff01",
              "<0>\u662f\u963f\u7fd4\u554a\uff01\u5f69\u8679\u7cd6\u653e\u5728\u5546\u5e97\u8fb9\u7684\u67dc\u53f0\u4e0a\uff0c\u81ea\u5df1\u53bb\u6311\u5427\uff0c\u9009\u62e9\u597d\u6570\u91cf\u540e\u518d\u786e\u8ba4\u8d2d\u4e70\u3002" },
            { "<0>\u56de\u53bb\u4ea4\u7ed9\u963f\u5f53\u5427\uff01" },
            { "<0>\u963f\u7fd4\uff0c\u5f69\u8679\u7cd6\u4f60\u81ea\u5df1\u7559\u4e0b\u5427\uff0c\u5403\u6389\u540e\u53ef\u4ee5\u63d0\u9ad8\u4f53\u529b\u4e0a\u9650\uff0c\u6211\u518d\u9001\u7ed9\u4f60\u4e00\u4e9b\u4e1c\u897f\uff0c\u914d\u5408\u7740\u5403\u6548\u679c\u4f1a\u66f4\u597d\uff01" },
            { "<0>\u5927\u773c\u86d9\uff0c\u5728\u627e\u4f60\uff0c\u770b\u8d77\u6765\uff0c\u5fc3\u7075\u88ab\u6253\u51fb\u3002\u6211\u600e\u4e48\u8bf4\u8bdd\u4e5f\u548c\u4ed6\u4e00\u4e2a\u8c03\u8c03\u4e86\uff01\u603b\u4e4b\u5feb\u8fc7\u53bb\u770b\u770b\u5427\uff01" },
            { "<0>\u963f\u7fd4\uff0c\u6211\u96be\u8fc7\uff01",
              "<0>\u600e\u4e48\u4e86\uff1f\u5feb\u544a\u8bc9\u6211\uff01",
              "<0>\u9cc4\u9c7c\u6e56\u91cc\uff0c\u90a3\u4e9b\u765e\u86e4\u87c6\u5632\u7b11\u6211\uff0c\u8bf4\u6211\u957f\u7684\u4e11\uff0c\u6211\u4f24\u81ea\u5c0a\u4e86\uff0c\u6559\u8bad\u90a3\u4e9b\u86e4\u87c6\u4eec\uff0c\u51fa\u6c14\uff01\u5471\u5471\uff01" },
            { "<0>\u653e\u5fc3\u5427\uff0c\u6211\u5c06\u86e4\u87c6\u4eec\u6559\u8bad\u7684\u66f4\u4e11\uff0c\u5b83\u4eec\u4e0d\u6562\u518d\u5632\u7b11\u4f60\u4e86\uff01",
              "<0>\u8c22\u8c22\u963f\u7fd4\uff01" },
            { "<0>\u963f\u5f53\u627e\u4f60\uff0c\u56de\u53bb\u770b\u770b\uff01" },
            { "<0>\u963f\u7fd4\uff0c\u6211\u5df2\u7ecf\u63a2\u67e5\u5230\u8981\u524d\u5f80\u5927\u6c34\u6f6d\u9700\u8981\u5148\u901a\u8fc7\u9057\u5fd8\u6cbc\u6cfd\uff0c\u4e0d\u8fc7\u6709\u4e00\u7fa4\u661f\u661f\u8611\u83c7\u602a\u5b88\u5728\u90a3\u91cc\uff0c\u51fb\u8d25\u5b83\u4eec\uff0c\u7136\u540e\u901a\u8fc7\u9057\u5fd8\u6cbc\u6cfd\uff01" },
            { "<0>\u5e72\u5f97\u4e0d\u9519\uff01\u5927\u6c34\u6f6d\u5df2\u7ecf\u8fd1\u5728\u773c\u524d\u3002" },
            { "<0>\u4f60\u51fa\u53bb\u7684\u65f6\u5019\uff0c\u5927\u773c\u86d9\u53c8\u60e6\u8bb0\u4f60\u4e86\uff0c\u5feb\u53bb\u770b\u770b\u5427\uff01" },
            { "<0>\u963f\u7fd4\uff0c\u4f60\u6765\u4e86\uff0c\u6211\u6709\u4e8b\u60c5\uff0c\u627e\u4f60\u5e2e\u5fd9\u3002\u5471\uff01",
              "<0>\u8bf4\u5427\uff0c\u6211\u4e00\u5b9a\u5e2e\u4f60\uff01",
              "<0>\u5471\uff01\u6211\u89c1\u5230<2>\u8349\u8393<0>\u4e86\uff0c\u5f88\u60f3\u5403\uff01\u53ea\u8981<2>1\u9897<0>\uff01",
              "<0>\u60f3\u5403\u8349\u8393\u4e86\u554a\uff0c\u7b49\u7740\uff01\u6211\u5f88\u5feb\u56de\u6765\uff01" },
            { "<0>\u8c22\u8c22\u963f\u7fd4\uff01\u8349\u8393\u771f\u597d\u5403\uff01" },
            { "<0>\u963f\u5f53\u627e\u8fc7\u4f60\uff0c\u8981\u51fa\u53d1\u53bb\u5927\u6c34\u6f6d\uff01" },
            { "<0>\u963f\u7fd4\uff0c\u8981\u51fa\u53d1\u53bb\u5927\u6c34\u6f6d\u4e86\uff0c\u6311\u6218\u706b\u7130\u5de8\u4eba\uff0c\u7136\u540e\u53d6\u5f97\u56db\u5b63\u795e\u5668-\u590f\u4e4b\u6e05\u6cc9" },
            { "<0>\u539f\u6765\u662f\u4f60\u5c0f\u5b50\u6b3a\u8d1f\u6211\u5144\u5f1f\uff0c\u7136\u540e\u62a2\u8d70\u4e86\u6625\u4e4b\u53f6\u82bd\u3002\u73b0\u5728\u53c8\u6765\u6253\u590f\u4e4b\u6e05\u6cc9\u7684\u4e3b\u610f\uff0c\u5148\u5c1d\u5c1d\u6211\u7684\u706b\u7130\u5427\uff01" },
            { "<0>\u5144\u5f1f\uff0c\u5e72\u5f97\u592a\u68d2\u4e86\uff01" },
            { "<0>\u4e0b\u4e00\u6b65\u5c31\u8981\u524d\u5f80\u79cb\u4e4b\u5c9b\u5bfb\u627e\u56db\u5b63\u795e\u5668-\u79cb\u4e4b\u679c\u5b9e\u4e86\uff0c\u5728\u90a3\u4e4b\u524d\uff0c\u963f\u7fd4\uff0c\u6211\u8981\u4e3a\u4f60\u6253\u9020\u4e00\u4ef6<2>\u6700\u5f3a\u653b\u51fb\u7684\u6b66\u5668\uff01",
              "<0>\u6700\u5f3a\u653b\u51fb\u7684\u6b66\u5668\uff0c\u592a\u68d2\u4e86\uff0c\u963f\u5f53\uff01\u4f60\u4e0d\u6127\u66fe\u7ecf\u662f\u6751\u91cc\u6700\u5f3a\u7684\u94c1\u5320\uff01",
              "<0>\u611f\u89c9\u4f60\u50cf\u5728\u8bbd\u523a\u6211\uff0c\u8981\u6253\u9020\u8fd9\u628a\u6b66\u5668\uff0c\u6211\u8fd8\u7f3a\u5c11\u6700\u540e\u7684\u6750\u6599\uff0c<2>\u5927\u6c34\u6f6d\u706b\u7130\u5de8\u4eba\u5934\u4e0a\u7684\u767d\u94f6\u4e4b\u89d2<0>\uff0c\u53bb\u6536\u96c6<2>1\u6839<0>\u56de\u6765\uff01" },
            { "<0>\u767d\u94f6\u4e4b\u89d2\u662f\u953b\u9020\u6b66\u5668\u7684\u6700\u4f73\u6750\u6599\uff0c\u7a0d\u7b49\u4e00\u4f1a\uff0c\u963f\u7fd4\uff01" },
            { "<0>\u8fd9\u5c31\u662f\u6700\u5f3a\u653b\u51fb\u7684\u6b66\u5668\u2026\u8fd9\u79cd\u9707\u6151\u529b\uff01",
              "<0>\u6709\u4e86\u8fd9\u628a\u6b66\u5668\uff0c\u6311\u6218\u79cb\u4e4b\u5c9b\u7684\u5b88\u62a4\u8005\uff0c\u7edd\u5bf9\u6ca1\u6709\u95ee\u9898\uff01",
              "<0>\u53bb\u627e\u79cb\u4e4b\u5c9b\u7684<2>\u7a3b\u8349\u4eba<0>\uff0c\u4ed6\u521a\u4ece\u79cb\u4e4b\u5c9b\u5750\u8239\u6765\u5230\u8fd9\u91cc\uff0c\u4e0d\u8fc7\u5b83\u813e\u6c14\u4e0d\u592a\u597d\uff01\u4f60\u5148\u5e2e\u4ed6\u505a\u4e9b\u4e8b\u60c5\uff0c\u4ed6\u5fc3\u60c5\u597d\u4e86\u5c31\u4f1a\u544a\u8bc9\u4f60<2>\u56db\u5b63\u795e\u5668-\u79cb\u4e4b\u679c\u5b9e<0>\u7684\u6240\u5728\u5730\uff01" },
            { "<0>\u662f\u8c01\u5728\u4e71\u62e7\u6211\u8eab\u4e0a\u7684\u53d1\u6761\uff1f",
              "<0>\u6211\u4ee5\u4e3a\u4f60\u52a8\u4e0d\u4e86\u5462\uff01",
              "<0>\u539f\u6765\u662f\u4f60\u8fd9\u4e2a\u5c0f\u9b3c\uff0c\u4f60\u662f\u6765\u5e2e\u5fd9\u7684\u5417\uff1f\u6b63\u597d\uff0c\u79cb\u98ce\u5e73\u539f\u6709\u5f88\u591a<2>\u6a31\u6843\u8611\u83c7\u602a<0>\uff0c\u6536\u96c6<2>5\u4e2a\u6a31\u6843\u9970\u54c1<0>\u5e26\u56de\u6765\uff0c\u8981\u5feb\uff01" },
            { "<0>\u9a6c\u9a6c\u864e\u864e\u8fd8\u884c\uff0c\u5c0f\u9b3c\u6ca1\u8ba9\u4eba\u5931\u671b\uff01" },
            { "<0>\u6700\u8fd1\u5927\u602a\u9e1f\u9891\u9891\u6765\u9a9a\u6270\u79cb\u4e4b\u5c9b\u7684\u5c45\u6c11\uff0c\u6211\u60f3\u6559\u8bad\u6559\u8bad\u8fd9\u53ea\u81ed\u9e1f\uff0c<2>\u91d1\u8272\u539f\u91ce\u888b\u9f20\u7684\u62f3\u51fb\u624b\u5957<0>\u5f88\u9002\u5408\u6211\uff0c\u6211\u9700\u8981\u628a\u81ea\u5df1\u6b66\u88c5\u8d77\u6765\uff01" },
            { "<0>\u8fd9\u4e9b\u62f3\u51fb\u624b\u5957\u5f88\u79f0\u624b\uff0c\u6211\u8981\u5f00\u59cb\u6b66\u88c5\u8bad\u7ec3\u4e86\uff01\u4f60\u5c31\u7ad9\u5230\u4e00\u8fb9\u53bb\u770b\u7740\uff01" },
            { "<0>\u5f88\u6000\u5ff5\u9999\u55b7\u55b7\u70e4\u8089\u7684\u5473\u9053\u3002\u5c0f\u9b3c\uff0c\u53bb\u63d0\u7c73\u90a3\u4e701\u4e32\u7f8e\u5473\u70e4\u8089\u56de\u6765\uff01",
              "<0>\u7f8e\u5473\u7684\u70e4\u8089\u554a\uff0c\u6211\u4e5f\u60f3\u5403\uff01",
              "<0>\u4f60\u60f3\u5403\u8fd8\u4e0d\u5feb\u53bb\u4e70\uff01" },
            { "<0>\u554a\uff01\u95fb\u5230\u8fd9\u6251\u9f3b\u7684\u9999\u5473\uff0c\u5c31\u5df2\u7ecf\u8ba9\u4eba\u5782\u6d8e\u4e09\u5c3a\u4e86\uff0c\u5feb\u62ff\u8fc7\u6765\uff01" },
            { "<0>\u53ef\u6076\u7684\u9f39\u9f20\u4eec\u53c8\u5728\u5230\u5904\u7834\u574f\u5e84\u7a3c\u4e86\uff0c\u5c0f\u9b3c\uff0c\u547d\u4ee4\u4f60\u53bb\u79cb\u98ce\u5e73\u539f\u6559\u8bad\u4e00\u4e0b\u5b83\u4eec\uff01" },
            { "<0>\u6709\u4f60\u5728\uff0c\u7701\u4e86\u6211\u4e0d\u5c11\u529f\u592b\u548c\u65f6\u95f4\uff01",
              "<0>\u770b\u4f60\u8868\u73b0\u4e0d\u9519\uff0c\u544a\u8bc9\u4f60\u7ebf\u7d22\u5427\u3002<2>\u56db\u5b63\u795e\u5668-\u79cb\u4e4b\u679c\u5b9e<0>\u88ab\u9690\u85cf\u5728<2>\u5973\u738b\u8702\u5de2\u7a74<0>\uff0c\u53ea\u6709\u901a\u8fc7\u84b2\u516c\u82f1\u5c0f\u5f84\u624d\u80fd\u5230\u90a3\u91cc\uff01" },
            { "<0>\u5c0f\u9b3c\uff0c\u4f60\u5144\u5f1f\u963f\u5f53\u521a\u624d\u6765\u627e\u8fc7\u4f60\uff0c\u56de\u53bb\u7785\u7785\u5427\uff01" },
            { "<0>\u90a3\u4e2a\u7a3b\u8349\u4eba\u813e\u6c14\u5f88\u5dee\u554a\uff0c\u521a\u624d\u53bb\u627e\u4f60\uff0c\u5b83\u5c31\u5bf9\u6211\u7231\u7406\u4e0d\u7406\u3002",
              "<0>\u6211\u5df2\u7ecf\u77e5\u9053\u56db\u5b63\u795e\u5668-\u79cb\u4e4b\u679c\u5b9e\u9690\u85cf\u5728\u5973\u738b\u8702\u5de2\u7a74\uff0c\u4e0d\u8fc7\u6211\u73b0\u5728\u5fc5\u987b\u5148\u901a\u8fc7<2>\u84b2\u516c\u82f1\u5c0f\u5f84\uff01",
              "<0>\u90a3\u4f60\u5c31\u5feb\u53bb\u67e5\u63a2\u4e00\u4e0b\u5427\uff0c\u8bb0\u5f97\u987a\u4fbf\u6d88\u706d<2>5\u4e2a\u6a31\u6843\u8611\u83c7\u602a<0>\uff0c\u505a\u505a\u597d\u4e8b\uff01" },
            { "<0>\u987a\u4fbf\u505a\u597d\u4e8b\uff0c\u5fc3\u60c5\u89c9\u5f97\u600e\u4e48\u6837\uff1f",
              "<0>\u771f\u662f\u68d2\u6781\u4e86\uff0c\u6211\u901a\u8fc7\u84b2\u516c\u82f1\u5c0f\u5f84\uff0c\u5df2\u7ecf\u53d1\u73b0\u4e86\u5973\u738b\u8702\u5de2\u7a74\uff0c\u4e0d\u8fc7\u6a2a\u5728\u6211\u9762\u524d\u7684\u8fd8\u6709\u6700\u540e\u4e00\u9053\u5173\u5361\uff0c\u718a\u8c37\u3002" },
            { "<0>\u521a\u624d\u65e0\u610f\u4e2d\u542c\u63d0\u7c73\u8bf4<2>\u718a\u8c37<0>\u91cc\u6709\u8fd9\u4e48\u591a\u68d5\u718a\u662f\u56e0\u4e3a\u6709\u5927\u91cf\u7684\u7f8e\u5473\u8702\u871c\uff0c\u5728\u90a3\u91cc\u987a\u85e4\u6478\u74dc\u5e94\u8be5\u53ef\u4ee5\u627e\u5230\u8702\u540e\u7684\u5de2\u7a74\u3002",
              "<0>\u90a3\u5feb\u53bb\u5427\uff0c\u6211\u521a\u597d\u60f3\u6536\u96c6<2>5\u4e2a\u718a\u638c<0>\uff0c\u8bb0\u5f97\u5e2e\u6211\u5e26\u56de\u6765\u554a\uff01" },
            { "<0>\u5e72\u5f97\u6f02\u4eae\u554a\uff0c\u5144\u5f1f\uff01\u521a\u624d\u7a3b\u8349\u4eba\u6765\u627e\u4f60\uff0c\u4f30\u8ba1\u6ca1\u6709\u5565\u597d\u4e8b\u60c5\uff01" },
            { "<0>\u542c\u8bf4\u4f60\u5df2\u7ecf\u53bb\u8fc7<2>\u718a\u8c37\u4e86<0>\uff0c\u5c0f\u9b3c\uff01\u7adf\u7136\u6ca1\u6709\u88ab\u5927\u68d5\u718a\u5403\u6389\uff0c\u7b97\u4f60\u8fd0\u6c14\u597d\uff01\u6700\u8fd1\u5728\u718a\u8c37\u4e2d\u51fa\u73b0\u4e86\u4e00\u4e9b<2>\u62f3\u51fb\u888b\u9f20<0>\u62e6\u8def\u62a2\u52ab\uff0c\u53bb\u6d88\u706d\u4ed6\u4eec\uff01" },
            { "<0>\u770b\u6765\u4f60\u8fd9\u4e2a\u5c0f\u9b3c\u633a\u6709\u80fd\u529b\u7684\uff0c\u6211\u8981\u5bf9\u4f60\u522e\u76ee\u76f8\u770b\u4e86\uff01" },
            { "<0>\u4ee5\u4f60\u73b0\u5728\u7684\u80fd\u529b\uff0c\u7edd\u5bf9\u80fd\u6218\u80dc\u79cb\u4e4b\u5c9b\u7684\u5b88\u62a4\u8005\u5973\u738b\u8702\u3002\u5feb\u56de\u53bb\u548c\u4f60\u5144\u5f1f\u963f\u5f53\u5546\u91cf\u4e0b\u5427\uff01" },
            { "<0>\u7a3b\u8349\u4eba\u4e5f\u80af\u5b9a\u4e86\u4f60\u7684\u80fd\u529b\uff0c\u90a3\u5c31\u5feb\u53bb\u53d6\u5f97\u56db\u5b63\u795e\u5668-\u79cb\u4e4b\u679c\u5b9e\u3002\u6211\u7b49\u4f60\u51ef\u65cb\u7684\u597d\u6d88\u606f\uff01" },
            { "<0>\u662f\u4f60\u62a2\u8d70\u4e86\u6625\u4e4b\u53f6\u82bd\u548c\u590f\u4e4b\u6e05\u6cc9\uff0c\u73b0\u5728\u8fd8\u6562\u6765\u62a2\u7531\u6211\u5b88\u62a4\u7684\u79cb\u4e4b\u679c\u5b9e\uff0c\u73b0\u5728\u8ba9\u6211\u6765\u60e9\u7f5a\u4f60\uff01" },
            { "<0>\u5f97\u4e86\u7b2c\u4e09\u4ef6\u79cb\u4e4b\u679c\u5b9e\uff0c\u5144\u5f1f\u4f60\u505a\u7684\u592a\u68d2\u4e86\uff0c\u5c31\u5269\u4e0b\u6700\u540e\u7684\u51ac\u4e4b\u7ed3\u6676\u4e86\uff01" },
            { "<0>\u7a3b\u8349\u4eba\u5728\u627e\u4f60\uff0c\u4f60\u8fc7\u53bb\u770b\u770b\u4ed6\u53c8\u6709\u4ec0\u4e48\u53e4\u602a\u7684\u8981\u6c42\u5427\uff01" },
            { "<0>\u5c0f\u9b3c\uff0c\u7adf\u7136\u51fb\u8d25\u4e86\u5973\u738b\u8702\uff01\u5389\u5bb3\uff0c\u4f69\u670d\uff01\u4ea4\u7ed9\u4f60\u4e00\u9879\u5149\u8363\u800c\u8270\u5de8\u7684\u4efb\u52a1\uff0c\u6211\u9700\u8981<2>1\u74f6\u7f8e\u5473\u7684\u8702\u738b\u6d46<0>\uff0c\u5feb\u53bb\u5973\u738b\u8702\u5de2\u7a74\uff01" },
            { "<0>\u8fd9\u662f\u4f60\u8981\u7684\u8702\u738b\u6d46\u3002",
              "<0>\u5c0f\u9b3c\uff0c\u4f60\u505a\u7684\u592a\u68d2\u4e86\uff0c\u6211\u8981\u597d\u597d\u611f\u8c22\u4f60\uff01" },
            { "<0>\u73b0\u5728\u53ea\u5269\u4e0b\u6700\u540e\u4e00\u4ef6\u56db\u5b63\u795e\u5668-\u51ac\u4e4b\u7ed3\u6676\u4e86\uff0c\u6211\u63a8\u8350\u4f60\u53bb\u627e\u51ac\u4e4b\u5c9b\u7684\u96ea\u7cbe\u7075\uff0c\u4ed6\u5c31\u5728\u65c1\u8fb9\uff0c\u4f1a\u63d0\u4f9b\u7ed9\u4f60\u4e9b\u6709\u7528\u7684\u7ebf\u7d22\uff01" },
            { "<0>\u563b\u563b\uff0c\u963f\u7fd4\u6765\u4e86\uff0c\u963f\u7fd4\u6765\u627e\u6211\u4e86\uff01",
              "<0>\u81f3\u4e8e\u8ba9\u4f60\u8fd9\u4e48\u5f00\u5fc3\u5417\uff1f",
              "<0>\u4f60\u6765\u4e86\u6211\u5c31\u5f00\u5fc3\uff0c\u771f\u5f00\u5fc3\uff01\u60f3\u77e5\u9053\u56db\u5b63\u795e\u5668-\u51ac\u4e4b\u7ed3\u6676\u7684\u4e0b\u843d\u5417\uff1f\u5c31\u4e0d\u544a\u8bc9\u4f60\uff0c\u4f60\u5148\u53bb<2>\u96f6\u5ea6\u96ea\u539f\u6536\u96c65\u4e2a\u96ea\u82b1\u8611\u83c7\u602a\u5934\u4e0a\u7684\u96ea\u82b1\u9970\u54c1<0>\uff0c\u5feb\u53bb\uff0c\u5feb\u70b9\u53bb\u5427\uff01" },
            { "<0>\u6211\u62ff\u5230\u4e86\u96ea\u82b1\u9970\u54c1\u3002\u597d\u9ad8\u5174\uff01" },
            { "<0>\u544a\u8bc9\u4f60\u51ac\u4e4b\u7ed3\u6676\u7684\u4e0b\u843d\u5427\uff0c\u56e0\u4e3a\u6211\u592a\u9ad8\u5174\u4e86\uff0c\u51ac\u4e4b\u7ed3\u6676\u9690\u85cf\u5728\u51ac\u4e4b\u5c9b\u7684\u51b0\u9f99\u6d1e\u7a74\uff0c\u6709\u4e00\u53ea\u51b0\u971c\u96cf\u9f99\u5b88\u62a4\u7740\uff0c\u96be\u554a\uff0c\u96be\u554a\uff01",
              "<0>\u963f\u7fd4\uff0c\u963f\u7fd4\uff01\u6d77\u72ee\u5934\u4e0a\u9876\u7684\u7403\u597d\u597d\u73a9\uff0c\u6211\u4e5f\u60f3\u8981\uff01<2>\u6781\u5bd2\u51b0\u5ddd\u90a3\u6709\u597d\u591a\u6d77\u72ee\uff0c\u6536\u96c6<0>3\u4e2a\u6d77\u72ee\u7403\u5427\uff01" },
            { "<0>\u8fd9\u662f\u4f60\u8981\u7684\u6d77\u72ee\u7403\u3002\u73a9\u5f97\u5f00\u5fc3\u70b9\uff01",
              "<0>\u963f\u7fd4\uff0c\u4f60\u771f\u597d\uff0c\u6211\u592a\u611f\u52a8\u4e86\uff0c\u6d77\u72ee\u7403\u592a\u597d\u73a9\u4e86\uff0c\u6211\u4eec\u4e00\u8d77\u6253\u7403\u5427\uff01" },
            { "<0>\u963f\u7fd4\uff0c\u963f\u7fd4\uff01\u4f60\u80cc\u5305\u91cc\u9762\u91d1\u5149\u95ea\u95ea\u7684\u4e1c\u897f\u662f\u4ec0\u4e48\uff1f\u597d\u6709\u8da3\uff01",
              "<0>\u4f60\u8bf4\u7684\u662f\u91d1\u5e01\uff0c\u8d2d\u4e70\u4e1c\u897f\u65f6\u7684\u8d27\u5e01\u3002",
              "<0>\u6211\u597d\u60f3\u8981\uff0c\u91d1\u5149\u95ea\u95ea\u7684\uff0c\u597d\u6f02\u4eae\uff01\u963f\u7fd4\u7ed9\u6211\u4e00\u4e9b<2>\u91d1\u5e01<0>\u5427\uff01" },
            { "<0>\u963f\u7fd4\uff0c\u4f60\u771f\u6177\u6168\uff01" },
            { "<0>\u51ac\u4e4b\u5c9b\u7684\u5929\u6c14\u592a\u5bd2\u51b7\u4e86\uff0c<2>\u4f01\u9e45\u4e50\u56ed<0>\u7684\u4f01\u9e45\u4eec\u90fd\u56f4\u7740\u4e00\u6761\u5927\u56f4\u5dfe\u4fdd\u6696\uff0c\u6211\u4e5f\u597d\u60f3\u8981\u90a3\u6837\u7684\u56f4\u5dfe\uff0c\u6234\u8d77\u6765\u597d\u6f02\u4eae\uff01\u963f\u7fd4\uff0c\u4f60\u4f1a\u5e2e\u6211\u53d6\u5230<2>\u56f4\u5dfe<0>\u7684\uff0c\u662f\u5417\uff1f",
              "<0>\u771f\u62ff\u4f60\u6ca1\u529e\u6cd5\uff0c\u770b\u6765\u6211\u53c8\u8981\u505a\u574f\u4eba\u62a2\u522b\u4eba\u56f4\u5dfe\u4e86\u3002" },
            { "<0>\u8fd9\u662f\u7ed9\u4f60\u7684\u56f4\u5dfe\uff0c\u4ee5\u540e\u522b\u8ba9\u6211\u518d\u505a\u8fd9\u6837\u7684\u4e8b\u60c5\u4e86\uff0c\u6211\u90fd\u4e0d\u597d\u610f\u601d\u53bb\u62a2\u53ef\u7231\u4f01\u9e45\u4eec\u7684\u56f4\u5dfe\uff01",
              "<0>\u4e0d\u4f1a\u6709\u4e0b\u6b21\u7684\uff0c\u554a\uff01\u8fd9\u56f4\u5dfe\u7a7f\u6234\u8d77\u6765\u771f\u7684\u597d\u6696\u548c\uff01" },
            { "<0>\u963f\u5f53\u521a\u624d\u6765\u627e\u4f60\uff0c\u4f60\u56de\u53bb\u770b\u770b\uff01" },
            { "<0>\u963f\u7fd4\uff0c\u4ece\u51ac\u4e4b\u5c9b\u56de\u6765\u7684\u4eba\u4eec\u8bf4<2>\u96f6\u5ea6\u96ea\u539f<0>\u51fa\u73b0\u4e86\u4e00\u6279<2>\u96ea\u82b1\u8611\u83c7\u602a<0>\uff0c\u4e0d\u65ad\u9a9a\u6270\u963b\u51fb\u6765\u5f80\u7684\u65c5\u4eba\uff0c\u53bb\u6d88\u706d\u6389\u90a3\u4e9b\u54e8\u5175\u4f3c\u7684\u5bb6\u4f19\u3002" },
            { "<0>\u5e72\u5f97\u592a\u68d2\u4e86\uff0c\u963f\u7fd4\uff01\u6211\u4ee3\u8868\u65c5\u4eba\u4eec\u611f\u8c22\u4f60\uff01" },
            { "<0>\u963f\u7fd4\uff0c\u81ea\u4ece\u4f60\u53bb\u8fc7\u51ac\u4e4b\u5c9b\uff0c\u6211\u600e\u4e48\u89c9\u5f97\u8d8a\u6765\u8d8a\u51b7\u4e86\u3002",
              "<0>\u963f\u5f53\uff0c\u4f60\u5df2\u7ecf\u662f\u9b3c\u4e86\uff0c\u5f53\u7136\u662f\u51b7\u7684\uff01",
              "<0>\u4e0d\u7ba1\u600e\u4e48\u8bf4\uff0c\u6211\u73b0\u5728\u9700\u8981<2>2\u5757\u7cbe\u81f4\u7684\u718a\u76ae<0>\u7528\u6765\u5fa1\u5bd2\u53d6\u6696\u3002\u5728<2>\u6781\u5bd2\u51b0\u5ddd<0>\u5e94\u8be5\u4f1a\u627e\u5230\u5317\u6781\u718a\uff01" },
            { "<0>\u53ea\u6709\u718a\u76ae\u624d\u80fd\u8ba9\u6211\u611f\u89c9\u5230\u6e29\u6696\uff0c\u56de\u5230\u96ea\u7cbe\u7075\u90a3\u91cc\uff0c\u8ba9\u4ed6\u7ee7\u7eed\u5f15\u5bfc\u4f60\u5bfb\u627e\u51ac\u4e4b\u7ed3\u6676\u5427\uff01" },
            { "<0>\u5c45\u4f4f\u5728<2>\u4f01\u9e45\u4e50\u56ed\u7684\u4f01\u9e45<0>\u5927\u591a\u90fd\u6709\u66b4\u529b\u503e\u5411\uff0c\u592a\u66b4\u529b\u4e86\uff0c\u800c\u4e14\u4ee5\u524d\u603b\u662f\u6b3a\u8d1f\u6211\u3002\u963f\u7fd4\uff01\u53bb\u5e2e\u6211\u6559\u8bad\u4e00\u4e0b\u4ed6\u4eec\u3002" },
            { "<0>\u963f\u7fd4\uff0c\u679c\u7136\u4f60\u624d\u662f\u6700\u68d2\u7684\uff0c\u8fde\u90a3\u4e9b\u51f6\u6076\u7684\u4f01\u9e45\u90fd\u5f00\u59cb\u5bb3\u6015\u4f60\u4e86\uff01" },
            { "<0>\u5728\u51ac\u4e4b\u5c9b\uff0c\u6700\u5f3a\u5927\u7684\u738b\u8005\u5c31\u662f\u751f\u6d3b\u5728<2>\u6781\u5bd2\u51b0\u5ddd\u7684\u5317\u6781\u718a<0>\uff0c\u8bd5\u7740\u6311\u6218\u5317\u6781\u718a\uff0c\u6765\u8bc1\u660e\u4f60\u5df2\u7ecf\u6709\u8db3\u591f\u7684\u5b9e\u529b\u524d\u5f80\u51b0\u9f99\u6d1e\u7a74\uff01" },
            { "<0>\u963f\u7fd4\uff0c\u4f60\u592a\u5389\u5bb3\u4e86\uff0c\u8fde\u5317\u6781\u718a\u90fd\u5df2\u7ecf\u4e0d\u662f\u4f60\u7684\u5bf9\u624b\u4e86\uff01" },
            { "<0>\u521a\u624d\u8def\u8fc7<2>\u51b0\u5c01\u5ce1\u8c37<0>\uff0c\u751f\u6d3b\u5728\u90a3\u91cc\u7684<2>\u6d77\u72ee<0>\u592a\u559c\u6b22\u6076\u4f5c\u5267\uff0c\u9876\u7740\u76ae\u7403\u7838\u6211\u3002\u963f\u7fd4\uff0c\u963f\u7fd4\uff01\u53bb\u5236\u6b62\u6d77\u72ee\u4eec\u7684\u8fd9\u79cd\u6363\u86cb\u884c\u4e3a\uff01" },
            { "<0>\u8fd9\u4e00\u6b21\u6d77\u72ee\u4eec\u5e94\u8be5\u53d8\u5f97\u8001\u8001\u5b9e\u5b9e\u7684\u4e86\uff01",
              "<0>\u662f\u8be5\u6311\u6218\u6700\u540e<2>\u51ac\u4e4b\u5c9b\u7684\u9738\u4e3b-\u51b0\u971c\u96cf\u9f99<0>\u4e86\uff0c\u5feb\u56de\u53bb\u627e\u963f\u5f53\u5427\uff01" },
            { "<0>\u5411\u6700\u540e\u4e00\u4ef6<2>\u56db\u5b63\u795e\u5668-\u51ac\u4e4b\u7ed3\u6676<0>\u51fa\u53d1\uff01\u963f\u7fd4\u52a0\u6cb9\uff01" },
            { "<0>\u7ec8\u4e8e\u6765\u4e86\uff0c\u5c0f\u9b3c\uff01\u60f3\u8981\u53d6\u5f97\u8fd9\u6700\u540e\u4e00\u4ef6\u56db\u5b63\u795e\u5668-\u51ac\u4e4b\u7ed3\u6676\uff0c\u5c31\u6765\u6253\u5012\u6211\u5427\uff01",
              "<0>\u6211\u4f1a\u51fb\u8d25\u4f60\u62ff\u5230\u51ac\u4e4b\u7ed3\u6676\u7684\uff01" },
            { "<0>\u56db\u5b63\u795e\u5668\uff0c\u6625\u590f\u79cb\u51ac\uff0c\u963f\u7fd4\uff0c\u4f60\u5df2\u7ecf\u5168\u90e8\u6536\u96c6\u5230\u4e86\u3002\u606d\u559c\u4f60\uff01",
              "\u55ef\uff0c\u6211\u7684\u4f7f\u547d\u5df2\u7ecf\u5b8c\u6210\u4e86\uff0c\u8be5\u56de\u53bb\u62ef\u6551\u5bb6\u4e61\u4e86\uff01" },
            { "<0>\u96ea\u7cbe\u7075\u8fd8\u6709\u4e00\u4ef6\u4e8b\u8981\u62dc\u6258\u4f60\uff0c\u53bb\u5e2e\u5e2e\u4ed6\u5427\uff01" },
            { "<0>\u963f\u7fd4\uff01\u4f60\u6218\u80dc\u4e86\u51b0\u971c\u96cf\u9f99\uff0c\u6211\u90fd\u4e3a\u4f60\u9ad8\u5174\u3002\u6211\u6709\u4e00\u4e2a\u68a6\u60f3\uff0c\u5c31\u662f\u53ef\u4ee5\u6536\u96c6\u5230<2>1\u7247\u51b0\u9f99\u4e4b\u7ffc<0>\uff0c\u53ea\u6709\u4f60\u624d\u80fd\u505a\u5230\uff0c\u5e2e\u5e2e\u6211\u5427\uff01" },
            { "<0>\u51b0\u9f99\u4e4b\u7ffc\uff0c\u6211\u68a6\u5bd0\u4ee5\u6c42\u7684\u4e1c\u897f\uff0c\u8c22\u8c22\u963f\u7fd4\uff0c\u963f\u7fd4\u4f60\u771f\u662f\u4e00\u4e2a\u597d\u4eba\uff01\u5feb\u56de\u53bb\u627e\u963f\u5f53\u5427\uff0c\u4ed6\u5728\u627e\u4f60\uff01" },
            { "<0>\u5df2\u7ecf\u6536\u96c6\u9f50\u56db\u5b63\u795e\u5668\u4e86\uff0c\u53bb\u627e\u63d0\u7c73\u5546\u91cf\u4e00\u4e0b\u5e26\u6211\u4eec\u56de\u5bb6\u7684\u4e8b\uff01" },
            { "<0>\u606d\u559c\u4f60\u83b7\u5f97\u4e86\u5168\u90e8\u7684\u56db\u5b63\u795e\u5668\uff01",
              "<0>\u4f60\u6765\u627e\u6211\u662f\u60f3\u8981\u6211\u5f00\u8239\u5e26\u4f60\u4eec\u56de\u5bb6\u5427\uff1f",
              "<0>\u662f\u7684\uff0c\u63d0\u7c73\u8239\u957f\uff01\u6211\u4f1a\u4ed8\u7ed9\u4f60\u8db3\u591f\u591a\u7684\u91d1\u5e01\u4f5c\u8239\u8d39\uff01",
              "<0>\u8fd9\u6b21\u6211\u4e0d\u6253\u7b97\u6536\u53d6\u91d1\u5e01\u4e86\uff0c\u6211\u6709\u4e00\u4e9b\u4e8b\u60c5\u60f3\u8981\u62dc\u6258\u4f60\u5e2e\u6211\uff01",
              "<0>\u56db\u5b63\u5c9b\u7684\u4e2d\u5fc3\u6709\u4e2a\u795e\u79d8\u7684\u5c9b\u5c7f\uff0c\u636e\u8bf4\u5c9b\u4e0a\u85cf\u6709\u4e0d\u5c11\u7f55\u89c1\u7684\u5b9d\u7269\uff0c\u4f60\u53ef\u4ee5\u5e2e\u6211\u53bb\u90a3\u5ea7\u795e\u79d8\u4e4b\u5c9b\u6536\u96c6\u8fd9\u4e9b\u5b9d\u7269\u5417\uff1f",
              "<0>\u5728<2>\u795e\u79d8\u82b1\u4e1b<0>\u751f\u957f\u7740\u4e00\u79cd\u975e\u5e38\u795e\u5947\u7684<2>\u73ab\u7470\u82b1<0>\uff0c\u6563\u53d1\u51fa\u7684\u9999\u6c14\u4f7f\u4eba\u5982\u75f4\u5982\u9189\u3002\u8981\u662f\u67099\u6735\u73ab\u7470\u82b1\uff0c\u7136\u540e\u5411\u8774\u8776\u4ed9\u5b50\u6c42\u7231\uff0c\u90a3\u4f1a\u662f\u591a\u4e48\u6d6a\u6f2b\u7684\u4e8b\u60c5\uff01\u963f\u7fd4\uff0c\u4f60\u80af\u5b9a\u4e0d\u4f1a\u62d2\u7edd\u6211\u7684\u8bf7\u6c42\u5427\uff1f" },
            { "<0>\u5c31\u662f\u8fd9\u79cd\u73ab\u7470\u82b1\uff0c\u554a\uff01\u6211\u5df2\u7ecf\u9676\u9189\u4e8e\u82b1\u7684\u9999\u5473\u4e2d\u4e86\uff01" },
            { "<0>\u5728\u795e\u79d8\u6e56\u6816\u606f\u7740\u6570\u91cf\u4f17\u591a\u7684\u9cc4\u9c7c\uff0c\u90a3\u91cc\u636e\u8bf4\u662f\u9cc4\u9c7c\u4eec\u7684\u7e41\u6b96\u5730\u3002\u9cc4\u9c7c\u4eec\u5728\u6b7b\u540e\u90fd\u4f1a\u7559\u4e0b\u6570\u91cf\u4f17\u591a\u7684\u9cc4\u9c7c\u7259\uff0c\u5c0f\u5fc3\u70b9\uff0c\u53bb\u6536\u96c69\u9897\u9cc4\u9c7c\u7259\uff0c\u90a3\u53ef\u662f\u975e\u5e38\u73cd\u8d35\u7684\u6536\u85cf\u54c1\uff01" },
            { "<0>\u8fd9\u4e9b\u9cc4\u9c7c\u7259\u5c06\u4f1a\u662f\u6211\u6700\u73cd\u8d35\u7684\u6536\u85cf\u54c1\uff01" },
            { "<0>\u5bfb\u5b9d\u7801\u5934\u4e00\u76f4\u6709\u4e00\u79cd\u4f20\u8bf4\uff0c\u5728<2>\u795e\u79d8\u539f\u91ce\u751f<0>\u957f\u7740\u4e00\u79cd\u91d1\u8272\u7684\u5357\u74dc\uff0c\u53ea\u8981\u83b7\u5f97\u8fd9\u79cd\u5357\u74dc\uff0c\u5c31\u4f1a\u62db\u6765\u8d22\u8fd0\uff0c\u91d1\u94b1\u5927\u91cf\u6eda\u6eda\u800c\u6765\uff01\u963f\u7fd4\uff0c\u53bb\u5bfb\u627e<2>9\u4e2a\u91d1\u8272\u5357\u74dc<0>\u5427\uff01" },
            { "<0>\u7ec8\u4e8e\u628a\u8fd9\u5b9d\u8d1d\u641e\u5230\u624b\u4e86\uff01" },
            { "<2>\u795e\u79d8\u51b0\u7a9f<0>\u4ee5\u524d\u66fe\u7ecf\u662f\u51b0\u971c\u5de8\u9f99\u7684\u5de2\u7a74\uff0c\u5728\u90a3\u4f1a\u9057\u7559\u4e0b\u4e00\u79cd\u88ab\u79f0\u4e4b\u4e3a\u51b0\u9f99\u4e4b\u6cea\u7684\u5b9d\u77f3\uff0c\u90a3\u53ef\u662f\u65e0\u4ef7\u4e4b\u5b9d\u554a\uff01\u963f\u7fd4\uff0c\u53bb\u770b\u770b\u80fd\u4e0d\u80fd\u627e\u5230<2>9\u9897\u51b0\u9f99\u4e4b\u6cea\u3002" },
            { "<0>\u8c22\u8c22\u963f\u7fd4\uff01\u6211\u89c9\u5f97\u6211\u662f\u8fd9\u4e2a\u4e16\u754c\u4e0a\u6700\u5bcc\u6709\u7684\u4eba" },
            { "<0>\u672a\u96e8\u7ef8\u7f2a\u603b\u662f\u597d\u7684\uff0c\u6211\u9700\u8981\u51c6\u5907\u4e00\u4e9b\u4e1c\u897f\u4ee5\u5907\u4e0d\u65f6\u4e4b\u9700\uff0c\u518d\u53bb\u9020\u8bbf\u4e00\u4e0b\u5de8\u4eba\u5e84\u56ed\uff0c\u6211\u9700\u89813\u6839\u602a\u529b\u9aa8\u68d2\u3002" },
            { "<0>\u5e72\u5f97\u4e0d\u9519\uff0c\u963f\u7fd4\uff01" },
            { "<0>\u63a5\u4e0b\u6765\u53bb\u62dc\u8bbf\u4e00\u4e0b<2>\u5927\u6c34\u6f6d\u7684\u706b\u7130\u5de8\u4eba<0>\uff0c\u6211\u9700\u8981<2>3\u4e2a\u706b\u7130\u81c2\u73af\u3002" },
            { "<0>\u5e72\u5f97\u4e0d\u9519\uff0c\u963f\u7fd4\uff01" },
            { "<0>\u63a5\u4e0b\u6765\u5c31\u662f<2>\u5973\u738b\u8702\u7684\u7687\u51a0<0>\uff0c\u5feb\u53bb\u5feb\u56de\u3002" },
            { "<0>\u4e0d\u9519\uff01\u52a8\u4f5c\u633a\u5feb\u7684\uff01" },
            { "<0>\u6700\u540e\u4e00\u4ef6\u4e1c\u897f\uff0c<2>\u51b0\u971c\u96cf\u9f99\u7684\u51b0\u9f99\u4e4b\u5fc3<0>\uff0c\u8fd8\u662f\u8981\u591a\u52a0\u5c0f\u5fc3\uff01" },
            { "<0>\u7ec8\u4e8e\uff0c\u6536\u96c6\u9f50\u4e86\u5168\u90e8\u6211\u60f3\u6536\u85cf\u7684\u4e1c\u897f\uff0c\u963f\u7fd4\uff0c\u6ca1\u6709\u4f60\u662f\u65e0\u6cd5\u505a\u5230\u8fd9\u4e9b\u7684\u3002",
              "<0>\u63d0\u7c73\u8239\u957f\uff0c\u73b0\u5728\u53ef\u4ee5\u5f00\u8239\u5e26\u6211\u548c\u963f\u5f53\u56de\u5bb6\u4e86\u5417\uff1f" },
            { "<0>\u597d\uff0c\u56de\u5bb6\u3002\u963f\u7fd4\uff0c\u6211\u8fd8\u9700\u8981\u4e00\u4e9b<2>\u91d1\u5e01<0>\u6765\u6574\u4fee\u8239\u53ea\uff0c\u4e4b\u524d\u8239\u53ea\u635f\u8017\u7684\u592a\u4e25\u91cd\u4e86\uff0c\u8981\u662f\u8fd8\u7ee7\u7eed\u4fdd\u6301\u8fd9\u6837\uff0c\u6050\u6015\u5230\u4e0d\u4e86\u4f60\u7684\u5bb6\u4e61\uff01" },
            { "<0>\u4f60\u4eec\u5144\u5f1f\u4e24\u4eba\u771f\u662f\u6177\u6168\uff01" },
            { "<0>\u545c\uff01\u545c\uff01\u8981\u5f00\u8239\u4e86\uff0c\u4e58\u5ba2\u4eec\u8bf7\u8fc5\u901f\u4e0a\u8239\u3002" },
            { "<0>\u90a3\u4e2a\u5de8\u5927\u7684\u9ed1\u5f71\uff0c\u96be\u9053\u53c8\u662f\u2026\u2026\uff01",
              "<0>\u5c31\u662f\u8fd9\u53ea<2>\u6d77\u76d7\u7ae0\u9c7c<0>\u66fe\u7ecf\u88ad\u51fb\u4e86\u6211\uff01\u770b\u6765\u4e0d\u51fb\u8d25<2>\u6700\u540e\u7684\u5b88\u62a4\u8005<0>\uff0c\u6211\u4eec\u662f\u6ca1\u6709\u529e\u6cd5\u79bb\u5f00\u8fd9\u91cc\u4e86\u3002",
              "<0>\u963f\u5f53\uff0c\u6211\u4e00\u5b9a\u4f1a\u6210\u529f\u7684\uff01\u5bb6\u4e61\u8fd8\u5728\u7b49\u7740\u6211\u4eec\uff01" },
            { "<0>\u4e00\u5b9a\u8981\u575a\u6301\u4e0b\u53bb\uff0c\u6211\u5fc5\u987b\u8981\u51fb\u8d25\u6700\u540e\u7684\u5b88\u62a4\u8005\uff01" },
            { "<0>\u4f60\u4eec\u4e24\u4e2a\u5c0f\u9b3c\uff0c\u5c61\u6559\u4e0d\u6539\uff0c\u53c8\u5077\u8d70\u4e86\u6211\u7684\u56db\u5b63\u795e\u5668\uff0c\u4f60\u4eec\u548c\u8fd9\u53ea\u8239\u4e00\u8d77\u6c89\u5165\u5927\u6d77\u5427\uff01",
              "<0>\u4f11\u60f3\uff0c\u5bb6\u4e61\u7684\u4eba\u4eec\u8fd8\u5728\u7b49\u7740\u6211\uff0c\u4e0d\u80fd\u5230\u8fd9\u91cc\u518d\u5931\u8d25\u4e00\u6b21\uff01" },
            { "<0>\u7ec8\u4e8e\u2026\u2026\uff01",
              "<0>\u90a3\u53ea\u5927\u7ae0\u9c7c\u597d\u5f3a\uff01\u521a\u624d\u9669\u4e9b\u5c31\u88ab\u5b83\u6253\u5230\u6d77\u91cc\u4e86\uff01",
              "<0>\u603b\u7b97\u4fdd\u4f4f\u4e86\u56db\u5b63\u795e\u5668\uff0c\u8fd8\u4e3a\u5144\u5f1f\u62a5\u4e86\u4ec7\uff01",
              "<0>\u55ef\uff01\u963f\u7fd4\u4f60\u771f\u7684\u53d8\u5f3a\u4e86\uff01\u90a3\u4e2a\u66fe\u7ecf\u4e0d\u8c19\u4e16\u4e8b\u7684\u5c0f\u5b50\u73b0\u5728\u5df2\u6210\u4e3a\u4e00\u4e2a\u9a81\u52c7\u5584\u6218\u7684\u6218\u58eb\u4e86\uff01",
              "<0>\u5582\uff01\u4f60\u4fe9\u521a\u624d\u7684\u6fc0\u6597\u90fd\u5feb\u628a\u6211\u7684\u8239\u7ed9\u62c6\u4e86\uff01\u53eb\u6211\u4ee5\u540e\u9760\u4ec0\u4e48\u7ef4\u751f\uff1f",
              "<0>\u8981\u4e0d\u662f\u963f\u7fd4\u628a\u5927\u7ae0\u9c7c\u7ed9\u6536\u62fe\u4e86\uff0c\u4f60\u73b0\u5728\u65e9\u5c31\u846c\u8eab\u9c7c\u8179\u4e86\uff01",
              "<0>\u8981\u4e0d\u662f\u4e3a\u4e86\u5e26\u4f60\u4eec\u56de\u5bb6\uff0c\u6211\u624d\u4e0d\u4f1a\u63fd\u4e0a\u8fd9\u5012\u9709\u4e8b\u5462\uff01",
              "<0>\u90fd\u522b\u5435\u4e86\uff0c\u63d0\u7c73\u8239\u957f\uff0c\u6211\u4eec\u4e00\u5b9a\u4f1a\u8865\u507f\u4f60\u7684\u635f\u5931\uff01",
              "<0>\u7b97\u4e86\uff01\u5148\u522b\u8bf4\u8fd9\u4e8b\u4e86\uff01\u7532\u677f\u5f00\u59cb\u6f0f\u6c34\u4e86\uff01",
              "<0>\u4f60\u4fe9\u8fd8\u60f3\u56de\u5bb6\u7684\u8bdd\u8d76\u5feb\u8fc7\u6765\u5e2e\u5fd9\u4fee\u7406\u8239\uff01",
              "<0>\u597d\uff01" },
            { "<0>\u8774\u8776\u4ed9\u5b50\u77e5\u9053\u4f60\u51fb\u8d25\u4e86\u7eff\u5de8\u4eba\uff0c\u5979\u6709\u4e8b\u60c5\u60f3\u62dc\u6258\u4f60\u3002" },
            };

    // 当前对话分段
    short dialogueIndex;

    // 当前分段内的台词行号
    short lineIndex;

    // 当前剧情阶段
    short stage;

    // 剧情事件计时
    private int stepTimer;

    // 事件进行索引
    private short eventIndex;

    // 当前操作的目标地块行
    private short targetRow;

    // 当前操作的目标地块列
    private short targetCol;

    // 剧情事件时间表：
    // 第0位：触发时间（帧计数）
    // 第1位：切换的游戏状态，-1 不切换（4444、5555、9999、999、1119、1126 另有附带处理）
    // 第2位：对话分段，-1 无对话
    // 第3位：目标地块的新类型
    // 第4位：镜头动作，1 冻结并设速度，0 解冻并设速度，2 震动，-1 不处理
    // 第5，6位：镜头 X、Y 方向速度
    // 第7，8位：目标地块行列，第7位为 -1 时不修改
    // 第9位：需要更改的属性个数，-1 无
    // 第10位后：先是属性下标，后是对应数值（下标 12 表示生成对象）
    private short stageEvents[][][] = {
            { { 10, -1, -1, 0, 2, 0, 0, -1 }, { 25, -1, -1, 0, 2, 0, 0, -1 },
              { 35, -1, 0, 0, -1, 0, 0, -1 }, { 45, 555, -1, 0, -1, 0, 0, -1 } },
            { { 0, -1, -1, 1, -1, 0, 0, 51, 0, -1 }, { 10, -1, 1, 0, -1, 0, 0, -1 },
              { 12, 555, -1, 0, -1, 0, 0, 51, 0, -1 } },
            { { 40, -1, -1, 0, -1, 0, 0, 55, 0, 3, 15, 22, 12, -4, 0, 3 }, { 120, 999, -1, 0, -1, 0, 0, -1 } },
            { { 0, -1, -1, 0, -1, 0, 0, 55, 0, 1, 11, 1 }, { 15, -1, -1, 0, -1, 0, 0, 0, 0, 2, 12, 14, 2, 8 },
              { 35, -1, -1, 0, -1, 0, 0, 0, 0, 2, 12, 15, 1, 0 }, { 45, -1, 2, 0, -1, 0, 0, -1 },
              { 50, 555, -1, 0, -1, 0, 0, 55, 0, 1, 11, 0 } },
            { { 10, -1, 3, 0, -1, 0, 0, -1 }, { 15, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 4, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, -1, 5, 0, -1, 0, 0, -1 },
              { 15, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 6, 0, -1, 0, 0, -1 }, { 15, 999, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 7, 0, -1, 0, 0, -1 }, { 15, 5555, -1, 0, -1, 0, 0, -1 }, { 16, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 8, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 9, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 10, 0, -1, 0, 0, -1 },
              { 13, 4444, -1, 0, -1, 0, 0, -1 }, { 14, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 11, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 1, -1, 12, 0, -1, 0, 0, -1 }, { 3, 4444, -1, 0, -1, 0, 0, -1 }, { 3, 9999, -1, 0, -1, 0, 0, -1 } },
            { { 1, -1, 13, 0, -1, 0, 0, -1 }, { 5, 5555, -1, 0, -1, 0, 0, -1 }, { 6, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 14, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 15, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 16, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 17, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 18, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 19, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 20, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 21, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 22, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 1, -1, -1, 1, -1, 0, 0, 20, 0, -1 }, { 10, -1, 23, 0, -1, 0, 0, -1 },
              { 12, 555, -1, 0, -1, 0, 0, 20, 0, -1 } },
            { { 10, -1, 24, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 127, 0, -1, 0, 0, -1 },
              { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 25, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 26, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 27, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 28, 0, -1, 0, 0, -1 }, { 15, -1, -1, 0, -1, 0, 0, 3, 0, 4, 12, 0, 1, 22, 4, 220, 160, 0 },
              { 40, -1, -1, 1, -1, 0, 0, -1 }, { 60, 1126, -1, 0, -1, 0, 0, 3, 0, 3, 12, 22, 37, 1, 1, 0 },
              { 75, -1, 29, 0, -1, 0, 0, -1 }, { 76, 5555, -1, 0, -1, 0, 0, -1 }, { 88, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 30, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 31, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 32, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 33, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 34, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 35, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 36, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 37, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 38, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 39, 0, -1, 0, 0, -1 },
              { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 40, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 41, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 42, 0, -1, 0, 0, -1 },
              { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 43, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 44, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 45, 0, -1, 0, 0, -1 },
              { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 46, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 47, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 48, 0, -1, 0, 0, -1 },
              { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 49, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 1, -1, -1, 1, -1, 0, 0, 46, 0, -1 }, { 10, -1, 50, 0, -1, 0, 0, -1 },
              { 12, 555, -1, 0, -1, 0, 0, 46, 0, -1 } },
            { { 10, -1, 51, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 52, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 53, 0, -1, 0, 0, -1 }, { 15, -1, -1, 1, -1, 0, 0, 2, 0, 5, 12, 0, 1, 22, 37, 4, 230, 160, 0, 2 },
              { 40, -1, -1, 1, -1, 0, 0, -1 }, { 60, 1126, -1, 0, -1, 0, 0, 2, 0, 3, 12, 22, 37, 1, 1, 0 },
              { 75, -1, 54, 0, -1, 0, 0, -1 }, { 76, 5555, -1, 0, -1, 0, 0, -1 }, { 88, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 55, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 56, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 57, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 58, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 59, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 60, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 61, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 62, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 63, 0, -1, 0, 0, -1 },
              { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 64, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 65, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 66, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 67, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 68, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 69, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 70, 0, -1, 0, 0, -1 },
              { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 71, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 1, -1, -1, 1, -1, 0, 0, 19, 0, -1 }, { 10, -1, 72, 0, -1, 0, 0, -1 },
              { 12, 555, -1, 0, -1, 0, 0, 19, 0, -1 } },
            { { 10, -1, 73, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 74, 0, -1, 0, 0, -1 },
              { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 75, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 76, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 77, 0, -1, 0, 0, -1 },
              { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 78, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 79, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 80, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 81, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 82, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 83, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 84, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 85, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 86, 0, -1, 0, 0, -1 },
              { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 87, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 88, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 89, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 90, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 91, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 92, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 93, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 94, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 95, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 96, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 97, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 1, -1, -1, 1, -1, 0, 0, 49, 0, -1 }, { 10, -1, 98, 0, -1, 0, 0, -1 },
              { 12, 555, -1, 0, -1, 0, 0, 49, 0, -1 } },
            { { 10, -1, 99, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 100, 0, -1, 0, 0, -1 },
              { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 101, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 102, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 103, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 104, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 105, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 106, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 107, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 108, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 109, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 110, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 111, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 112, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 113, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 114, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 115, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 116, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 117, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 118, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 119, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 13, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 120, 0, -1, 0, 0, -1 }, { 11, 4444, -1, 0, -1, 0, 0, -1 }, { 12, 555, -1, 0, -1, 0, 0, -1 } },
            { { 10, -1, 121, 0, -1, 0, 0, -1 }, { 11, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 122, 0, -1, 0, 0, -1 },
              { 13, 999, -1, 0, -1, 0, 0, -1 } },
            { { 0, -1, -1, -1, -1, 0, 0, 55, 0, 4, 0, 1, 11, 22, 81, 288, 1, 0 }, { 10, -1, -1, 0, 2, 0, 0, -1 },
              { 25, -1, -1, 0, 2, 0, 0, -1 }, { 35, -1, 123, 0, -1, 0, 0, -1 }, { 44, 4444, -1, 0, -1, 0, 0, -1 },
              { 45, 999, -1, 0, -1, 0, 0, -1 } },
            { { 20, 5555, -1, 0, -1, 0, 0, -1 }, { 22, -1, 124, 0, -1, 0, 0, -1 }, { 23, 4444, -1, 0, -1, 0, 0, -1 },
              { 24, 555, -1, 0, -1, 0, 0, -1 } },
            { { 1, -1, -1, 1, -1, 0, 0, 51, 0, -1 }, { 10, -1, 125, 0, -1, 0, 0, -1 },
              { 12, 555, -1, 0, -1, 0, 0, 51, 0, -1 } },
            { { 10, 5555, -1, 0, -1, 0, 0, -1 }, { 12, -1, 126, 0, -1, 0, 0, -1 }, { 23, 555, -1, 0, -1, 0, 0, -1 } },
    };

    // 各剧情阶段状态：1 执行中，2 已完成
    short stageStates[] = new short[stageEvents.length];

    // 各场景状态：1 执行中，2 已完成
    short sceneStates[] = new short[4];
    /**
     * One entry per scene, four in all. That is the same count as sceneStates and sceneEvents, so
     * a scene index from 0 to 3 picks the matching entry here and in scenePlaceIds.
     */
    short sceneMapIds[] = { 28, 30, 31, 32 };
    /**
     * Read by scene index in step with sceneMapIds; entry 0 holds 1 and entry 3 holds 16. Both
     * tables keep four entries so that they stay aligned with the four scripts in sceneEvents.
     */
    short scenePlaceIds[] = { 1, 11, 12, 16 };

    // 场景事件时间表：
    // 第0位：触发时间（帧计数）
    // 第1位：更改地图行，-1 不修改
    // 第2位：更改地图列
    // 第3位：需要更改的属性个数
    // 第4位后：先是属性下标，后是对应数值
    private short sceneEvents[][][] = { { { 10, 0, 0, 2, 12, 14, 2, 5 },
            { 17, 0, 0, 2, 12, 14, 1, 0 }, { 30, 0, 0, 2, 12, 14, 3, 5 },
            { 50, 0, 0, 2, 12, 14, 1, 0 }, { 70, 0, 0, -1 }, },

    { { 5, 0, 0, 2, 12, 14, 2, 5 }, { 10, 0, 0, 2, 12, 14, 1, 0 },
            { 15, 0, 0, 1, 12, 13 },
            { 30, 0, 0, 4, 12, 14, 15, 17, 18, 10, -25, 5 },
            { 40, 0, 0, 4, 12, 14, 15, 17, 18, 10, -25, 5 },
            { 60, 0, 0, -1 }

    },
    { { 10, 0, 0, 1, 12, 13 }, { 25, 0, 0, 2, 12, 14, 2, 5 },
            { 32, 0, 0, 4, 12, 14, 15, 17, 18, 10, -25, 5 },
            { 50, 0, 0, 4, 12, 14, 15, 17, 18, 10, -25, 5 },
            { 65, 0, 0, -1 }, },

    { { 10, 0, 0, 2, 12, 14, 2, 5 }, { 20, 0, 0, 2, 12, 14, 1, 0 },
            { 30, 0, 0, 1, 12, 13 }, { 55, 0, 0, 2, 12, 14, 2, 5 },
            { 80, 0, 0, 2, 12, 14, 1, 0 }, { 95, 0, 0, -1 } }, };

    // 时间计数
    int sceneTimer;

    // 事件进行索引
    short sceneEventIndex;

    // 当前场景
    short sceneIndex;

    // 保留开始时的武器栏位
    short savedWeaponSlot;

    // 操作提示
    String hintTexts[] = { "\u8db4\u4e0b\u524d\u8fdb\uff0c\u53ef\u4ee5\u8eb2\u8fc7\u523a\u85e4\u7684\u4f24\u5bb3\u3002",
            "\u7528\u4efb\u610f\u6b66\u5668\u51fb\u6253\u84b2\u516c\u82f1\uff0c\u91ca\u653e\u51fa\u79cd\u5b50\u5e73\u53f0\u540e\u8df3\u8dc3\u901a\u8fc7\u3002",
            "\u5927\u529b\u795e\u56de\u65cb\u9556\u51fb\u6253\u56fe\u817e\u53ef\u4ee5\u4f7f\u5176\u79fb\u52a8\uff0c\u7136\u540e\u57ab\u811a\u5230\u8fbe\u9ad8\u5904\u3002",
            "\u5927\u529b\u795e\u56de\u65cb\u9556\u53ef\u4ee5\u7834\u574f\u963b\u6321\u524d\u8fdb\u7684\u51b0\u5899\u3002" };

    short hintScrollX;

    Image portrait;

    // 开场叙述文本
    String[][] introTexts = {
    { "<1>\u4f20\u8bf4\u56db\u5b63\u5c9b\u4e0a\u9690\u85cf\u7740\u5177\u6709\u795e\u5947\u529b\u91cf\u7684\u56db\u5b63\u795e\u5668\uff0c\u53ef\u4ee5\u4f7f\u4e07\u7269\u590d\u82cf\u3002",
      "<1>\u4e00\u540d\u52c7\u6562\u7684\u5c11\u5e74\u963f\u5f53\uff0c\u4e3a\u4e86\u62ef\u6551\u66fe\u88ab\u706b\u5c71\u7206\u53d1\u6bc1\u706d\u7684\u5bb6\u56ed\uff0c\u4f7f\u5bb6\u56ed\u91cd\u65b0\u6062\u590d\u751f\u673a\uff0c\u6bc5\u7136\u51fa\u6d77\u5bfb\u627e\u56db\u5b63\u795e\u5668\u3002",
      "<1>\u514b\u670d\u4e86\u5343\u96be\u4e07\u9669\uff0c\u7ec8\u4e8e\u627e\u9f50\u4e86\u9690\u85cf\u5728\u5404\u5904\u7684\u56db\u5b63\u795e\u5668\u3002\u6b64\u65f6\uff0c\u4ed6\u6b63\u5728\u8d76\u56de\u5bb6\u56ed\u7684\u8239\u4e0a\u2026\u2026" },
    { "<1>\u963f\u5f53\u6765\u5230\u8239\u5934\uff0c\u53d1\u73b0\u4e00\u53ea\u5de8\u5927\u7684\u6d77\u76d7\u7ae0\u9c7c\u76d8\u8e1e\u5728\u90a3\u91cc\u3002" },
    { "<1>\u4e00\u4e2a\u6708\u540e\uff0c\u53cc\u80de\u80ce\u5144\u5f1f\u7684\u963f\u7fd4\u4e3a\u4e86\u5bfb\u627e\u81ea\u5df1\u7684\u5144\u5f1f\u963f\u5f53\uff0c\u4e5f\u6765\u5230\u4e86\u56db\u5b63\u5c9b\u7684\u5bfb\u5b9d\u7801\u5934" } };

    // 当前叙述段
    short introRow;

    // 叙述段内的行号
    short introCol;

    // 各叙述段结束后进入的地点
    short introPlaces[] = { 25, 27, 0 };

    // 各叙述段的标记，为 0 时才会进入对应状态
    short introSeen[] = new short[3];

    // 转场黑边动画计数
    short fadeTimer;

    /**
     * Keeps the canvas reference that every method reaches through game. It then lays out the
     * first intro line at once, because introRow and introCol are both 0 when the object is built.
     */
    public StoryController(MainGameCanvas game) {
        this.game = game;
        // Width 200 is the intro layout width, while dialogue lines use 180. reset later zeroes
        // introRow and introCol without calling wrapText again.
        game.wrapText(introTexts[introRow][introCol], 200);

    }

    // 推进当前剧情阶段的事件
    public final void runStageEvents(GameWorld map, Camera level,
            PlayerSprite camera, EventController event, GameMenu ui) {

        // 1 表示该阶段正在执行
        if (stageStates[stage] == 1) {

            // 对话进行中时暂停计时
            if (!dialogueActive) {
                // stepTimer counts frames since the stage began and is zeroed only at a stage end
                // or by reset. Each row's time is therefore absolute within the stage, not a gap
                // after the row before. Frames spent in dialogue are not counted.
                stepTimer++;

                // The timer is raised before this test, so a row with time 0, as in stage 1, fires
                // on the first frame (1 >= 0). Only the row at eventIndex is tested. Stage 0's
                // rows at 10, 25, 35 and 45 fire on exactly those frames, and a row whose time has
                // already passed fires on the next frame because the test is >=.
                if (stepTimer >= stageEvents[stage][eventIndex][0]) {

                    // Column 2 names a dialogueTexts segment, and -1 means the row opens none.
                    // Most stages have a dialogue at 10, a state code at 11 and 555 at 12. The
                    // dialogue stops the timer, so the code at 11 fires only after the player has
                    // paged through every line of the segment.
                    if (stageEvents[stage][eventIndex][2] != -1) {

                        // Only the segment is chosen here. The line shown is whatever lineIndex
                        // holds, which is 0 because advanceDialogue puts it back to 0 when a
                        // segment ends and reset does the same.
                        dialogueIndex = stageEvents[stage][eventIndex][2];
                        // Setting the flag stops stepTimer on later calls and lets advanceDialogue
                        // page the text laid out below.
                        dialogueActive = true;

                        // lineSpeakers gives the speaker of each line. The two branches that use
                        // speakerNames are identical, so only speaker 0 in stages 0 to 2 is treated
                        // differently and gets the fixed prefix. Dialogue text is laid out at
                        // width 180, while intro text uses 200.
                        if (ui.lineSpeakers[dialogueIndex][lineIndex] == 0) {

                            // stage is the stage whose row just fired. In the current table,
                            // stages 0 and 1 open segments 0 and 1 and stage 2 opens none, so the
                            // fixed prefix affects only speaker-0 lines of segments 0 and 1.
                            if (stage <= 2) {

                                // The fixed prefix and the full-width colon are joined to the line
                                // before layout, so they are part of the string laid out at width
                                // 180.
                                game.wrapText("阿当：" + dialogueTexts[dialogueIndex][lineIndex], 180);

                            } else {

                                // speakerNames is indexed by the speaker number itself, so each
                                // value in lineSpeakers for this segment and line has to be a
                                // valid index into speakerNames.
                                game.wrapText(ui.speakerNames[ui.lineSpeakers[dialogueIndex][lineIndex]] + "："
                                        + dialogueTexts[dialogueIndex][lineIndex], 180);

                            }

                        } else {

                            // Speakers other than 0 always take their name from speakerNames,
                            // whatever the stage.
                            game.wrapText(ui.speakerNames[ui.lineSpeakers[dialogueIndex][lineIndex]] + "："
                                    + dialogueTexts[dialogueIndex][lineIndex], 180);
                        }
                    }

                    // 切换游戏状态并执行附带动作
                    if (stageEvents[stage][eventIndex][1] != -1) {

                        // Code 4444 is the one code that goes through setStage(6, 1) and is
                        // never written to screenState. Every other code, including 5555, 9999, 999,
                        // 1119, 1126 and the plain 555, is stored in screenState as it is.
                        if (stageEvents[stage][eventIndex][1] == 4444) {
                            game.setStage(6, 1);
                        } else {
                            game.screenState = stageEvents[stage][eventIndex][1];
                        }

                        // The follow-up actions test the same code again after the state has
                        // changed. Acceptance comes before showQuest, so the quest panel is
                        // filled after the quest is taken.
                        if (stageEvents[stage][eventIndex][1] == 4444) {

                            // advanceStep receives the map argument of this method. Because 4444
                            // rows sit one frame after a dialogue row in most stages, the quest
                            // step moves only after the player has closed that dialogue.
                            event.advanceStep(map);
                            ui.showQuest(event);

                        } else if (stageEvents[stage][eventIndex][1] == 5555) {
                            // 5555 rows mirror 4444: the step is completed with the same map
                            // argument, and no quest panel call follows. In stage 23, the 5555 at
                            // time 11 completes a step before the dialogue row at 12 opens segment
                            // 127.
                            event.completeStep(map);
                        } else if (stageEvents[stage][eventIndex][1] == 9999) {
                            // Code 9999 switches state first and then shows the weapon stats. Stage
                            // 11 uses it one frame after its 4444.
                            game.layers.showWeaponStats();
                        } else if (stageEvents[stage][eventIndex][1] == 999) {

                            // Code 999 sets the next state only while this object's introSeen mark
                            // for its current intro row is still 0. The target comes from
                            // introPlaces, so rows 0, 1 and 2 lead to 25, 27 and 0, and the state
                            // after that is 3333.
                            if (introSeen[introRow] == 0) {
                                // Stages 108 and 109 both end on a 999 row. The target written
                                // here is replaced in the same call by the stage-end block below,
                                // which sets 25 or 26.
                                game.slideTargetEncounter = introPlaces[introRow];
                                // When the mark for the current row is not 0, neither
                                // slideTargetEncounter nor slideReturnState is written, and both
                                // keep their earlier values.
                                game.slideReturnState = 3333;
                                // The text is laid out from this object's introRow and introCol,
                                // not from game.story's, at a width of 200, as in the
                                // constructor.
                                game.wrapText(introTexts[introRow][introCol], 200);

                            }

                        } else if (stageEvents[stage][eventIndex][1] == 1119) {

                            // No stageEvents row carries 1119. In this class the value appears
                            // only as the slideReturnState set when stage 112 ends. endingText is
                            // laid out at the intro width 200, not the dialogue width 180.
                            game.wrapText(game.endingText, 200);

                        }

                            else if (stageEvents[stage][eventIndex][1] == 1126) {

                                // Only stages 27 and 47 hold a 1126 row, each at time 60, so these
                                // two branches cover every 1126 the table holds. A 1126 in any
                                // other stage would skip both messages but still clear label6
                                // below.
                                if(stage==27) {
                                    // Stage 27's message goes to textbox0 of registerPanel, with
                                    // the same third argument used for label6. Later in this same
                                    // call, that row sets kind 0 on actor [3][0], spawns it with
                                    // 1, and writes attrs[22]=1 and attrs[37]=0.
                                    GameMenu.setLabelText(game.layers.registerPanel, "textbox0", "\u83b7\u5f97\u65cb\u98ce\u9556\uff01\u65cb\u98ce\u9556\u7684\u66b4\u51fb\u7387\u6700\u9ad8\uff0c\u9002\u5408\u8fd1\u8eab\u4f5c\u6218\uff0c\u5229\u7528\u5730\u5f62\u653b\u51fb\u602a\u7269\u3002" ,6560303);
                                }
                                else if(stage==47) {
                                    // Stage 47's row at time 60 does the same, except that it
                                    // targets actor [2][0]: after this text it sets kind 0, spawns
                                    // with 1, and writes attrs[22]=1 and attrs[37]=0.
                                    GameMenu.setLabelText(game.layers.registerPanel, "textbox0", "\u83b7\u5f97\u5927\u529b\u795e\u9556\uff01\u5927\u529b\u795e\u9556\u7684\u653b\u51fb\u529b\u6700\u9ad8\uff0c\u5f80\u8fd4\u591a\u6bb5\u4f24\u5bb3\uff0c\u638c\u63e1\u597d\u653b\u51fb\u8ddd\u79bb\u3002" ,6560303);
                                }

                                // label6 of alertPanel is emptied on every 1126 row, after the
                                // stage-specific message, whichever of the two stages fired.
                                GameMenu.setLabelText(game.layers.alertPanel,"label6", "", 6560303);

                            }
                        
                    }

                    // 镜头动作
                    if (stageEvents[stage][eventIndex][4] == 1) {
                        // Mode 1 freezes the camera and also loads its speeds from columns 5 and
                        // 6, so a frozen camera still receives the row's speed values.
                        camera.frozen = true;

                        // Columns 5 and 6 are copied even when they are 0. Every row in the
                        // current table has 0 in both.
                        camera.speedX = stageEvents[stage][eventIndex][5];
                        camera.speedY = stageEvents[stage][eventIndex][6];

                    } else if (stageEvents[stage][eventIndex][4] == 0) {
                        // Mode 0 is the only action in this method that clears frozen. Mode 2
                        // leaves frozen and the speeds as they were.
                        camera.frozen = false;

                        camera.speedX = stageEvents[stage][eventIndex][5];
                        camera.speedY = stageEvents[stage][eventIndex][6];
                    } else if (stageEvents[stage][eventIndex][4] == 2) {
                        // Mode 2 raises shaking and reads no speeds. Stages 0 and 109 each raise
                        // it at times 10 and 25.
                        camera.shaking = true;
                    }

                    // 修改目标地块
                    if (stageEvents[stage][eventIndex][7] != -1) {

                        // Column 7 also gates columns 8 and 9. Rows with -1 at column 7 end there
                        // with eight entries, so reading column 8 or 9 before this test would run
                        // past the end of such a row.
                        targetRow = stageEvents[stage][eventIndex][7];
                        // targetRow and targetCol keep their values after the event, and
                        // runSceneSteps writes the same fields. After a frame, they hold whatever
                        // the script that fired last put there.
                        targetCol = stageEvents[stage][eventIndex][8];

                        // kind takes column 3 every time a target is named, even -1 as in stage
                        // 109's first row. Stage 1 shows the pattern: at time 0, actor [51][0]
                        // gets kind 1, and its 555 row at time 12 puts it back to 0.
                        map.spriteGroups[targetRow][targetCol].kind = stageEvents[stage][eventIndex][3];

                        // 如果存在属性变化,更改属性
                        if (stageEvents[stage][eventIndex][9] != -1) {

                            // The count n in column 9 splits the tail in two: indices at columns
                            // 10 to 9+n and values at 10+n to 9+2n, so a row holds 10+2n entries.
                            // Stage 2's row at time 40 has n=3 with indices 15, 22, 12 and values
                            // -4, 0, 3. It writes attrs[15]=-4 and attrs[22]=0, then spawns actor
                            // [55][0] with 3.
                            for (int i = 0; i < stageEvents[stage][eventIndex][9]; i++) {

                                // Index 12 is a spawn marker, so this loop never writes attrs[12]
                                // itself; the paired value goes to setAction. Work is done in
                                // column order. Stage 27's {15,...,3,0,4,12,0,1,22,4,220,160,0}
                                // spawns with 4 first, then sets attrs[0]=220, attrs[1]=160 and
                                // attrs[22]=0 on actor [3][0].
                                if (stageEvents[stage][eventIndex][i + 10] == 12) {

                                    // Only the action value comes from the table; the five -1
                                    // arguments differ from the 4, 0, 0, 0, 0 that updateField
                                    // passes.
                                    map.setAction(map.spriteGroups[targetRow][targetCol],
                                            stageEvents[stage][eventIndex][i + 10
                                                    + stageEvents[stage][eventIndex][9]],
                                            -1, -1, -1, -1, -1);

                                } else {
                                    // Any index other than 12 is written straight into attrs, so
                                    // each index in the table has to be within that actor's attrs
                                    // array. The largest index used by stageEvents is 37.
                                    map.spriteGroups[targetRow][targetCol].attrs[stageEvents[stage][eventIndex][i
                                            + 10]] = stageEvents[stage][eventIndex][i + 10
                                                    + stageEvents[stage][eventIndex][9]];
                                }

                            }

                        }

                    }

                    // This runs after every row of stages 27 and 47. It uses eventIndex before the
                    // increment below, so it reads the index of the row that just fired.
                    if (stage == 27 || stage == 47) {
                        // Row 1 of both stages is the spawn row at time 15; in stage 27 it is the
                        // first row that targets actor [3][0].
                        if (eventIndex == 1) {
                            // The door flags live on game.camera, not on the camera argument of
                            // this method.
                            game.camera.doorOpenA = true;
                        } else if (eventIndex == 2) {
                            // Row 2 fires at time 40 and names no target. doorOpenA stays true
                            // from row 1, so both flags are true from time 40.
                            game.camera.doorOpenB = true;
                        } else {
                            // Every other row lowers both flags, including the dialogue row at
                            // time 10 and the 1126 row at time 60. The doors are therefore open
                            // only from time 15 until time 60.
                            game.camera.doorOpenA = false;
                            game.camera.doorOpenB = false;
                        }
                    }

                    // Each call advances at most one row. The next row is tested no earlier than
                    // the next frame, even when it has the same time.
                    eventIndex++;

                    // 阶段执行完毕
                    if (eventIndex > stageEvents[stage].length - 1) {

                        // eventIndex is zeroed at once so that the next stage starts from its
                        // first row. From here on, stageStates records that this stage is done.
                        eventIndex = 0;
                        // State 2 makes the test at the top of this method false for this stage
                        // from the next call on. The next stage runs only once its own state is 1,
                        // a value this class does not write.
                        stageStates[stage] = 2;
                        // 根据不同阶段做不同的收尾工作
                        if (stage == 5) {
                            // The end of stage 5 adds 100 once to world.inventory[35]. It cannot
                            // repeat, because stageStates[5] becomes 2 on the line above.
                            game.world.inventory[35] += 100;
                        } else if (this.stage == 2) {
                            // At the end of stage 2, actor [0][0]'s attrs[7] is copied into
                            // attrs[8], attrs[47] of rows 1, 2 and 3 is set to 1, 0 and 0, and
                            // the weapon slot goes to 0. updateUnitStats runs after all of these
                            // writes so that it reads the new values.
                            game.world.spriteGroups[0][0].attrs[8] = game.world.spriteGroups[0][0].attrs[7];
                            // These closing writes go through game.world, whereas the rest of this
                            // method edits the map argument.
                            game.world.spriteGroups[1][0].attrs[47] = 1;
                            game.world.spriteGroups[2][0].attrs[47] = 0;
                            game.world.spriteGroups[3][0].attrs[47] = 0;
                            game.world.weaponSlot = 0;
                            game.updateUnitStats();

                        } else if (this.stage == 0) {
                            // At the end of stage 0, attrs[47] of rows 1 to 3 is set to 10, and
                            // unit stats are recomputed only after that.
                            game.world.spriteGroups[1][0].attrs[47] = 10;
                            game.world.spriteGroups[2][0].attrs[47] = 10;
                            game.world.spriteGroups[3][0].attrs[47] = 10;

                            game.updateUnitStats();

                        } else if (this.stage == 108) {
                            // Stage 108's last row is a 999. The slideTargetEncounter taken from
                            // introPlaces earlier in this same call is therefore replaced by 25.
                            game.slideTargetEncounter = 25;

                        } else if (this.stage == 109) {
                            // Stage 109 also ends on a 999 row at time 45, so the same replacement
                            // happens and the value becomes 26.
                            game.slideTargetEncounter = 26;

                        } else if (this.stage == 110) {
                            // Stage 110 ends on a 555 row, so 27 is written here with no earlier
                            // write in the same call.
                            game.slideTargetEncounter = 27;
                        }

                        else if (this.stage == 112) {
                            // Stage 112 is the last row of stageEvents, so these two writes happen
                            // once, when the whole table has run.
                            game.slideReturnState = 1119;
                            // This is set in the call that moves stage past the end of the table.
                            // The clamp at the bottom of this method then pulls stage back to 112.
                            game.slideTargetEncounter = 0;

                        }

                        // Raised at the end of every stage, whatever its number, and again at the
                        // end of each scene in runSceneSteps.
                        event.active = true;

                        // 初始化部分变量以进行场景切换动画
                        fadeTimer = 0;
                        // stepTimer restarts at 0 so the next stage's times count from its own
                        // start. Without this, every row of the next stage with a time below the
                        // old count would fire on consecutive frames.
                        stepTimer = 0;
                        // dialogueIndex is cleared but lineIndex is not. lineIndex is already 0
                        // here, because advanceDialogue zeroes it when a segment ends.
                        dialogueIndex = 0;

                        // 进入下一阶段
                        stage++;

                        // 指定下一场景位移
                        if (stage <= event.stageConditions.length - 1
                                && event.stageConditions[stage][3][0] != -1
                                && game.encounterId == 0) {
                            // The camera target is set only when a next stage exists in
                            // event.stageConditions, that stage names a row, and encounterId is 0. The
                            // group is that value plus 55. x = attrs[0] + attrs[2] - 15 and y =
                            // attrs[1] - attrs[3]; with attrs 100, 40, 30, 10 the target is (115,
                            // 30).
                            game.setMoveTarget(0,
                                    map.spriteGroups[event.stageConditions[stage][3][0] + 55][0].attrs[0]
                                            + map.spriteGroups[event.stageConditions[stage][3][0] + 55][0].attrs[2] - 15,
                                    map.spriteGroups[event.stageConditions[stage][3][0] + 55][0].attrs[1]
                                            - map.spriteGroups[event.stageConditions[stage][3][0] + 55][0].attrs[3]);
                        }

                        // saveAtStageEnd is read only here, at a stage's end, and is set outside
                        // this method.
                        if (saveAtStageEnd) {
                            // Only a flag is raised; this class does no saving itself.
                            game.saveRequested = true;

                        }

                        // Cleared whether or not it was set, so one request covers one stage end.
                        saveAtStageEnd = false;
                        // The page wait goes back to its start, so the first dialogue of the next
                        // stage again waits 15 frames while the screen state is 777.
                        waitTicks = 0;
                        waitDone = false;

                    }
                }
            }

            // map.update runs on every call while the stage is active, including calls where the
            // timer is paused for dialogue. It stops once the stage is marked 2.
            map.update(level, camera, event);

        }

        // When the final stage, index 112, finishes, stage becomes 113. This test runs on every
        // call, whatever the stage state, and catches that value.
        if (stage > stageStates.length - 1) {
            // Stage 112 is already marked 2, so after the clamp no row fires again until reset.
            stage = (short) (stageStates.length - 1);
            // hasTarget is cleared only on the call that clamps, since stage is 112 afterwards and
            // the test stays false.
            game.hasTarget = 0;
        }
    }

    // 推进对话翻页
    public final void advanceDialogue() {

        if (dialogueActive) {

            // The wait applies only while screenState is 777; in any other state, the key is read
            // from the first call. waitDone stays true until a stage ends or reset runs, so a
            // second dialogue in the same stage, as in stage 5, gets no wait of its own.
            if (!waitDone && game.screenState == 777) {// 开始翻页前先等待 15 帧
                // Counted once per call while the dialogue is active and the state is 777.
                waitTicks++;

                if (waitTicks >= 15) {
                    // From here on, the else branch reads the key on each call.
                    waitDone = true;
                    // waitTicks is zeroed here and at each stage end, so the next wait counts from
                    // 0.
                    waitTicks = 0;
                }

            } else {
                // The mask is passed as it stands. Each call tests it once, so at most one page
                // moves per frame.
                if (Input.wasPressed(327712)) {

                    // Each press moves one page of visibleLines. The line changes once scrollLine
                    // passes the last laid-out line. With 7 lines and 3 visible rows, scrollLine
                    // goes 0, 3, 6, 9, so the third press moves on.
                    game.scrollLine += game.visibleLines;

                    // wrappedLineTokens holds the lines laid out by the last wrapText call. When
                    // it is exhausted, the next line of the segment is laid out.
                    if (game.scrollLine > game.wrappedLineTokens.length - 1) {
                        // scrollLine restarts at 0 so that the new line is shown from its first
                        // page.
                        game.scrollLine = 0;
                        // lineIndex moves on even when the segment is over; the test below decides
                        // whether a next line exists.
                        lineIndex++;
                        // redrawPending is set so the next line is drawn fresh.
                        game.redrawPending = true;

                        // A one-line segment, such as most in dialogueTexts, ends on the first
                        // press that passes its last page.
                        if (lineIndex > dialogueTexts[dialogueIndex].length - 1) {

                            lineIndex = 0;
                            // With the flag cleared, stepTimer runs again on the next call of
                            // runStageEvents. That lets the rows that were waiting behind this
                            // dialogue fire.
                            dialogueActive = false;

                        } else {

                            // The speaker rule is the same as in runStageEvents. Speaker 0
                            // gets the fixed name prefix only in stages 0 to 2; every other case
                            // takes its name from speakerNames.
                            if (game.layers.lineSpeakers[dialogueIndex][lineIndex] == 0) {

                                // Stages change only while the timer runs. Unless the dialogue row
                                // was its stage's last row, stage still names the stage that
                                // opened this segment.
                                if (stage <= 2) {

                                    game.wrapText("阿当：" + dialogueTexts[dialogueIndex][lineIndex], 180);

                                } else {

                                    // Here the name tables come from game.layers, while
                                    // runStageEvents reads them from its ui argument. The first
                                    // line of a segment and the lines after it are labelled from
                                    // those two sources.
                                    game.wrapText(game.layers.speakerNames[game.layers.lineSpeakers[dialogueIndex][lineIndex]]
                                            + "："
                                            + dialogueTexts[dialogueIndex][lineIndex], 180);

                                }

                            } else {

                                game.wrapText(game.layers.speakerNames[game.layers.lineSpeakers[dialogueIndex][lineIndex]]
                                        + "："
                                        + dialogueTexts[dialogueIndex][lineIndex], 180);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新场景动画和地图内容（不绘图）。
     */
    public final void updateField(GameWorld map, Camera level) {

        // Until attrs[12] of actor [0][0] reads 2, the spawn call is repeated every frame. After
        // that, only attrs[14] is held at 4 on each frame.
        if (map.spriteGroups[0][0].attrs[12] != 2) {
            // The spawn value 2 is followed by 4, 0, 0, 0, 0 here, unlike the -1 padding that the
            // scripted spawns use.
            map.setAction(map.spriteGroups[0][0], 2, 4,
                    0, 0, 0, 0);

        } else {
            // attrs[14] is written each frame, so any other value put there between frames is
            // replaced by 4 on the next call.
            map.spriteGroups[0][0].attrs[14] = 4;
        }

        // 越过地图右端后切换状态
        if (map.spriteGroups[0][0].attrs[0] >= (level.columns << 4) + 20) {
            // The right edge is columns × 16 + 20 pixels; for example, 30 tiles gives 500. This
            // is checked every frame, so state 999 and fadeTimer 0 are set again on each frame the
            // tile stays past it.
            game.screenState = 999;
            // With fadeTimer back at 0, the next animateCurtain call starts again from the
            // thinnest bars.
            fadeTimer = 0;
        }

        // 地图基础循环
        for (int y = 0; y < 4; y++) {
            // Only rows 0 to 3 are walked, and a null row is skipped as a whole. The elements
            // inside a row are not tested for null.
            if (map.spriteGroups[y] != null) {
                // Each row's own length bounds the inner loop, so rows may hold different numbers
                // of actors.
                for (int x = 0; x < map.spriteGroups[y].length; x++) {

                    // The per-actor calls run in a fixed order: begin, move, reset, step, update,
                    // finish, end. Row 0 is never stepped.
                    map.beginActor(y, x);
                    map.moveActor(y, x);

                    map.resetActor(y, x);

                    if (y >= 1 && y <= 3) {
                        map.stepActor(y, x,
                                0, 0);
                    }

                    map.spriteGroups[y][x].update();
                    map.finishActor(y, x);
                    map.endActor(y, x);
                }
            }
        }

        // endFrame runs once, after every actor of every row.
        map.endFrame();

    }

    /**
     * 绘制场景切换动画的黑色遮布（上下两条黑带逐帧增长）。
     */
    public final void animateCurtain() {
        // Counts up by one per call and stays at 5, so the bars stop growing after five calls.
        // fadeTimer is zeroed at each stage end, at each scene end, and when updateField's actor
        // passes the edge.
        fadeTimer++;
        if (fadeTimer >= 5) {
            fadeTimer = 5;
        }
        // The top bar spans the full 240 width. Its height is fadeTimer × 4: 4, 8, 12, 16, then 20
        // pixels from the fifth call on. The last argument, 0, is the fill value passed to
        // fillRect.
        game.fillRect(0, 0, 240, fadeTimer << 2, 0);
        // The bottom bar has the same height and starts at 320 minus that height; on the third
        // call it covers y 308 to 319. Both bars assume a 240 by 320 drawing area.
        game.fillRect(0, 320 - (fadeTimer << 2), 240, fadeTimer << 2, 0);
    }

    /**
     * 场景事件脚本帧。
     * <p>按帧计数执行场景事件列表，修改地图属性。
     * 首次进入时记录并切换武器栏位，
     * 完成后恢复原始武器栏位并推进到下一个场景。
     *
     * @param map    场景地图
     * @param level  当前关卡
     * @param camera 滚动摄影机
     * @param event  事件调度器
     */
    public final void runSceneSteps(GameWorld map, Camera level,
            PlayerSprite camera, EventController event) {

        // This class writes only 2 into sceneStates, so a scene runs only after its state has been
        // set to 1 elsewhere. State 2 stops it.
        if (sceneStates[sceneIndex] == 1) {

            // On the first frame of a scene, the weapon slot is saved before it is changed. Scene 1
            // forces slot 0, scenes 2 and 3 force slot 1, and scene 0 keeps the current slot.
            // The saved value is put back when the scene ends.
            if (sceneTimer == 0) {// 保存地图状态

                savedWeaponSlot = map.weaponSlot;
                if (sceneIndex == 1) {
                    map.weaponSlot = 0;
                    // weaponSlot has just been set to 0, so this always writes row 1.
                    map.spriteGroups[map.weaponSlot + 1][0].attrs[49] = 3;

                } else if (sceneIndex == 2 || sceneIndex == 3) {
                    map.weaponSlot = 1;

                }
            }

            // The timer goes up after the first-frame check, so the weapon slot is saved only once per
            // scene.
            sceneTimer++;

            // Scene rows use the same absolute timing as stage rows, one row per call. Scene 0's
            // rows fire at frames 10, 17, 30, 50 and 70, and the scene ends on the frame of its
            // last row.
            if (sceneTimer >= sceneEvents[sceneIndex][sceneEventIndex][0]) {

                // Every row in sceneEvents has 0 in columns 1 and 2, so each edit lands on actor
                // [0][0], the same actor that updateField drives.
                if (sceneEvents[sceneIndex][sceneEventIndex][1] != -1) {

                    // These writes share targetRow and targetCol with runStageEvents.
                    targetRow = sceneEvents[sceneIndex][sceneEventIndex][1];
                    targetCol = sceneEvents[sceneIndex][sceneEventIndex][2];

                    // The final row of each scene, such as {70,0,0,-1}, has -1 here. It changes
                    // nothing and only marks the time at which the scene ends.
                    if (sceneEvents[sceneIndex][sceneEventIndex][3] != -1) {

                        // Indices start at column 4 and values at column 4+n. Scene 0's first row,
                        // {10,0,0,2,12,14,2,5}, has n=2: index 12 spawns with 2, then attrs[14]
                        // becomes 5.
                        for (int i = 0; i < sceneEvents[sceneIndex][sceneEventIndex][3]; i++) {

                            // As in the stage table, index 12 means a spawn through setAction
                            // rather than a write to attrs[12].
                            if (sceneEvents[sceneIndex][sceneEventIndex][i + 4] == 12) {

                                map.setAction(map.spriteGroups[targetRow][targetCol],
                                        sceneEvents[sceneIndex][sceneEventIndex][i + 4
                                                + sceneEvents[sceneIndex][sceneEventIndex][3]],
                                        -1, -1, -1, -1, -1);

                            } else {
                                // Scene 1's row at time 30 has n=4. It spawns with 18, then sets
                                // attrs[14]=10, attrs[15]=-25 and attrs[17]=5, in column order.
                                map.spriteGroups[targetRow][targetCol].attrs[sceneEvents[sceneIndex][sceneEventIndex][i
                                        + 4]] = sceneEvents[sceneIndex][sceneEventIndex][i + 4
                                                + sceneEvents[sceneIndex][sceneEventIndex][3]];
                            }
                        }

                    }

                }

                // 下一步
                sceneEventIndex++;

                // 场景事件执行完毕
                if (sceneEventIndex > sceneEvents[sceneIndex].length - 1) {

                    // 恢复武器栏位
                    map.weaponSlot = savedWeaponSlot;
                    // Unit stats are recomputed after the weapon slot is restored, so they match
                    // the restored slot, not the one forced for the scene.
                    game.updateUnitStats();

                    // Zeroed so that the next scene starts from its first row.
                    sceneEventIndex = 0;
                    // State 2 makes the test at the top false, so this scene does not repeat even
                    // when sceneIndex is clamped back onto it.
                    sceneStates[sceneIndex] = 2;
                    // 初始化部分变量以进行场景切换动画
                    fadeTimer = 0;
                    // The timer is cleared so the next scene's first frame saves its weapon slot again.
                    sceneTimer = 0;

                    // 指定下一场景
                    sceneIndex++;
                    // Unlike a 999 row in runStageEvents, this write sets no slideTargetEncounter
                    // and lays out no intro text.
                    game.screenState = 999;

                    event.active = true;
                    // savedWeaponSlot is cleared after use; the next scene sets it again on its first
                    // frame.
                    savedWeaponSlot = 0;

                }
            }

            // Runs on every call while the scene is active and stops once the scene is marked 2.
            map.update(level, camera, event);

        }

        // The test is >= the last index, so sceneIndex stays within 0 to 3. After scene 3 ends it
        // goes to 4 and returns to 3, whose state is already 2.
        if (sceneIndex >= sceneStates.length - 1) {
            sceneIndex = (short) (sceneStates.length - 1);
        }

    }

    // 分别重置剧情各类数据
    public final void reset() {

        // Clearing the flag lets runStageEvents count frames again at once, even if a dialogue was
        // open.
        dialogueActive = false;
        dialogueIndex = 0;
        lineIndex = 0;
        // Stage 0 is the first entry of stageEvents; its closing work sets attrs[47] of rows 1 to
        // 3 to 10.
        stage = 0;
        stepTimer = 0;
        eventIndex = 0;
        targetRow = 0;
        targetCol = 0;

        // Fresh zeroed arrays put every stage in state 0. runStageEvents does not act on that
        // state until a stage is set to 1.
        stageStates = new short[stageEvents.length];
        // Four scenes, matching the four scripts in sceneEvents. They are all state 0, which
        // runSceneSteps does not run.
        sceneStates = new short[4];

        // A zero sceneTimer means the next active scene saves its weapon slot again on its first
        // frame.
        sceneTimer = 0;
        sceneIndex = 0;
        sceneEventIndex = 0;

        // The intro position returns to its first line. Unlike the constructor, reset does not lay
        // that line out again.
        introRow = 0;
        introCol = 0;

        // All three introSeen marks go back to 0, so code 999 can pick the next state from introPlaces
        // again.
        introSeen = new short[3];
        // A zero fadeTimer makes the next animateCurtain call start from 4-pixel bars.
        fadeTimer = 0;

        // waitDone false brings back the 15-frame wait for the next dialogue shown in state 777.
        waitDone = false;
        waitTicks = 0;

    }

}
