/*
 * Orders search history entries by the number in firstPart.
 */
package com.branetec.vrclient.radar.model;

import java.util.Comparator;

/**
 * Orders past searches oldest first by their time (firstPart); an entry without a readable time
 * counts as the oldest.
 */
public class GameInfoComparator implements Comparator<GameInfo> {

	@Override
	public int compare(GameInfo a, GameInfo b) {
		long ta = time(a);
		long tb = time(b);
		// Compared, not subtracted: ta - tb would overflow when one side is Long.MIN_VALUE.
		return ta < tb ? -1 : (ta == tb ? 0 : 1);
	}

	private static long time(GameInfo info) {
		try {
			return Long.parseLong(info.firstPart);
		} catch (Exception e) {
			return Long.MIN_VALUE;
		}
	}
}
