package com.topdgame.aquarius;

/**
 * Stand-in for the SMS billing service. This build has no billing: every send is refused, so
 * nothing paid is ever granted. Only test code, in this package, may set paid.
 */
public final class SmsSender {

	static boolean paid = false;

	private final SmsConfig config;

	private SmsSender(SmsConfig config) {
		this.config = config;
	}

	public static SmsSender create(SmsConfig config) {
		return new SmsSender(config);
	}

	/**
	 * Sends one message of the given table entry; true when it went through. Free messages are
	 * not charged, but they go through billing all the same.
	 */
	public boolean sendSms(int entry, boolean free) {
		return paid && entry >= 0 && config.getAverage(entry) >= 0;
	}

	public static boolean containsPoint(int x, int y, int w, int h, int px, int py) {
		return Geometry.containsPoint(x, y, w, h, px, py);
	}
}
