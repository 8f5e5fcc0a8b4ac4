package unnamed;

/**
 * The 25 skills, indexed by the hero's flag bit. A skill needs its point cost, the hero's level
 * and the skill named in prereqIds (-1 for none). The skills whose bit the game reads nowhere
 * are groundwork for a later skill, or a title, and say so.
 */
public final class SkillTable {

    String[] names;
    String[] descriptions;
    int[] pointCosts;
    int[] levelReqs;
    int[] prereqIds;

    public SkillTable() {
        names = new String[] {
            "勤学苦练", "经验积累", "战斗心得", "基础体能", "急救常识",
            "格斗基础", "坚韧", "钢筋铁骨", "金刚不坏", "强健体魄",
            "体质强化", "超人体质", "自我恢复", "药理知识", "药理精通",
            "野外生存", "枪械常识", "潜心钻研", "百战老兵", "嗜血",
            "枪械保养", "顿悟", "绝境求生", "军火专家", "传奇幸存者"
        };

        descriptions = new String[] {
            "每次升级获得2点技能点.",
            "获得的经验值增加5%.",
            "获得的经验值增加10%.",
            "锻炼身体的基本功,是学习防御和体质技能的前提.",
            "懂得包扎和用药,是学习恢复类技能的前提.",
            "熟悉近身搏斗的要领,是学习嗜血的前提.",
            "受到的伤害减少10%.",
            "受到的伤害减少15%.",
            "受到的伤害减少20%.",
            "体力上限增加15%.",
            "体力上限增加25%.",
            "体力上限增加35%.",
            "站着不动时,每隔一会儿恢复1点体力.",
            "恢复体力的效果增加10%.",
            "恢复体力的效果增加25%.",
            "在废墟中求生的经验,是学习绝境求生的前提.",
            "认识常见枪械的构造,是学习枪械保养的前提.",
            "静下心来总结经验,是学习顿悟的前提.",
            "身经百战的证明,是获得传奇称号的前提.",
            "每次击中敌人恢复1点体力.",
            "会拆装和保养枪械,是学习军火专家的前提.",
            "学会的一刻立即提升1级.",
            "体力低于20%时,受到的伤害减半.",
            "可以在大卫的武器店升级武器.",
            "称号:在这场灾难中坚持到最后的人."
        };

        pointCosts = new int[] {
            2, 1, 2, 1, 1,
            1, 1, 2, 3, 1,
            2, 3, 2, 1, 2,
            1, 1, 2, 2, 2,
            1, 3, 2, 2, 3
        };

        levelReqs = new int[] {
            3, 2, 10, 2, 3,
            4, 4, 9, 15, 5,
            10, 16, 8, 5, 12,
            7, 4, 12, 18, 8,
            6, 15, 10, 8, 25
        };

        // Each tier needs the one below it; the groundwork skills 3, 4, 5, 15, 16, 17, 18 and 20
        // open the skills they name.
        prereqIds = new int[] {
            -1, -1, 1, -1, -1,
            -1, 3, 6, 7, 3,
            9, 10, 4, 4, 13,
            3, -1, 2, 15, 5,
            16, 17, 15, 20, 18
        };

        // The cost and level go under each description, so the player sees what a skill needs.
        for (int i = 0; i < descriptions.length; i++) {
            descriptions[i] = new StringBuffer(descriptions[i]).append("\n需要等级").append(levelReqs[i])
                    .append(",技能点").append(pointCosts[i]).toString();
        }
    }
}
