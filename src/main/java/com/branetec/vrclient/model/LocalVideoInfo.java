/*
 * Adapts a locally stored video to the Playable interface, so it can sit in the same Playable list
 * as network entries. Only a few accessors carry data. getId gives the size as text and getTitle
 * gives the url field. getSubtitle, getStreamUrl and getPlayId give the title field. getFlags
 * gives totalLevel, and getProgress gives the level last stored by setIndex. Every other getter
 * returns a fixed empty, zero, null, -1 or false value, and setCount does nothing.
 */
package com.branetec.vrclient.model;

public class LocalVideoInfo implements Playable {
    public final static int TYPE_LOCAL = 2;

    public String title;
    public String url;
    public String path;
    public long size;
    public int level;
    public int totalLevel;
    public long createTime;
    public String localPath;
    public boolean downloaded;

    @Override
    public String getId() {
        // The file size serves as the id, so two files of equal size share one id; a size of
        // 1048576 gives "1048576".
        return String.valueOf(size);
    }

    @Override
    public String getTitle(boolean withLevel) {
        return url;
    }

    @Override
    public String getSubtitle(boolean withLevel) {
        return title;
    }

    @Override
    public String getDisplayName(boolean withLevel) {
        return "";
    }

    @Override
    public String getCoverUrl(boolean withLevel) {
        return "";
    }

    @Override
    public String getShortTitle(boolean withLevel) {
        return "";
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getStreamUrl() {

        // The stream address comes from title, while getTitle returns url, so these two fields are
        // read crosswise.
        return title;
    }

    @Override
    public String getPlayId() {

        return title;
    }

    @Override
    public String getQueryKey() {

        return "";
    }

    @Override
    public String getKey() {

        return "";
    }

    @Override
    public String getCode() {

        return "";
    }

    @Override
    public int getFlags() {

        return totalLevel;
    }

    @Override
    public int getWidth() {

        return 0;
    }

    @Override
    public int getHeight() {

        return 0;
    }

    @Override
    public String getCategory() {

        return "";
    }

    @Override
    public int getRank() {

        return 0;
    }

    @Override
    public String getSource() {

        return null;
    }

    @Override
    public int getState() {

        return -1;
    }

    @Override
    public int getDuration() {

        return 0;
    }

    @Override
    public int getProgress() {

        return level;
    }

    @Override
    public boolean isLive() {

        return false;
    }

    @Override
    public boolean isEnabled() {

        return false;
    }

    @Override
    public boolean isFavorite() {

        return false;
    }

    @Override
    public boolean isPlayable() {

        return false;
    }

    @Override
    public void setCount(int count) {

    }

    @Override
    public void setIndex(int level) {
        // The only setter that changes state; getProgress reads this value back.
        this.level = level;
    }

    @Override
    public boolean isLocked(int level) {

        return false;
    }

    @Override
    public boolean isSelectedAt(int level) {

        return false;
    }

}
