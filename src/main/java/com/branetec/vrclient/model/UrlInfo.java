/*
 * Plain record for a named link: id, name, description and url.
 */
package com.branetec.vrclient.model;

public class UrlInfo {
    public String id;
    public String name;
    public String desc;
    public String url;
}
