/*
 * Loads one page of the 大片 video list on a background thread and reports the outcome to the owning
 * fragment's handler. run joins fields with "#" into a signing string and adds its MD5 as the c
 * parameter of a GET URL. It then reads the JSON response and writes the parsed list into
 * fragment.pages at index page. Before using the response it checks with the fragment that the
 * condition captured in expectedState is still current, so results from a superseded request are
 * dropped. The handler then gets message 5 for page 0, message 4 for later pages, or 7 or 1 when a
 * non-append load fails.
 */
package com.branetec.vrclient.fragment;

import android.os.Message;

import java.util.List;

import org.json.JSONObject;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.Md5Utils;

/**
 * 大片数据读取任务
 */
class DaPianLoadThread extends Thread {
    /**
     * Fragment that supplies typeList, tid, pages, currentPage and the handler; all of these are
     * read or written from this worker thread.
     */
    final VideoDaPianFragment fragment;
    /**
     * Filter value; it is sent and signed only when the fragment has a non-empty typeList.
     */
    final String filter;

    /**
     * Zero-based page index; it is both the p query parameter and the position in fragment.pages.
     */
    final int page;

    final String sort;

    /**
     * Snapshot of the fragment's condition when the thread was created, compared through
     * matchesCurrentCondition once the response arrives.
     */
    final String expectedState;

    /**
     * True replaces an already stored page and reports nothing on failure; false inserts a new
     * page, advances currentPage and reports failures.
     */
    final boolean append;

    DaPianLoadThread(final VideoDaPianFragment frag, final String filterInner,
                     final int p, final String sortInner, String expectedInner,
                     final boolean appendInner) {
        super();

        this.fragment = frag;
        this.filter = filterInner;
        this.page = p;
        this.sort = sortInner;
        this.expectedState = expectedInner;
        this.append = appendInner;
    }

    @Override
    public void run() {
        boolean isNoData = false;

        try {
            // One timestamp is used in both the signing string and the t parameter, so the server
            // can recompute the same signature.
            final long t = NetUtils.getTimestamp();
            String c = null;
            StringBuilder strBuilder;
            // Signed fields must match the sent fields: with types present the string is
            // video#filter#page#sort#platform[#partnerId]#t#tid#salt, and without them filter and
            // sort are left out of both the string and the query.
            if (fragment.typeList != null && fragment.typeList.size() > 0) {

                // Partner id "0" is left out of the signing string but still sent as spid.
                // Example: page 2, platform x, t 1000, tid 7 and no types give "video#2#x#1000#7#"
                // followed by the salt.
                if (AppConfig.partnerId.equals("0")) {
                    strBuilder = new StringBuilder();
                    strBuilder.append("video");
                    strBuilder.append("#");
                    strBuilder.append(filter);
                    strBuilder.append("#");
                    strBuilder.append(page);
                    strBuilder.append("#");
                    strBuilder.append(sort);
                    strBuilder.append("#");
                    strBuilder.append(AppConfig.platform);
                    strBuilder.append("#");
                    strBuilder.append(t);
                    strBuilder.append("#");
                    strBuilder.append(fragment.tid);
                    strBuilder.append("#");
                    strBuilder.append("YOUR_SIGN_SALT");
                    c = strBuilder.toString();
                } else {
                    strBuilder = new StringBuilder();
                    strBuilder.append("video");
                    strBuilder.append("#");
                    strBuilder.append(filter);
                    strBuilder.append("#");
                    strBuilder.append(page);
                    strBuilder.append("#");
                    strBuilder.append(sort);
                    strBuilder.append("#");
                    strBuilder.append(AppConfig.platform);
                    strBuilder.append("#");
                    strBuilder.append(AppConfig.partnerId);
                    strBuilder.append("#");
                    strBuilder.append(t);
                    strBuilder.append("#");
                    strBuilder.append(fragment.tid);
                    strBuilder.append("#");
                    strBuilder.append("YOUR_SIGN_SALT");
                    c = strBuilder.toString();
                }

                strBuilder = new StringBuilder();
                strBuilder.append(AppConfig.MLIST_URL);
                strBuilder.append("plat=").append(AppConfig.platform);
                strBuilder.append("&act=video");
                strBuilder.append("&t=");
                strBuilder.append(t);
                strBuilder.append("&c=");
                // Only the MD5 of c goes into the URL; the salt itself is never sent.
                strBuilder.append(Md5Utils.md5(c));
                strBuilder.append("&p=");
                strBuilder.append(page);
                strBuilder.append("&spid=");
                strBuilder.append(AppConfig.partnerId);
                strBuilder.append("&tid=");
                strBuilder.append(fragment.tid);
                strBuilder.append("&filter=");
                strBuilder.append(filter);
                strBuilder.append("&sort=");
                strBuilder.append(sort);
            } else {
                if (AppConfig.partnerId.equals("0")) {
                    strBuilder = new StringBuilder();
                    strBuilder.append("video");
                    strBuilder.append("#");
                    strBuilder.append(page);
                    strBuilder.append("#");
                    strBuilder.append(AppConfig.platform);
                    strBuilder.append("#");
                    strBuilder.append(t);
                    strBuilder.append("#");
                    strBuilder.append(fragment.tid);
                    strBuilder.append("#");
                    strBuilder.append("YOUR_SIGN_SALT");
                    c = strBuilder.toString();
                } else {
                    strBuilder = new StringBuilder();
                    strBuilder.append("video");
                    strBuilder.append("#");
                    strBuilder.append(page);
                    strBuilder.append("#");
                    strBuilder.append(AppConfig.platform);
                    strBuilder.append("#");
                    strBuilder.append(AppConfig.partnerId);
                    strBuilder.append("#");
                    strBuilder.append(t);
                    strBuilder.append("#");
                    strBuilder.append(fragment.tid);
                    strBuilder.append("#");
                    strBuilder.append("YOUR_SIGN_SALT");
                    c = strBuilder.toString();
                }

                strBuilder = new StringBuilder();
                strBuilder.append(AppConfig.MLIST_URL);
                strBuilder.append("plat=").append(AppConfig.platform);
                strBuilder.append("&act=video");
                strBuilder.append("&t=");
                strBuilder.append(t);
                strBuilder.append("&c=");
                strBuilder.append(Md5Utils.md5(c));
                strBuilder.append("&p=");
                strBuilder.append(page);
                strBuilder.append("&spid=");
                strBuilder.append(AppConfig.partnerId);
                strBuilder.append("&tid=");
                strBuilder.append(fragment.tid);
            }
            String url = strBuilder.toString();
            Logger.debug(VideoDaPianFragment.TAG, "getDataFromNet() url=" + url);
            try {
                String result = NetUtils.readResponse(NetUtils.httpGet(url));
                Logger.debug(VideoDaPianFragment.TAG, "数据:" + result);

                // This check runs after the download, so a filter or sort change made while the
                // request was in flight discards the result without sending any message, even for
                // a non-append load.
                if (fragment.typeList != null
                        && !fragment.matchesCurrentCondition(expectedState)) {
                    Logger.debug(VideoDaPianFragment.TAG, "当前数据与页面条件不对，不处理");
                    return;
                }

                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // Any code other than "200", or a null body, falls through to the failure
                    // report below with isNoData still false.
                    if ("200".equals(code)) {
                        List videos = fragment.parseVideoList(json);
                        if (videos != null && videos.size() > 0) {

                            if (append) {
                                // The old entry at this page's position is removed first, so the
                                // add puts the new list in its place instead of shifting later
                                // pages.
                                fragment.pages.remove(page);
                                fragment.pages.add(page, videos);
                                if (page == 0) {
                                    fragment.handler.sendEmptyMessage(5);
                                } else {
                                    Message m2 = new Message();
                                    m2.what = 4;
                                    // arg1 tells the handler whether a page was replaced (0) or
                                    // newly added (1).
                                    m2.arg1 = 0;
                                    fragment.handler.sendMessage(m2);
                                }
                            } else {
                                fragment.pages.add(page, videos);
                                if (page == 0) {
                                    fragment.handler.sendEmptyMessage(5);
                                } else {
                                    Message m2 = new Message();
                                    m2.what = 4;
                                    m2.arg1 = 1;
                                    fragment.handler.sendMessage(m2);
                                }
                                // Only new pages advance currentPage; replacing a page leaves it
                                // unchanged.
                                fragment.currentPage++;
                            }
                            return;
                        } else {
                            // A "200" response with an empty or null list is reported separately
                            // from network and parse errors.
                            isNoData = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Failed appends send nothing; a failed non-append load sends 7 for an empty list and 1
        // for any other failure, including the exceptions caught above.
        if (!append) {
            if (isNoData) {
                fragment.handler.sendEmptyMessage(7);
            } else {
                fragment.handler.sendEmptyMessage(1);
            }
        }
    }
}
