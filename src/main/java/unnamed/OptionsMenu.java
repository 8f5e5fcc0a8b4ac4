/*
 * Edits the sound and vibration options on a two-row menu. load() copies the live settings into
 * working flags, and update() toggles those flags from taps and keys and returns BACK or STAY.
 * draw() renders the flags with the selected row highlighted, and apply() writes them back.
 * Turning sound off stops every player at once, and each vibration toggle goes through
 * setVibration and applyVibration right away.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.topdgame.aquarius.Geometry;
import com.topdgame.aquarius.MenuScreen;
import com.topdgame.aquarius.Storage;
import com.topdgame.aquarius.config.Settings;

public final class OptionsMenu extends MenuScreen {

    private static final int INDEX_SOUND = 0;
    private static final int INDEX_VIBRATE = 1;
	
    private static OptionsMenu instance;

    /**
     * Working copies: Settings.soundEnabled and options.vibrationEnabled change only in apply(),
     * so toggling here alone saves nothing.
     */
    private boolean soundOn;
    private boolean vibrateOn;

    /**
     * Always INDEX_SOUND or INDEX_VIBRATE, since both arrow handlers wrap between the two values.
     */
    private int selectedIndex;

    public static OptionsMenu getInstance() {
        if (instance == null)
            instance = new OptionsMenu();
        return instance;
    }

    private OptionsMenu() {
        super(2);
    }
    
    public void draw(Graphics g) {
		MenuScreen.drawTitle(g, "设　　置",
				MenuScreen.screenWidth/2, 10,
				Graphics.TOP | Graphics.HCENTER, 0xCECECE, 0x451E0B);
		// The sound row is bottom-anchored 5 pixels above the vertical centre and the vibrate row
		// top-anchored 5 pixels below it, leaving a 10-pixel gap. The selected row gets 0xFFFFFF.
		if (soundOn) {
			MenuScreen.drawTitle(g, "声音　开",
					screenWidth >> 1, screenHeight/2-5,
					Graphics.BOTTOM | Graphics.HCENTER,
					selectedIndex == INDEX_SOUND ? 0xFFFFFF : 0xB99494,
		                    0x1E0101);
		} else {
			MenuScreen.drawTitle(g, "声音　关",
					screenWidth >> 1, screenHeight/2-5,
					Graphics.BOTTOM | Graphics.HCENTER,
					selectedIndex == INDEX_SOUND ? 0xFFFFFF : 0xB99494,
		                    0x1E0101);
		}
		if (vibrateOn) {
			MenuScreen.drawTitle(g, "震动　开",
					screenWidth/2, screenHeight/2+5,
					Graphics.TOP | Graphics.HCENTER,
					selectedIndex == INDEX_VIBRATE ? 0xFFFFFF : 0xB99494,
		                    0x1E0101);
		} else {
			MenuScreen.drawTitle(g, "震动　关",
					screenWidth/2, screenHeight/2+5,
					Graphics.TOP | Graphics.HCENTER,
					selectedIndex == INDEX_VIBRATE ? 0xFFFFFF : 0xB99494,
		                    0x1E0101);
		}
		Globals.instance.uiSprite.drawFrame(g, 8, screenWidth, screenHeight, 0);
    }

    public void apply() {
        // Writes the settings and saves them to the "zombie" store only when a flag differs from
        // its live value, so leaving an unchanged screen writes nothing.
        if (Settings.soundEnabled != soundOn
                || Globals.instance.options.vibrationEnabled != vibrateOn) {
            Settings.soundEnabled = soundOn;
            Globals.instance.options.vibrationEnabled = vibrateOn;

            Globals.instance.options.save(Storage.open("zombie"), "OPTIONS");
        }
    }

    /**
     * Call this before editing: the singleton keeps its flags between visits, and they start false
     * until this has run once.
     */
    public void load() {
        soundOn = Settings.soundEnabled;
        vibrateOn = Globals.instance.options.vibrationEnabled;
    }

    /**
     * Returns BACK to leave the screen, otherwise STAY. Tapping a row selects it and
     * toggles it; the bottom-left corner toggles whichever row is selected.
     */
    public int update() {
        if (isPointerPressed()) {
            // The areas are tested in order, so one press acts on at most one of them.
            if (Geometry.containsPoint(18, 108, 212, 16, getPointerX(), getPointerY())) {
                selectedIndex = INDEX_SOUND;
                soundOn = !soundOn;
                // Only switching sound off stops players; switching it on starts nothing.
                if (!soundOn)
                    Globals.instance.soundPlayer.stopAll();
            } else if (Geometry.containsPoint(18, 133, 212, 16, getPointerX(), getPointerY())) {
                selectedIndex = INDEX_VIBRATE;
                vibrateOn = !vibrateOn;
                setVibration(vibrateOn);
                applyVibration(vibrateOn);
            } else if (Geometry.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
                return BACK;
            } else if (Geometry.containsPoint(0, 304, 24, 16, getPointerX(), getPointerY())) {
            	switch( selectedIndex ) {
            	case INDEX_SOUND:
                    soundOn = !soundOn;
                    if (!soundOn)
                        Globals.instance.soundPlayer.stopAll();
            		break;
            	case INDEX_VIBRATE:
                    vibrateOn = !vibrateOn;
                    setVibration(vibrateOn);
                    applyVibration(vibrateOn);
            		break;
                }
            }
        }
       
        if (isKeyPressed(2)) {
            // Key 2 steps forward and key 1 steps back, each wrapping; for example, key 2 on row 1
            // selects row 0.
            selectedIndex = selectedIndex == INDEX_VIBRATE ? INDEX_SOUND : selectedIndex+1;
        }
        if (isKeyPressed(1)) {
            selectedIndex = selectedIndex == INDEX_SOUND ? INDEX_VIBRATE : selectedIndex-1;
        }

        // Any of these three keys toggles the selected row, once per press.
        if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024)) {
        	switch( selectedIndex ) {
        	case INDEX_SOUND:
                soundOn = !soundOn;
                if (!soundOn)
                    Globals.instance.soundPlayer.stopAll();
        		break;
        	case INDEX_VIBRATE:
                vibrateOn = !vibrateOn;
                setVibration(vibrateOn);
                applyVibration(vibrateOn);
        		break;
            }
        }
        
        // This is a held check, unlike the pressed checks above, and it comes last, so toggles
        // made in this same update are kept before BACK is returned.
        if (isKeyHeld(262144)) {
            return BACK;
        }
        return STAY;
    }
}
