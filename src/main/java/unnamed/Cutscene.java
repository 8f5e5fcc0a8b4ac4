package unnamed;

/**
 * The story scenes. Each story step has a short script of speaker and text pairs, shown in the
 * game scene's dialog box a page per call to play(). StageScreen fetches the player when a scene
 * starts, which rewinds it, and calls play() once then again on every confirm.
 */
public final class Cutscene {

    private static Cutscene instance;

    private static final String HERO = "克里斯:";
    private static final String ALICIA = "艾丽西亚:";
    private static final String ALICIA_RADIO = "艾丽西亚(对讲机):";
    private static final String DAVID = "大卫:";
    private static final String DAVID_RADIO = "大卫(对讲机):";
    private static final String GEORGE = "乔治教授:";
    private static final String STRANGER = "陌生人:";

    /**
     * Speaker and text, pair after pair, per story step. Steps 22 and 31 are boss fights and
     * have no script.
     */
    private static final String[][] scripts = new String[][] {
        // 0: the lab (area 0)
        { HERO, "头好痛...这是哪里?我只记得调查途中被人从背后打晕了.",
          HERO, "牢房的门锁被人从外面打开了,刚才好像有人跑了出去.",
          HERO, "先活动活动手脚,跟上去看看." },
        // 1: the lab (area 1)
        { STRANGER, "别过来!这里的实验体全都失控了,快逃吧!",
          HERO, "等等!你是谁?...又跑了.这个实验室到底在研究什么?" },
        // 2: lab, second floor
        { HERO, "地上全是血迹,一直延伸到楼下.",
          HERO, "那些摇摇晃晃的东西...还是人吗?看来只能一路杀出去了." },
        // 3: lab, first floor
        { STRANGER, "救命!谁来帮帮我!",
          HERO, "是刚才那个人的声音,就在前面!" },
        // 4: lab, first floor, the fat one at the door
        { STRANGER, "它...它把出口堵住了!",
          HERO, "好大的家伙.不解决掉它,谁也别想出去." },
        // 5: the street
        { HERO, "总算逃出来了...整条街都变成了这副样子.",
          HERO, "对面那栋远望角大厦还亮着灯,也许还有幸存者,过去看看." },
        // 6: the tower, first floor
        { HERO, "大门被桌椅堵得严严实实,是有人故意封起来的.",
          HERO, "...楼上有人在喊救命!" },
        // 7: the tower, second floor, Alicia and the red-eyed one
        { ALICIA, "走开!不要过来!",
          HERO, "趴下!...这只红眼睛的怪物跑得真快,一眨眼就逃掉了.",
          ALICIA, "谢谢你救了我.我叫艾丽西亚,我们几个幸存者躲在保安室里,跟我来吧." },
        // 8: the security room
        { ALICIA, "就是这里了.保安室的门很结实,丧尸进不来.",
          HERO, "我是被关在对面实验室里的探员,那里的实验体都失控了.",
          ALICIA, "你伤得不轻,先躺下休息吧.等你醒了,我们再去查查四楼的枪声." },
        // 9: the tower, second floor
        { HERO, "楼梯间的门被撞坏了,枪声是从上面传来的.",
          HERO, "枪声越来越急了,得快点." },
        // 10: the tower, fourth floor, David
        { DAVID, "别开枪!是活人吧?总算来了个像样的帮手.",
          DAVID, "我叫大卫,以前是做军火生意的.子弹快打光了,这层楼守不住了.",
          HERO, "楼下的保安室还有幸存者,一起过去吧." },
        // 11: the security room, Alicia and David
        { ALICIA, "大卫!你还活着!",
          DAVID, "暂时还死不了.对了,乔治教授好像还困在六楼的研究室里.",
          ALICIA, "教授懂医学,找到他大家就有救了.克里斯,拜托你了." },
        // 12: the tower, second floor
        { HERO, "往上的楼梯被杂物堵住了一半,小心一点还能过去.",
          HERO, "乔治教授,希望你还活着." },
        // 13: the tower, sixth floor
        { HERO, "研究室里空无一人,教授不在这里.",
          ALICIA_RADIO, "克里斯,听得到吗?大卫一个人去一楼取武器,到现在还没回来!",
          HERO, "明白,我马上下去找他." },
        // 14: the tower, fifth floor
        { HERO, "电梯井里传出奇怪的叫声...",
          HERO, "没时间管了,继续往下走." },
        // 15: the tower, first floor, David and George
        { DAVID, "克里斯,这边!我在这里找到乔治教授了!",
          GEORGE, "年轻人,谢谢你们.可是丧尸已经把这里团团围住了.",
          DAVID, "我来保护教授,外面那些家伙就交给你了!" },
        // 16: the tower, first floor, cleared
        { DAVID, "干得漂亮!周围总算清静了.",
          GEORGE, "我们快回保安室吧,有件重要的事情要告诉大家." },
        // 17: the security room, all three
        { GEORGE, "这场灾难是对面实验室泄漏的病毒引起的,我也参与过那里的研究.",
          GEORGE, "我的研究资料藏在实验室书房的密室里,有了它也许能做出血清.",
          ALICIA, "去实验室的路已经封死了,不过街上的下水道应该能通到那边." },
        // 18: the street
        { HERO, "就是这个下水道盖吧...味道真难闻.",
          HERO, "下去看看,说不定真能通到实验室." },
        // 19: the sewer
        { HERO, "水里好像有什么东西在动,小心为妙.",
          HERO, "前面墙上有一扇铁门,应该就是密室的入口." },
        // 20: the secret room
        { HERO, "密室里堆满了实验记录,却没有教授说的那份资料.",
          HERO, "墙边的暗门通往楼上的书房,资料应该在那里." },
        // 21: the lab study, the dog that splits
        { HERO, "找到了,桌上这份就是教授的研究资料.",
          HERO, "...什么声音?这条狗的影子怎么分成了好几个!" },
        null,
        // 23: the security room, after the study
        { GEORGE, "太好了,资料一页都没少.我这就着手制作血清.",
          DAVID, "可是控电室的电闸坏了,没有电,教授的仪器根本开不了.",
          DAVID, "我的工具箱被丧尸叼走了...说来丢人.克里斯,你在丧尸身上找找吧." },
        // 24: the toolbox found
        { HERO, "这是...大卫的工具箱!上面还刻着他的名字.",
          HERO, "赶快拿回去交给大卫." },
        // 25: the security room, the toolbox handed over
        { DAVID, "就是它!我的宝贝工具箱!",
          DAVID, "有了这些工具,我就能修好电闸.我们在六楼的控电室会合吧." },
        // 26: the tower, sixth floor
        { DAVID_RADIO, "我们已经到控电室了,里面黑漆漆的,你快过来!",
          HERO, "马上到." },
        // 27: the power room
        { DAVID, "电闸修好了!整栋大厦又有电了.",
          GEORGE, "血清的样品做好了.可要量产,必须离开这座城市.",
          ALICIA, "救援直升机会在天台接人!我们去七楼等电梯上去." },
        // 28: the tower, seventh floor
        { ALICIA, "电梯还在往上升,再等一会儿.",
          DAVID, "不对劲,电梯的声音停了.克里斯,你去那边看看." },
        // 29: the lift
        { HERO, "电梯门开了,里面的灯一闪一闪的.",
          HERO, "大家快进来,直接上天台!" },
        // 30: the roof, the red-eyed one again
        { ALICIA, "直升机还没来...等等,那是什么?",
          HERO, "又是那只红眼怪物!你们退后,这次绝不会让它跑掉!" },
        null,
        // 32: the roof, the red-eyed one beaten
        { GEORGE, "红眼倒下了...它本来是实验室里最成功的实验体.",
          ALICIA, "直升机不会来了,无线电里只剩下杂音.",
          DAVID, "先回保安室,再想别的办法." },
        // 33: the security room, leaving
        { GEORGE, "城外的机场还有能起飞的飞机,我们去那里.",
          DAVID, "走大路太远了,得先找条近路.克里斯,你去探探路." },
        // 34: the street
        { HERO, "街道尽头被一辆翻倒的卡车堵死了.",
          HERO, "旁边的小巷好像能绕到另一条街上去." },
        // 35: the other street
        { HERO, "这条街也过不去,前面全是丧尸.",
          ALICIA_RADIO, "克里斯,教授说密室里有条旧通道通往地铁站,坐地铁可以直达机场!" },
        // 36: the secret room, the biochemical dog
        { HERO, "通道的入口就在这里...可是有东西挡在前面.",
          HERO, "浑身长满肉瘤的狗...是实验室的生化犬!" },
        // 37: the lab study
        { HERO, "书房的抽屉里压着一份文件:病毒实验计划,负责人乔治.",
          ALICIA_RADIO, "克里斯!教授抢走了血清样品,往地铁站跑了!",
          HERO, "原来一切都是他干的.乔治,你跑不掉的!" },
        // 38: the subway
        { HERO, "站台上停着一列还能开动的列车.",
          HERO, "这一走就再也回不来了.去机场!" },
        // 39: the airport; the last fight follows
        { GEORGE, "你居然追到这里来了,克里斯.",
          GEORGE, "当初是我打开了你的牢门,你可是我最好的实验体啊.",
          GEORGE, "哈哈哈...我已经给自己注射了病毒,我才是最完美的作品!",
          HERO, "那就让你的作品到此为止!" }
    };

    /** The step being played, or -1 when none is. */
    private int step = -1;
    /** Index of the current speaker in the step's script. */
    private int line;
    /** The dialog box has shown the last page of the current text. */
    private boolean lineShown;

    /**
     * The one player. StageScreen fetches it each time a scene starts, so it is rewound here and
     * a scene left half-way, by going back to the title, starts again from its first page.
     */
    public static Cutscene getInstance() {
        if (instance == null) {
            instance = new Cutscene();
        }
        instance.step = -1;
        return instance;
    }

    /**
     * Shows the next page of the step's script and returns false; once the last page has been
     * confirmed it hides the dialog box and returns true. A step without a script ends at once.
     */
    public final boolean play(byte storyStep) {
        ReviveScene scene = ReviveScene.getInstance();
        String[] script = storyStep >= 0 && storyStep < scripts.length ? scripts[storyStep] : null;
        if (storyStep != this.step) {
            this.step = storyStep;
            this.line = 0;
            this.lineShown = false;
        } else if (this.lineShown) {
            // A long text takes several pages of the box; its next line comes only after its
            // last page.
            this.line += 2;
            this.lineShown = false;
        }
        if (script == null || this.line >= script.length) {
            scene.hideDialog();
            this.step = -1;
            // From the security room scene of step 11 on, side tasks come up; from the one of
            // step 17, with George there, Alicia has her first errand for the hero.
            if (storyStep >= 11)
                SceneManager.getInstance().randomEvents = true;
            if (storyStep >= 17 && ReviveScene.player.getNpcChapter() == 0)
                NpcTutorialScene.startChapter(1);
            return true;
        }
        this.lineShown = scene.showDialog(0, script[this.line], script[this.line + 1]);
        return false;
    }
}
