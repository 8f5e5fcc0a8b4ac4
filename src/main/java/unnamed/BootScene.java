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
		s.cursorSprite = s.uiSprites = s.uiSprite = s.uiSheet = s.iconSprites = s.itemBox = s.icons = sheet("/ui.pak");
		s.menuSprite = s.iconSprite = sheet("/popup.pak");
		s.overlaySprite = s.digitSprite = sheet("/digits.pak");
		s.buttonSprite = s.hudSprites = sheet("/hud.pak");
		s.itemIcons = s.itemSprite = s.iconSheet = s.spriteSheet = sheet("/items.pak");
		try {
			s.background = s.backgroundImage = s.menuBackground = s.menuFrameImage = Image.createImage("/bg.png");
			s.picture = s.menuCursor = s.selectionCursor = Image.createImage("/cursor.png");
			s.titleImage = s.tabImage = Image.createImage("/header.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		s.fontMenu = s.menuFont = s.normalFont = s.plainFont = s.buttonFont = s.buttonFontB = s.primaryFont = s.plainText
				= face(Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		s.fontMedium = s.menuFontSelected = s.highlightFont = s.buttonFontActive = s.buttonFontA = s.secondaryFont
				= s.highlightText = face(Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		s.fontScore = s.titleFont = face(Font.STYLE_BOLD, Font.SIZE_SMALL);
		s.fontSmall = s.smallFont = face(Font.STYLE_PLAIN, Font.SIZE_SMALL);
		s.fontHud = s.hudFont = face(Font.STYLE_BOLD, Font.SIZE_SMALL);
		s.fontMain = s.titleFontImage = face(Font.STYLE_BOLD, Font.SIZE_LARGE);
		s.fontFallback = s.titleFontData = face(Font.STYLE_PLAIN, Font.SIZE_LARGE);
		s.worldMap.load("/arms.bin");
		s.grid.sources[0] = new String[] { "/bgm.wav", "audio/x-wav" };
		s.optionsStore.load(Storage.open("zombie"), "OPTIONS");
		Zombie.screens[1] = new TitleScreen();
		return 1;
	}
}
