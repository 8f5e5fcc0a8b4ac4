package com.topdgame.aquarius;

/**
 * The pay table an SmsSender works from: per entry, how many paid messages it takes and the
 * tariff note shown on its pay page.
 */
public abstract class SmsConfig {

	public abstract int getAverage(int entry);

	public abstract String getName(int entry);

	public final int getMessageCount(int entry) {
		return getAverage(entry);
	}

	public final String getInfoText(int entry) {
		return getName(entry);
	}
}
