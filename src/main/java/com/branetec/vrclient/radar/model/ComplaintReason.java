/*
 * Plain holder for one complaint reason's name and its selection flag.
 */
package com.branetec.vrclient.radar.model;

/**
 * One reason offered on the complaint screen.
 */
public class ComplaintReason {

	public String name;
	/** The one reason the user picked. */
	public boolean selected;
}
