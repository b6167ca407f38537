/*
 * Shows a list of users and their files that loads in pages from a JSON response, with
 * pull-to-refresh and a retry view. onCreate creates the handler and the views, then reload shows
 * the loading view, goes back to page 0 and calls refreshPage. refreshPage either posts
 * MSG_NO_MORE or starts a RadarUserListPageLoader for the page. parseUsers turns one response into
 * RadarUser objects and also updates totalPages. mergeUsers joins pageLists in order into users,
 * the same list object handed to the adapter in initViews, refilling it in place rather than
 * replacing it.
 */
package com.branetec.vrclient.radar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.adapter.UserFileAdapter;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.model.RadarUser;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.radar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadarUserListActivity
extends BaseSwipeBackActivity
implements View.OnClickListener {
    public static String TAG = "com.branetec.vrclient.radar.RadarUserListActivity";
    /**
     * Message codes for handler. In this class refreshPage posts only MSG_NO_MORE and MSG_ERROR.
     */
    private static final int MSG_INIT = 0;
    private static final int MSG_REFRESH = 1;
    private static final int MSG_LOAD_MORE = 2;
    private static final int MSG_RETRY = 3;
    private static final int MSG_ERROR = 4;
    private static final int MSG_NO_MORE = 5;
    Handler handler;
    PullToRefreshListView listView;
    UserFileAdapter adapter;
    CommonLoadAnimView loadView;
    /**
     * Holds one entry per loaded page, in load order. It is cleared on reload, and mergeUsers
     * joins its entries in this order.
     */
    List<List<RadarUser>> pageLists = new ArrayList<List<RadarUser>>();
    /**
     * This list object is given to the adapter once, so it must be refilled in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    public ArrayList<RadarUser> users = new ArrayList();
    /**
     * Ten avatars, picked by an item's position within its page: element 12 gets index 12 % 10 =
     * 2, which is icon_3. Because the index restarts on each page, the first user of every page
     * gets icon_1.
     */
    private int[] avatarIcons = new int[]{R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3, R.drawable.icon_4, R.drawable.icon_5, R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8, R.drawable.icon_9, R.drawable.icon_10};
    int currentPage = 0;
    /**
     * Stays 0 until a response with code "200" sets it, and refreshPage treats 0 as no page limit.
     */
    int totalPages = 0;
    private LinearLayout headBackLayout;
    private TextView titleView;
    private ImageView shareImage;

    /**
     * Static entry that forwards to the instance parseUsers, returning the result as a raw List.
     */
    static List parseUsers(RadarUserListActivity activity, String s) {
        return activity.parseUsers(s);
    }

    /**
     * Returns null for null input or for any exception while parsing. Returns an empty list when
     * code is not "200" or count is not positive. Otherwise returns one RadarUser per element of
     * data. With code "200", totalPages is overwritten from "pages" even when count is 0.
     */
    List<RadarUser> parseUsers(String strres) {
        if (strres != null) {
            try {
                List<RadarUser> users = new ArrayList<RadarUser>();
                JSONObject jsoutside = new JSONObject(strres);
                System.out.println("\u641c\u7d22\u7ed3\u679c\u6536\u5230\u7684\u6570\u636e" + jsoutside.toString());
                if ("200".equals(NetUtils.getString("code", jsoutside))) {
                    String strreq = NetUtils.getString("ret", jsoutside);
                    // The ret, data, flist and imgs values are each read as strings and then
                    // parsed again into JSON objects or arrays.
                    JSONObject jsret = new JSONObject(strreq);
                    int itemcount = NetUtils.getInt("count", jsret);
                    this.totalPages = NetUtils.getInt("pages", jsret);
                    // count only decides whether data is read at all; the length of data sets how
                    // many users are built.
                    if (itemcount > 0) {
                        JSONArray jsdata = new JSONArray(NetUtils.getString("data", jsret));
                        for (int i = 0; i < jsdata.length(); i++) {
                            // An element that is not a JSON object fails the cast, and the outer
                            // catch then drops the whole response by returning null.
                            JSONObject jsobj = (JSONObject)jsdata.opt(i);
                            RadarUser useritem = new RadarUser();
                            useritem.userId = NetUtils.getString("uid", jsobj);
                            useritem.userNick = NetUtils.getString("unick", jsobj);
                            useritem.iconResId = this.avatarIcons[i % this.avatarIcons.length];
                            useritem.fileName = NetUtils.getString("fname", jsobj);
                            // Short name is the last word of the file name, or the one before it when the last is the skip word
                            String[] strarray = useritem.fileName.split("\\s+");
                            useritem.shortName = strarray[strarray.length - 1];
                            if (useritem.shortName.equals(RadarUser.SKIP_WORD)) {
                                // For example, if the last word is the skip word, "alpha beta"
                                // plus that word gives "beta". A name that is only the skip word
                                // has no earlier word and gets "".
                                useritem.shortName = strarray.length - 2 >= 0 ? strarray[strarray.length - 2] : "";
                            }
                            String strfilelist = NetUtils.getString("flist", jsobj);
                            // A missing or empty flist leaves the user with an empty file list
                            // instead of failing.
                            if (!TextUtils.isEmpty(strfilelist)) {
                                JSONArray jsfilelist = new JSONArray(strfilelist);
                                for (int j = 0; j < jsfilelist.length(); ++j) {
                                    JSONObject fileobj = (JSONObject)jsfilelist.opt(j);
                                    FileItem fileinfo = new FileItem();
                                    // Defaults keep missing file fields at "" or 0 so one
                                    // incomplete file entry does not abort the parse.
                                    fileinfo.name = JsonUtils.optString("fname", fileobj, "");
                                    fileinfo.fileType = JsonUtils.optString("type", fileobj, "");
                                    fileinfo.sign = JsonUtils.optString("sign", fileobj, "");
                                    fileinfo.size = JsonUtils.optLong("fsize", fileobj, 0L);
                                    fileinfo.path = JsonUtils.optString("path", fileobj, "");
                                    Logger.debug(TAG, "RadaruserListActivity fileinfo.name: " + fileinfo.name);
                                    Logger.debug(TAG, "RadaruserListActivity fileinfo.path: " + fileinfo.path);
                                    String jsimgurl = JsonUtils.optString("imgs", fileobj, "");
                                    if (!TextUtils.isEmpty(jsimgurl)) {
                                        JSONArray imgarray = new JSONArray(jsimgurl);
                                        for (int k = 0; k < imgarray.length(); k = k + 1) {
                                            // Each image entry is cast to String, so a non-string
                                            // element throws and loses the whole response.
                                            fileinfo.imageUrls.add((String)imgarray.opt(k));
                                            Logger.debug(TAG, "RadarUser (String)jsimgurl.opt(k): " + (String)imgarray.opt(k));
                                        }
                                    }
                                    useritem.files.add(fileinfo);
                                    Logger.debug(TAG, "fileinfo.name: " + fileinfo.name + " fileinfo.type: " + fileinfo.fileType + " fileinfo.sign: " + fileinfo.sign + " fileinfo.size: " + fileinfo.size);
                                }
                            }
                            users.add(useritem);
                        }
                    }
                }
                return users;
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * An exception while creating or starting the loader is printed here, so it never reaches the
     * catch in refreshPage.
     */
    private void loadPage(int page) {
        try {
            RadarUserListPageLoader pageLoader = new RadarUserListPageLoader(this, page);
            pageLoader.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the activity, so the page-limit check and the load start run as one step for
     * each caller.
     */
    final synchronized void refreshPage(int page, boolean reload) {
        try {
            // Valid pages are 0 to totalPages-1. With totalPages 3, a request for page 3 posts MSG_NO_MORE
            // after 500 ms instead of loading.
            if (this.totalPages != 0 && page >= this.totalPages) {
                this.handler.sendEmptyMessageDelayed(MSG_NO_MORE, 500);
            } else {
                if (reload) {
                    String myString = TAG + "getVideoListData";
                    String myString2 = "\u5237\u65b0\u9996\u9875";
                    Logger.info(myString, myString2);
                    this.pageLists.clear();
                }
                this.loadPage(page);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // MSG_ERROR is posted only when the first page fails; a failure on a later
            // page is only logged.
            if (page == 0) {
                this.handler.sendEmptyMessage(MSG_ERROR);
            }
        }
    }

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, RadarUserListActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Shows the loading view, resets currentPage to 0 and requests page 0 with reload set.
     * pageLists is cleared here and again inside refreshPage.
     */
    final void reload() {
        try {
            this.setupStatusBar();
            this.currentPage = 0;
            if (this.pageLists != null) {
                this.pageLists.clear();
            }
            this.refreshPage(this.currentPage, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds users by joining the pages in order: pages of 10 and 4 users give 14 entries, with
     * page 0 first.
     */
    final void mergeUsers() {
        try {
            if (this.users != null) {
                if (this.users.size() > 0) {
                    this.users.clear();
                }
                int size = this.pageLists.size();
                for (int i = 0; i < size; ++i) {
                    List<RadarUser> onePage = this.pageLists.get(i);
                    this.users.addAll(onePage);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        this.handler = new RadarUserListHandler(this);
    }

    /**
     * Any missing view throws into the catch and leaves the later fields null. This is why
     * setupStatusBar, hideLoading and showEmpty check loadView before use.
     */
    private void initViews() {
        try {
            this.headBackLayout = (LinearLayout)this.findViewById(R.id.head_back);
            this.titleView = (TextView)this.findViewById(R.id.head_title);
            this.headBackLayout.setOnClickListener(this);
            this.titleView.setText(R.string.new_txt24);
            this.listView = (PullToRefreshListView)this.findViewById(R.id.radarsearchlistview);
            ArrayList<RadarUser> arrayList = this.users;
            this.adapter = new UserFileAdapter(this, arrayList);
            UserFileAdapter userFileAdapter = this.adapter;
            this.listView.setAdapter(userFileAdapter);
            this.shareImage = (ImageView)this.findViewById(R.id.radar_sharesearch_listimg);
            this.shareImage.setOnClickListener(this);
            PullToRefreshListView pullToRefreshListView = this.listView;
            RadarUserRefreshListener refreshListener = new RadarUserRefreshListener(this);
            pullToRefreshListView.setOnRefreshListener(refreshListener);
            this.loadView = (CommonLoadAnimView)this.findViewById(R.id.common_loadview);
            CommonLoadAnimView commonLoadAnimView = this.loadView;
            RadarUserRetryListener retryListener = new RadarUserRetryListener(this);
            commonLoadAnimView.setRetryListener(retryListener);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showEmpty() {
        if (this.loadView != null) {
            // GONE, so the empty view takes the list's place.
            this.listView.setVisibility(View.GONE);
            this.loadView.showEmpty();
        }
    }

    /**
     * Despite its name, it only starts the loading animation of loadView.
     */
    public void setupStatusBar() {
        if (this.loadView != null) {
            this.loadView.showLoading();
        }
    }

    public void hideLoading() {
        if (this.loadView != null) {
            this.loadView.hideLoading();
        }
    }

    /**
     * The share image and the back header both just close the screen.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            switch (id) {
                case R.id.radar_sharesearch_listimg:
                    this.finish();
                    break;
                case R.id.head_back:
                    this.finish();
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is created before reload, because refreshPage may post to it. The views come
     * before reload as well, so setupStatusBar finds loadView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_radaruserlist);
        this.initHandler();
        this.initViews();
        this.reload();
    }
}
