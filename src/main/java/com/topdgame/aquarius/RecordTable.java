/*
 * Reads the whole resource, splits it into trimmed lines, skips blank ones, and parses each into
 * two parallel arrays by entry index. The number before the first '|' goes into counts and the
 * text after it into infos, which getAverage and getName read back. Errors in reading or parsing
 * are printed and not thrown.
 */
package com.topdgame.aquarius;

import java.io.InputStream;
import java.util.Vector;

/**
 * SMS pay table read from a UTF-8 resource, one entry a line: "paidCount|infoText".
 */
public class RecordTable extends SmsConfig {

	private int[] counts = new int[0];
	private String[] infos = new String[0];

	protected RecordTable(String resource) {
		try {
			InputStream in = getClass().getResourceAsStream(resource);
			byte[] buf = new byte[4096];
			int n = 0, r;
			while ((r = in.read(buf, n, buf.length - n)) > 0) {
				n += r;
				// Doubles a full buffer so that the next read has room. For example, 4096 bytes
				// read grow it to 8192.
				if (n == buf.length) {
					byte[] b = new byte[n * 2];
					System.arraycopy(buf, 0, b, 0, n);
					buf = b;
				}
			}
			in.close();
			String text = new String(buf, 0, n, "UTF-8");
			Vector lines = new Vector();
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0)
					end = text.length();
				String line = text.substring(start, end).trim();
				if (line.length() > 0)
					lines.addElement(line);
				start = end + 1;
			}
			counts = new int[lines.size()];
			infos = new String[lines.size()];
			for (int i = 0; i < counts.length; i++) {
				String line = (String) lines.elementAt(i);
				int bar = line.indexOf('|');
				counts[i] = Integer.parseInt(line.substring(0, bar).trim());
				// Everything after the first '|' is kept untrimmed, so any later bars stay in the
				// text.
				infos[i] = line.substring(bar + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getAverage(int entry) {
		return counts[entry];
	}

	public String getName(int entry) {
		return infos[entry];
	}
}
