package unnamed;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import javax.microedition.lcdui.Graphics;

/**
 * The story opening shown before a new game, a page at a time; any key or a tap turns the page.
 * After the last page a new game is put into the lab (area 0) and the game scene takes over.
 */
public final class IntroScene
extends BaseScene {
    private static IntroScene instance;
    private static int textTop = 20;
    private static int startX = 40;
    private static int startY = 80;
    private String[] lines;
    private int linesPerPage;
    private int page;

    public static IntroScene getInstance() {
        if (instance == null) {
            instance = new IntroScene();
        }
        return instance;
    }

    public IntroScene() {
        super(13);
    }

    /**
     * Wraps the opening to the screen width and starts at its first page.
     */
    @Override
    public final void load() {
        this.lines = BitmapFont.wrapText(Globals.instance.messageText, BaseScene.screenWidth - 20,
                BaseScene.font.charWidth('阿'), BaseScene.font.charWidth('2'));
        this.linesPerPage = (BaseScene.screenHeight - textTop - 40) / (BaseScene.font.getHeight() + 4);
        this.page = 0;
    }

    @Override
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(BaseScene.font);
        int lineHeight = BaseScene.font.getHeight() + 4;
        for (int i = 0; i < this.linesPerPage && this.page * this.linesPerPage + i < this.lines.length; ++i) {
            graphics.drawString(this.lines[this.page * this.linesPerPage + i], 10, textTop + i * lineHeight, 20);
        }
        // The "more" mark of the dialog box, at the same corner.
        Globals.instance.uiSprite.drawFrame(graphics, 16, BaseScene.screenWidth - 20, BaseScene.screenHeight - 20, 0);
    }

    /**
     * A new game clears its flag, loads area 0 and stands the hero at its start point; a
     * continued game goes straight to the game scene.
     */
    @Override
    public final int update() {
        if (!this.isKeyPressed(1048575) && !this.isPointerPressed()) {
            return STAY;
        }
        if (++this.page * this.linesPerPage < this.lines.length) {
            return STAY;
        }
        if (Globals.instance.newGame) {
            Globals.instance.newGame = false;
            ReviveScene.getInstance().loadArea(0);
            ReviveScene.player.setPosition(startX, startY);
        }
        return 6;
    }
}
