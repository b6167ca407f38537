/*
 * Key/value string pair, used by NetVideoInfo for its list of tags.
 */
package com.branetec.vrclient.model;

public class NameValue {
    public String key;
    public String value;
}
