package unnamed;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import javax.microedition.lcdui.Graphics;

/**
 * The ending, reached through the exit to area 100 after the airport. Its pages turn on any key
 * or a tap; after the last one the finished game is released and the title screen comes back.
 */
public final class EndingScene
extends BaseScene {
    private static EndingScene instance;
    private static int textTop = 60;
    private static String[] pages = new String[] {
        "乔治倒在了跑道上.他带走的血清样品,完好无损地回到了克里斯手里.",
        "克里斯、艾丽西亚和大卫登上了机场最后一架还能起飞的飞机.引擎轰鸣声中,满目疮痍的城市渐渐沉到了云层下面.",
        "这份样品和那些研究资料,将被交给能够终结这场灾难的人.噩梦似乎终于要结束了.",
        "然而在谁也不知道的地方,另一间实验室的灯,依然亮着......\n\n(完)"
    };
    private int page;

    public static EndingScene getInstance() {
        if (instance == null) {
            instance = new EndingScene();
        }
        return instance;
    }

    public EndingScene() {
        super(17);
    }

    @Override
    public final void load() {
        this.page = 0;
    }

    @Override
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
        BaseScene.drawTitle(graphics, "尾　　声", BaseScene.screenWidth / 2, 10, 17, 13553358, 4529675);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(BaseScene.font);
        String[] lines = BitmapFont.wrapText(pages[this.page], BaseScene.screenWidth - 20,
                graphics.getFont().charWidth('阿'), graphics.getFont().charWidth('2'));
        int lineHeight = graphics.getFont().getHeight() + 4;
        for (int i = 0; i < lines.length; ++i) {
            graphics.drawString(lines[i], 10, textTop + i * lineHeight, 20);
        }
        if (this.page < pages.length - 1) {
            Globals.instance.uiSprite.drawFrame(graphics, 16, BaseScene.screenWidth - 20, BaseScene.screenHeight - 20, 0);
        }
    }

    /**
     * After the last page the game is released, so that a later new game starts fresh, and the
     * title screen is shown.
     */
    @Override
    public final int update() {
        if (!this.isKeyPressed(1048575) && !this.isPointerPressed()) {
            return STAY;
        }
        if (++this.page < pages.length) {
            return STAY;
        }
        this.page = pages.length - 1;
        ReviveScene.reset();
        if (Zombie.screens[1] == null) {
            Zombie.screens[1] = new TitleScreen();
        }
        return 1;
    }
}
