package unnamed;

import com.topdgame.aquarius.RecordTable;

/**
 * The game's SMS pay table: 0 registration, 1-4 the mall, 5 revive.
 */
final class GameRecordTable extends RecordTable {
	GameRecordTable() {
		super("/sms.txt");
	}
}
