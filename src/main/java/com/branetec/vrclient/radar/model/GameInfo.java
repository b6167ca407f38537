package com.branetec.vrclient.radar.model;

/**
 * A search word shown in the search screen: a hot word, or a past search kept as
 * "time$word$type" and split into firstPart, name and thirdPart.
 */
public class GameInfo {

	/** Time of a past search, ms since 1970, as text. */
	public String firstPart;
	/** The word. */
	public String name;
	/** Search type of a past search ("all", "native", "pan"). */
	public String thirdPart;
}
