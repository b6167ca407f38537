/*
 * Plain holder of five public string fields with no behaviour of its own.
 */
package com.branetec.vrclient.radar.model;

public class ResourceEntry {

	public String code,label,icon;
	public String detail,extra;
}
