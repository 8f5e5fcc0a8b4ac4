/*
 * Draws a static information page: dark horizontal bands, a centred title, two white text lines
 * and a sprite frame. update returns BACK on a tap inside one small box or on one key, and STAY on
 * every other frame.
 */
package unnamed;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.SmsSender;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen
extends BaseScene {
    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static AboutScreen instance;
    private static int bandCount = 3;
    private static int coveredBands = 2;
    private static int rowsTop = 45;
    private static int textTop = 60;

    public static AboutScreen getInstance() {
        if (instance == null) {
            instance = new AboutScreen();
        }
        return instance;
    }

    public AboutScreen() {
        super(4);
    }

    @Override
    public final void paint(Graphics graphics) {
        int y;
        int row;
        graphics.setColor(23, 20, 22);
        row = 0;
        while (row < bandCount) {
            // Bands are 23 pixels tall on a 46-pixel step, which leaves 23-pixel gaps between
            // them. Rows 0, 1 and 2 start at 45, 91 and 137.
            y = rowsTop + row * 23 * 2;
            graphics.fillRect(0, y, BaseScene.screenWidth, 23);
            ++row;
        }
        graphics.setColor(19, 16, 17);
        // This pass also starts at row 0, so it paints over the first coveredBands bands in the
        // darker color. With 3 and 2, only the band at 137 keeps the first color.
        row = 0;
        while (row < coveredBands) {
            y = rowsTop + row * 23 * 2;
            graphics.fillRect(0, y, BaseScene.screenWidth, 23);
            ++row;
        }
        BaseScene.drawTitle(graphics, "\u5173\u3000\u3000\u4e8e", BaseScene.screenWidth / 2, 10, 17, 13553358, 4529675);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(font);
        // The text lines sit one and two font heights below textTop. With a 16-pixel font they
        // start at 76 and 92.
        y = graphics.getFont().getHeight();
        graphics.drawString("\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4", 10, textTop + y, 20);
        graphics.drawString("0000-00000000", 10, textTop + (y << 1), 20);
        Globals.instance.uiSprite.drawFrame(graphics, 8, BaseScene.screenWidth, BaseScene.screenHeight, 0);
    }

    /**
     * Both lifecycle hooks are empty, so the scene holds nothing that must be loaded or freed.
     */
    @Override
    public final void unload() {
    }

    @Override
    public final void load() {
    }

    @Override
    public final int update() {
        // A pointer press leaves the screen only inside the 24 by 16 box handed to containsPoint
        // at 216, 304.
        if (this.isPointerPressed() && SmsSender.containsPoint(216, 304, 24, 16, this.getPointerX(), this.getPointerY())) {
            return BACK;
        }
        if (this.isKeyPressed(262144)) {
            return BACK;
        }
        return STAY;
    }
}
