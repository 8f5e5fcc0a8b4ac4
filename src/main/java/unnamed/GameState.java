package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

import com.topdgame.aquarius.Animation;
import com.topdgame.aquarius.BitmapFont;
import com.topdgame.aquarius.RecordTable;
import com.topdgame.aquarius.Storage;

public final class GameState {

	Image titleImage;
	Animation menuSprite;
	Animation uiSprite;
	Animation hudSprite;
	Animation itemIcons;

	LevelLoader levelLoader = new LevelLoader();
	Animation digitSprite;
	/**
	 * Digit frame tables for Dog.drawNumber: digit d draws frame d from smallDigits and frame 10 + d
	 * from largeDigits.
	 */
	byte[] smallDigits = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	byte[] largeDigits = new byte[] { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 };
	byte[] comboDigits = new byte[] { 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30 };
    BitmapFont smallFont;
    BitmapFont highlightFont;
    BitmapFont plainFont;
    BitmapFont titleFont;
    BitmapFont hudFont;
    BitmapFont headerFont;
    BitmapFont headerFallbackFont;
    Random random = new Random();
    

    public static GameState getInstance() {
        return Globals.instance;
    }
    
    boolean loaded = false;
    
    SoundPlayer soundPlayer = new SoundPlayer(9, 9);
    int stage;

	Image backgroundImage;
	Image menuCursor;
	
	String messageText = " 浣熊市接二连三地发生了多起不明生物袭击人类致死的事件.被派往调查案件的多名探员也相继失踪.随着被害与失踪人员越来越多,危机再也无法对市民掩饰.迫于压力,浣熊市警署派出精英成员克里斯前去查明事情真相,但却突然遭到神秘组织的袭击,被囚禁在某处的实验室中......";

	 Task offeredTask;
	 ItemTable itemTable = new ItemTable();
	 SkillTable skillTable = new SkillTable();
	 PakFile weaponTable = new PakFile();

	private byte shopSlot0;
	private byte shopSlot1;
	private byte shopSlot2;
	private byte shopSlot3;
	private byte shopSlot4;
	private byte shopSlot5;
	private byte shopSlot6;
    
    Inventory	inventory = new Inventory(0xc);
    Inventory	storageBox = new Inventory(0x40);
    Options options = new Options();
    RecordTable screen = new GameRecordTable();
    RecordTable recordTable = screen, smsConfig = screen;

    /** Loading checkpoint of the game scene: 0, 5, 30, 80, 94, then 96 and up to 100. */
    int loadProgress;
    /** While set, the world map cannot be opened. */
    boolean mapLocked;
    /** Set while the zombie-dog task pins the hero down; refresh() hands it to mapLocked. */
    boolean paused;
    /** While a task offer is open, the held task cannot be abandoned. */
    boolean dialogOpen;
    Object sceneCache;
    /** Set by New game until the intro has started the first area. */
    boolean newGame;
    
	boolean showTutorial = true;

	GameState() {
		// type tables that are built but never used
		byte[] enemyTypes = new byte[] {0, 1, 2, 3, 6, 7, 8};
		byte[] bossTypes = new byte[] {0, 1, 2, 3, 6, 7, 9, 10, 11, 12};
	}

	/**
	 * Writes every record to the "zombie" save and returns true. An exception is printed, skips the
	 * remaining writes and the saved flag, and gives false.
	 */
	public boolean saveGame() {
		try {
			// 存档 
			Storage.open("zombie").write("SAVE", new byte[]{1});
			options.save(Storage.open("zombie"), "OPTIONS");
			inventory.save(Storage.open("zombie"), "packet");
			storageBox.save(Storage.open("zombie"), "baggage");
			
			// The stage id is cast to one byte, so ids outside -128..127 do not come back
			// unchanged from loadRecords().
			Storage.open("zombie").write("STAGE", new byte[]{(byte) ReviveScene.getInstance().stage.getNextId()});
			Storage.open("zombie").write("SHOP", new byte[]{shopSlot1, shopSlot2, shopSlot3, shopSlot4, shopSlot5, shopSlot6 });
            ReviveScene.getInstance();
			ReviveScene.player.save(Storage.open("zombie"), "PLAYER");
			
			// d() runs after the six-byte SHOP write above and rewrites SHOP with all seven slots,
			// which is the layout loadRecords() reads.
			d();
			saveTutorialFlag();
			options.saveExists = true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void saveTutorialFlag() {
		try {
			Storage.open("zombie").write("ISHOWTOPLAY", new byte[]{showTutorial ? (byte)1 : 0 });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void d() {
		try {
			Storage.open("zombie").write("SHOP", new byte[]{shopSlot0, shopSlot1, shopSlot2, shopSlot3, shopSlot4, shopSlot5, shopSlot6 });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the save and always returns true. Each record is read only if it exists; a missing
	 * record leaves its field as it was.
	 */
	public boolean loadRecords() {
		// 读档
		options.load(Storage.open("zombie"), "OPTIONS");
		inventory.load(Storage.open("zombie"), "packet");
		storageBox.load(Storage.open("zombie"), "baggage");
		
		DataInputStream dis = null;
        ReviveScene.getInstance();
		ReviveScene.player.load(Storage.open("zombie"), "PLAYER");
		SceneManager.getInstance().reset();
		
        ReviveScene.getInstance();
		if (ReviveScene.player.getStoryStep() > 11) {
			SceneManager.getInstance().randomEvents = true;
            ReviveScene.getInstance();
			int n = ReviveScene.player.getTaskId();
			SceneManager.getInstance().restoreTask(n);
		}
		
		if ((dis = Storage.open("zombie").read("STAGE")) != null) {
			try {
                ReviveScene.getInstance();
				ReviveScene.player.setSavedPosition(40, 298);
                ReviveScene.getInstance().loadArea(dis.readByte());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if ((dis = Storage.open("zombie").read("ISHOWTOPLAY")) != null) {
			try {
				// Zero turns the tutorial off; any other byte turns it on.
				if (dis.readByte() == 0) {
					showTutorial = false;
				} else {
					showTutorial = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Needs seven bytes. On a shorter record readByte throws, the slots already read keep
		// their new values and the rest stay unchanged.
		if ((dis = Storage.open("zombie").read("SHOP")) != null) {
			try {
				shopSlot0 = dis.readByte();
				shopSlot1 = dis.readByte();
				shopSlot2 = dis.readByte();
				shopSlot3 = dis.readByte();
				shopSlot4 = dis.readByte();
				shopSlot5 = dis.readByte();
				shopSlot6 = dis.readByte();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Loads the save, then puts the hero back on the map at the stored point, with the weapon and
	 * armour the backpack marks as equipped.
	 */
	public boolean loadSavedGame() {
		loadRecords();
		ReviveScene.player.placeOnMap();
		for (int i = 0; i < inventory.getSlotCount(); i++) {
			InventorySlot s = inventory.getSlot(i);
			if (s != null && s.kind == 2 && s.equipped == 1) {
				WeaponData w = weaponTable.getWeapon(s.id);
				if (w.kind == 3) {
					ReviveScene.player.setDefenseMod(w.getDamage(0) / 100);
				} else {
					ReviveScene.player.setWeaponSlot(i);
					InventoryScreen2.equipSlot(i);
				}
			}
		}
		return true;
	}

	public void saveData() {
		d();
	}

	public void commitPurchase() {
		d();
	}

	public byte getSentSmsCount() {
		return f();
	}

	public void addSentSms() {
		g();
	}

	public void onCoinsBought() {
		h();
	}

	public void onInfiniteAmmoBought() {
		j();
	}

	public byte getGameMode() {
		return i();
	}

	public byte getSceneType() {
		return i();
	}

	public void onSkillPointsBought() {
		k();
	}

	public void onDoubleExpBought() {
		m();
	}

	public byte getExpBonusMode() {
		return getShopSlot4();
	}

	/** Hands the pinned-down state to the world map lock. */
	static void refresh() {
		Globals.instance.mapLocked = Globals.instance.paused;
	}

	/** The # key of the portable shop has nothing to do in this build. */
	void onShortcutKey() {
	}

	public byte f() {
		return shopSlot0;
	}

	/**
	 * Slot counters only grow while non-negative. A byte at 127 wraps to -128, and from then on
	 * the counter stays frozen.
	 */
	public void g() {
		if (shopSlot0 >= 0)
		shopSlot0++;
	}

	public void h() {
		if (shopSlot1 >= 0)
		shopSlot1++;
	}

	public byte i() {
		return shopSlot2;
	}

	public void j() {
		if (shopSlot2 >= 0)
		shopSlot2++;
	}

	public void k() {
		if (shopSlot3 >= 0)
		shopSlot3++;
	}

	public byte getShopSlot4() {
		return shopSlot4;
	}
	public void m() {
		if (shopSlot4 >= 0)
		shopSlot4++;
	}
	
}
