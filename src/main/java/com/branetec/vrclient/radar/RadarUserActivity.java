/*
 * Finds nearby users and shows them on a radar screen, one page at a time. Each press of the
 * search button loads the next page. Pressing it again after the last page starts over from page
 * zero. RadarUserPageLoader is started with this activity and a page number, and `parseUserList`
 * turns a JSON reply into `RadarUser` objects. `updateList` copies the newest entry of `pageList`
 * into `userList` and into the result layout. `showUserDialog` opens a dialog for an entry of
 * `userList`, chosen by index. The fields `page`, `pageCount`, `loading` and `pageList` are shared
 * by these steps.
 */
package com.branetec.vrclient.radar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.model.FileItemComparator;
import com.branetec.vrclient.radar.model.RadarUser;
import com.branetec.vrclient.radar.view.DrawBitmapView;
import com.branetec.vrclient.radar.view.RandomLinearLayoutView;
import com.branetec.vrclient.radar.view.XiuXiuView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadarUserActivity extends BaseSwipeBackActivity implements OnClickListener {
  private DrawBitmapView     drawView;
  private ImageView          backButton;
  private TextView           searchButton;
  private ImageView          listButton;
  RandomLinearLayoutView resultLayout;

  static final String        TAG        = RadarUserActivity.class.getName();
  private static final int   CODE_NONE  = 0;
  private static final int   CODE_ONE   = 1;
  private static final int   CODE_TWO   = 2;
  private static final int   CODE_THREE = 3;
  private static final int   CODE_FOUR  = 4;
  private static final int   CODE_FIVE  = 5;

  private static final int   MSG_REFRESH = 10;
  /**
   * Index of the page to request next. `onClick` compares it with `pageCount` to decide whether to
   * start over.
   */
  int                        page       = 0;
  /**
   * Total page count from the last reply with code "200". While it is 0, `requestPage` allows any
   * page.
   */
  int                        pageCount  = 0;
  /**
   * Users currently shown. `showUserDialog` indexes into this list, so it must match what the
   * result layout displays.
   */
  public ArrayList<RadarUser>    userList   = new ArrayList();
  XiuXiuView                 xiuXiuView;
  Handler                    handler;

  /**
   * Set before a request so that repeated search clicks don't start a second load. It is not
   * cleared anywhere in this class.
   */
  boolean                    loading;
  /**
   * One list of users per page received. `updateList` only reads the last entry.
   */
  List<List<RadarUser>>          pageList      = new ArrayList();
  /**
   * Avatars are given out by position in the reply, not by user. For example, the user at index 12
   * gets iconResIds[12 % 10], which is icon_3.
   */
  private int[]              iconResIds = { R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3, R.drawable.icon_4,
          R.drawable.icon_5, R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8, R.drawable.icon_9, R.drawable.icon_10 };

  /**
   * Returns null when `data` is null or any parse step throws. Returns an empty list when the code
   * is not "200" or `count` is 0 or less. As a side effect, a "200" reply also updates
   * `pageCount`.
   */
  List<RadarUser> parseUserList(String data) {
    try {
      if (data != null) {
        List<RadarUser> mlist = new ArrayList<RadarUser>();
        RadarUser userinfo;
        JSONObject json = new JSONObject(data);
        String code = NetUtils.getString("code", json);
        if ("200".equals(code)) {
          // "ret" arrives as a string that holds JSON, so it is parsed a second time. "data",
          // "flist" and "imgs" are handled the same way below.
          String retStr = NetUtils.getString("ret", json);
          JSONObject retJson = new JSONObject(retStr);
          int count = NetUtils.getInt("count", retJson);
          pageCount = NetUtils.getInt("pages", retJson);
          String dataStr;
          if (count > 0) {
            JSONArray userJsonAry = new JSONArray(NetUtils.getString("data", retJson));
            for (int i = 0; i < userJsonAry.length(); i++) {
              JSONObject infojson = (JSONObject) userJsonAry.opt(i);
              userinfo = new RadarUser();
              userinfo.userId = NetUtils.getString("uid", infojson);
              userinfo.userNick = NetUtils.getString("unick", infojson);
              userinfo.iconResId = iconResIds[i % (iconResIds.length)];
              dataStr = NetUtils.getString("flist", infojson);
              Logger.debug(TAG, "RadaruserActivity userinfo.unick: " + userinfo.userNick);
              // A user with no "flist" is still added, with an empty file list.
              if (!TextUtils.isEmpty(dataStr)) {
                JSONArray jsonAry = new JSONArray(dataStr);
                for (int j = 0; j < jsonAry.length(); j++) {
                  JSONObject json2 = (JSONObject) jsonAry.opt(j);
                  String str;
                  FileItem info = new FileItem();
                  // Missing file fields fall back to "" or 0L, so one incomplete entry does not
                  // drop the user.
                  info.name = JsonUtils.optString("fname", json2, "");
                  info.fileType = JsonUtils.optString("type", json2, "");
                  info.sign = JsonUtils.optString("sign", json2, "");
                  info.size = JsonUtils.optLong("fsize", json2, 0L);
                  info.path = JsonUtils.optString("path", json2, "");
                  Logger.debug(TAG, "RadaruserActivity fileinfo.path: " + info.path);
                  str = JsonUtils.optString("imgs", json2, "");
                  if (!TextUtils.isEmpty(str)) {
                    JSONArray jsonAryz = new JSONArray(str);
                    for (int z = 0; z < jsonAryz.length(); z++) {
                      // Each "imgs" element is cast to String. A non-string element throws, and
                      // the whole parse then returns null.
                      info.imageUrls.add((String) jsonAryz.opt(z));
                    }
                  }
                  userinfo.files.add(info);
                }
                // Sorted here so that `showUserDialog` shows the first three files in comparator
                // order.
                Collections.sort(userinfo.files, new FileItemComparator());
              }
              mlist.add(userinfo);
            }
          }
        }
        return mlist;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Resets paging to page 0 and clears cached pages before asking for the first page again.
   */
  private void refreshFirstPage() {
    try {
      page = 0;
      if (pageList != null) {
        pageList.clear();
      }
      requestPage(page, true);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * The parameter `page` hides the field of the same name. When `pageCount` is known and `page` is
   * past it (for example pageCount 3 and page 3), no request is made.
   */
  private synchronized void requestPage(int page, boolean isrefresh) {
    try {
      if (pageCount != 0 && page >= pageCount) {

      } else {
        if (isrefresh) {
          Logger.debug(TAG + "getVideoListData", "刷新首页");
          pageList.clear();
        }
        RequestListPageData(page);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, RadarUserActivity.class);
    context.startActivity(intent);
  }

  /**
   * Runs the request on a separate RadarUserPageLoader thread, so this call returns at once.
   */
  private void RequestListPageData(final int page) {
    try {
      new RadarUserPageLoader(RadarUserActivity.this, page).start();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void createHandler() {
    handler = new RadarUserHandler(RadarUserActivity.this);
  }

  /**
   * Replaces `userList` with the last page in `pageList`, then rebuilds the result layout from it.
   * If `pageList` is empty, `get(-1)` throws, and the catch leaves the screen as it was.
   */
  final void updateList() {
    try {
      if (userList != null) {
        if (userList.size() > 0) {
          userList.clear();
        }
        userList.addAll(pageList.get(pageList.size() - 1));
        Logger.debug(TAG, "pageList.size(): " + pageList.size() + " searchInfoArray.size(): " + userList.size());
        resultLayout.clearUsers();
        for (int i = 0; i < userList.size(); i++) {
          resultLayout.addUser((RadarUser) userList.get(i));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Index `i` refers to `userList`. At most three file rows are filled from `info.files`, but the
   * count text shows the full size. For example, a user with 5 files shows three rows and the
   * number 5.
   */
  void showUserDialog(int i) {
    try {
      LayoutInflater inflater = LayoutInflater.from(this);
      RelativeLayout materialCodeImageDialog = (RelativeLayout) inflater.inflate(R.layout.dlg_layout_radaruser_item, null);
      ImageView imageViewIcon = (ImageView) materialCodeImageDialog.findViewById(R.id.image_icon); // 对话框图像
      TextView txtName = (TextView) materialCodeImageDialog.findViewById(R.id.dlg_name); // 对话框内容
      TextView txtState = (TextView) materialCodeImageDialog.findViewById(R.id.dlg_state);
      TextView txtSourceNum = (TextView) materialCodeImageDialog.findViewById(R.id.dlg_sourcenum);

      RelativeLayout lay_content1 = (RelativeLayout) materialCodeImageDialog.findViewById(R.id.lay_content1);
      TextView txt_name1 = (TextView) materialCodeImageDialog.findViewById(R.id.txt_name1);
      TextView txt_size1 = (TextView) materialCodeImageDialog.findViewById(R.id.txt_size1);

      RelativeLayout lay_content2 = (RelativeLayout) materialCodeImageDialog.findViewById(R.id.lay_content2);
      TextView txt_name2 = (TextView) materialCodeImageDialog.findViewById(R.id.txt_name2);
      TextView txt_size2 = (TextView) materialCodeImageDialog.findViewById(R.id.txt_size2);

      RelativeLayout lay_content3 = (RelativeLayout) materialCodeImageDialog.findViewById(R.id.lay_content3);
      TextView txt_name3 = (TextView) materialCodeImageDialog.findViewById(R.id.txt_name3);
      TextView txt_size3 = (TextView) materialCodeImageDialog.findViewById(R.id.txt_size3);

      TextView dlg_seemore = (TextView) materialCodeImageDialog.findViewById(R.id.dlg_seemore);

      RadarUser info = (RadarUser) userList.get(i);
      txtName.setText(info.userNick);
      imageViewIcon.setBackgroundResource(info.iconResId);
      // The label is grey and the file count is orange. Both are rendered from HTML font tags.
      txtSourceNum.setText(Html.fromHtml("<font color=\"#717171\">" + getString(R.string.radar_txt4) + "</font>"
              + "<font color=\"#ff7800\">" + info.files.size() + "</font>"));
      txtState.setVisibility(View.GONE);

      // With one or two files, the unused rows are INVISIBLE rather than GONE, so the dialog keeps
      // its height. With no files, all three rows collapse.
      if (info.files.size() == 1) {
        lay_content1.setVisibility(View.VISIBLE);
        lay_content2.setVisibility(View.INVISIBLE);
        lay_content3.setVisibility(View.INVISIBLE);
        txt_name1.setText(info.files.get(0).name);
        txt_size1.setText(Formatter.formatFileSize(getApplicationContext(), info.files.get(0).size));
      } else if (info.files.size() == 2) {
        lay_content1.setVisibility(View.VISIBLE);
        lay_content2.setVisibility(View.VISIBLE);
        lay_content3.setVisibility(View.INVISIBLE);
        txt_name1.setText(info.files.get(0).name);
        txt_size1.setText(Formatter.formatFileSize(getApplicationContext(), info.files.get(0).size));
        txt_name2.setText(info.files.get(1).name);
        txt_size2.setText(Formatter.formatFileSize(getApplicationContext(), info.files.get(1).size));
      } else if (info.files.size() >= 3) {
        lay_content1.setVisibility(View.VISIBLE);
        lay_content2.setVisibility(View.VISIBLE);
        lay_content3.setVisibility(View.VISIBLE);
        txt_name1.setText(info.files.get(0).name);
        txt_size1.setText(Formatter.formatFileSize(getApplicationContext(), info.files.get(0).size));
        txt_name2.setText(info.files.get(1).name);
        txt_size2.setText(Formatter.formatFileSize(getApplicationContext(), info.files.get(1).size));
        txt_name3.setText(info.files.get(2).name);
        txt_size3.setText(Formatter.formatFileSize(getApplicationContext(), info.files.get(2).size));
      } else {
        lay_content1.setVisibility(View.GONE);
        lay_content2.setVisibility(View.GONE);
        lay_content3.setVisibility(View.GONE);
      }
      final AlertDialog dlg = new AlertDialog.Builder(this).create();
      // The content view is set after `show()`, because `show()` builds the dialog's default
      // content and a later `setContentView` replaces it.
      dlg.show();
      Window window = dlg.getWindow();
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      window.setAttributes(layoutParams);
      window.setGravity(Gravity.CENTER);
      window.setContentView(materialCodeImageDialog);

      // Each row and the "see more" text gets its own listener class. Every one of them receives
      // the dialog and the same user.
      lay_content1.setOnClickListener(new OpenFileDialogClickListener(this,dlg, info));
      lay_content2.setOnClickListener(new OpenFileConfirmClickListener(this,dlg, info));
      lay_content3.setOnClickListener(new OpenFileDismissClickListener(this,dlg, info));
      dlg_seemore.setOnClickListener(new OpenFileAltClickListener(this,dlg, info));

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void startDrawing() {
    try {
      drawView.refresh();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * `resultListener` is passed here, so its field initializer must already have run. It has,
   * because field initializers run before `onCreate`.
   */
  private void bindViews() {
    try {
      xiuXiuView = (XiuXiuView) findViewById(R.id.xiuyixiu);
      drawView = (DrawBitmapView) findViewById(R.id.view);
      searchButton = (TextView) findViewById(R.id.radar_sharesearch_bt);
      backButton = (ImageView) findViewById(R.id.radar_sharesearch_back);
      resultLayout = (RandomLinearLayoutView) findViewById(R.id.search_result);
      resultLayout.setCallback(resultListener);
      listButton = (ImageView) findViewById(R.id.radar_sharesearch_listimg);
      backButton.setOnClickListener(this);
      searchButton.setOnClickListener(this);
      listButton.setOnClickListener(this);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Receives callbacks from the result layout through a RadarShowListener that holds this
   * activity.
   */
  private RandomLinearLayoutView.Callback resultListener = new RadarShowListener(this);;

  @Override
  public void onClick(View v) {
    try {
      switch (v.getId()) {
        case R.id.radar_sharesearch_back:
          finish();
          break;
        case R.id.radar_sharesearch_bt:// 点击查找
          Logger.debug(TAG, "radar_sharesearch_bt page: "+page);;
          long curtime = System.currentTimeMillis();
          // Clicks closer than 500 ms apart are ignored. For example, clicks at 1000 ms and 1300
          // ms differ by 300, so the second does nothing.
          if (curtime - lastClickTime < 500) {// 点击太快不处理
            return;
          }
          lastClickTime = curtime;
          // When all pages have been used, or when `page` and `pageCount` are both still 0, the
          // search starts again from the first page.
          if (page == (pageCount)) {// 重新刷新第一页
            loading = true;
            refreshFirstPage();
          } else {
            if (!loading) {
              loading = true;
              requestPage(page, false);
            }
          }
          break;
        case R.id.radar_sharesearch_listimg:
          RadarUserListActivity.start(RadarUserActivity.this);
          break;
        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Time of the last search click that was accepted, in milliseconds.
   */
  long lastClickTime = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_radaruser);
    // The handler is created before any request starts.
    createHandler();
    bindViews();
    startDrawing();
    // The first page is requested as soon as the views exist.
    refreshFirstPage();
  }

  @Override
  protected void onStart() {
    super.onStart();
    Logger.debug(TAG, "RadarShareSearchActivity onStart");
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    Logger.debug(TAG, "RadarShareSearchActivity onReStart");
  }

  @Override
  protected void onPause() {
    super.onPause();
    Logger.debug(TAG, "RadarShareSearchActivity onPause");
    if (xiuXiuView != null) {
      xiuXiuView.stop();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Logger.debug(TAG, "RadarShareSearchActivity onResume");
    if (xiuXiuView != null) {
      xiuXiuView.stop();
    }
    if (handler != null) {
      // Posts MSG_REFRESH to the handler one second after each resume.
      handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000L);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (xiuXiuView != null) {
      xiuXiuView.stop();
    }
    Logger.debug(TAG, "RadarShareSearchActivityon Stop");
  }

  /**
   * Makes the result layout visible and calls `show(1)` on it.
   */
  protected void setupStatusBar() {
    try {

      resultLayout.setVisibility(View.VISIBLE);
      resultLayout.show(1);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
