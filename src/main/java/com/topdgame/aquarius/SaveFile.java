package com.topdgame.aquarius;

/**
 * The game's save under its older name; open is inherited from Storage.
 */
public class SaveFile extends Storage {

	private SaveFile() {
		super(null);
	}
}
