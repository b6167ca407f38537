/*
 * Pairs a string key with a string value and has no behavior of its own.
 */
package com.branetec.vrclient.model;

public class KeyValue {
	public String key;
	public String value;
}
