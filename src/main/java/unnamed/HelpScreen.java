/*
 * A fixed controls page. paint picks the touch text when the handset reports pointer events,
 * otherwise the key text, wraps it to the screen width less a 10-pixel margin on each side, and
 * draws it below the title. update does nothing but wait for a back tap or key, and getInstance
 * keeps a single shared page.
 */
package unnamed;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import com.topdgame.aquarius.SmsSender;
import javax.microedition.lcdui.Graphics;

/**
 * The controls page, opened from the title menu and from the pause menu; Back returns to
 * whichever opened it. A touch handset gets the touch wording, any other the keys.
 */
public final class HelpScreen
extends BaseScene {
    private static HelpScreen instance;
    private static int textTop = 40;
    private static String keyText = "2/4/6/8键或方向键:移动\n5键或确认键:攻击\n*键:切换武器\n左软键:打开菜单\n0键:打开地图";
    private static String touchText = "在主角四周按住或拖动:向那个方向移动\n点击或拖动主角:攻击\n点击右上角的武器框:切换武器\n点击左下角的方框:打开菜单\n点击\"地图\"字样:打开地图";

    public static HelpScreen getInstance() {
        if (instance == null) {
            instance = new HelpScreen();
        }
        return instance;
    }

    public HelpScreen() {
        super(3);
    }

    @Override
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
        graphics.setColor(19, 16, 17);
        graphics.fillRect(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
        BaseScene.drawTitle(graphics, "帮　　助", BaseScene.screenWidth / 2, 10, 17, 13553358, 4529675);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(font);
        // wrapText is given the width of a CJK character and of a digit, so it can measure
        // full-width and half-width text.
        String[] lines = BitmapFont.wrapText(BaseScene.hasPointerEvent() ? touchText : keyText, BaseScene.screenWidth - 20,
                graphics.getFont().charWidth('阿'), graphics.getFont().charWidth('2'));
        // Each line advances by the font height plus 4; with a 16-pixel font the lines fall at y
        // 40, 60, 80 and so on.
        int lineHeight = graphics.getFont().getHeight() + 4;
        for (int i = 0; i < lines.length; ++i) {
            graphics.drawString(lines[i], 10, textTop + i * lineHeight, 20);
        }
        // Frame 8 of the ui sheet is anchored at the screen's bottom-right corner.
        Globals.instance.uiSprite.drawFrame(graphics, 8, BaseScene.screenWidth, BaseScene.screenHeight, 0);
    }

    @Override
    public final int update() {
        // The tap target is a fixed 24x16 rectangle at (216, 304), not scaled with screenWidth or
        // screenHeight.
        if (this.isPointerPressed() && SmsSender.containsPoint(216, 304, 24, 16, this.getPointerX(), this.getPointerY())) {
            return BACK;
        }
        if (this.isKeyPressed(262144)) {
            return BACK;
        }
        return STAY;
    }
}
