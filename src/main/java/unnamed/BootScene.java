/*
 * Boot scene that fills the shared GameState once. In a single update call it loads the sprite
 * sheets, images, system-font wrappers, weapon table, music source and saved options, then
 * installs a TitleScreen in slot 1 and returns 1 so that control moves there. While this runs,
 * paint only shows a centred white text on a black screen.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.topdgame.aquarius.Animation;
import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import com.topdgame.aquarius.PakLoader;
import com.topdgame.aquarius.Storage;

/**
 * Scene 0: loads the shared art, fonts, weapon catalogue, music and options once, then hands
 * over to the title screen, which frees this slot.
 */
final class BootScene extends BaseScene {

	BootScene() {
		super(0);
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xFFFFFF);
		g.setFont(font);
		g.drawString("\u52a0\u8f7d\u4e2d...", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
	}

	private static Animation sheet(String name) {
		return PakLoader.load(null, name, true, 1);
	}

	private static BitmapFont face(int style, int size) {
		return new BitmapFont(Font.getFont(Font.FACE_SYSTEM, style, size));
	}

	public int update() {
		GameState s = Globals.instance;
		s.uiSprite = sheet("/ui.pak");
		s.menuSprite = sheet("/popup.pak");
		s.digitSprite = sheet("/digits.pak");
		s.hudSprite = sheet("/hud.pak");
		s.itemIcons = sheet("/items.pak");
		// If one image fails, the images after it in this block are skipped and their fields keep
		// their earlier values; the failure is only logged and booting goes on.
		try {
			s.backgroundImage = Image.createImage("/bg.png");
			s.menuCursor = Image.createImage("/cursor.png");
			s.titleImage = Image.createImage("/header.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fonts are built outside the try, so an image failure never stops them from being
		// set.
		s.plainFont = face(Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		s.highlightFont = face(Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		s.titleFont = face(Font.STYLE_BOLD, Font.SIZE_SMALL);
		s.smallFont = face(Font.STYLE_PLAIN, Font.SIZE_SMALL);
		s.hudFont = face(Font.STYLE_BOLD, Font.SIZE_SMALL);
		s.headerFont = face(Font.STYLE_BOLD, Font.SIZE_LARGE);
		s.headerFallbackFont = face(Font.STYLE_PLAIN, Font.SIZE_LARGE);
		s.weaponTable.load("/arms.bin");
		s.soundPlayer.sources[0] = new String[] { "/bgm.wav", "audio/x-wav" };
		s.options.load(Storage.open("zombie"), "OPTIONS");
		// The slot is filled before returning 1, so the scene switched to exists.
		Zombie.screens[1] = new TitleScreen();
		return 1;
	}
}
