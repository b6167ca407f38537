/*
 * Builds and sends a forum post made of a title, a description with an optional extraction code,
 * download links, up to a configured number of photos, and attributes (pin flag, essence flag and
 * a 0–5 point score). onCreate creates the handler, binds the views, adds a placeholder photo slot
 * and sets up the score grid. Photo-picker results arrive through onActivityResult, which rebuilds
 * selectedPhotos and displayPhotos and then signals the handler with what 100. Tapping the submit
 * view checks the network, the score/URL rule and login, then validates the fields in
 * checkAndSubmit. A PostSendThread is then started, and buildPostJson serializes the fields that
 * checkAndSubmit stored.
 */
package com.branetec.vrclient.radar;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.adapter.PostScoreAdapter;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.view.NewShowImageLayout;
import com.branetec.vrclient.view.MyGridView;
import com.photoselector.model.PhotoItem;
import com.photoselector.util.PhotoNavigator;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostMessageActivity extends BaseSwipeBackActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Created in initHandler before addPlaceholderPhoto runs, because every photo-list change is
	 * announced through it with what 100.
	 */
	Handler handler;
	final static String TAG = PostMessageActivity.class.getName();
	private static final int REQUEST_CODE = 55;
	private EditText titleEdit;
	private EditText contentEdit;
	private RelativeLayout essenceSwitchLayout;
	private RelativeLayout topSwitchLayout;
	private ImageView essenceImage;
	private ImageView topImage;
	private EditText addressEdit;
	private EditText passwordEdit;
	private RelativeLayout backLayout;
	TextView overView;
	private String title;
	private String content;
	private String downloadUrl;
	/**
	 * Path given to the placeholder PhotoItem that marks the "add photo" slot in displayPhotos.
	 */
	String emptyText = "";
	NewShowImageLayout imageLayout;
	TextView imageTipsView;

	/**
	 * Every photo chosen for the post; buildImgsJson encodes each of these.
	 */
	ArrayList<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();
	/**
	 * What the image strip shows: at most three photos plus either a placeholder or one more
	 * photo.
	 */
	ArrayList<PhotoItem> displayPhotos = new ArrayList<PhotoItem>();

	private MyGridView scoreGrid;
	private PostScoreAdapter scoreAdapter;
	private ArrayList<String> scoreItems = new ArrayList<String>();
	private TextView lookRuleView;

	@TargetApi(8)
	private String compressToBase64(String imgpath) {
		try {

			// Decodes the image scaled against a 480x800 bound, so the JPEG loop below starts from
			// a reduced bitmap.
			Bitmap bm = PhotoNavigator.loadScaledBitmap(imgpath, 480, 800);// 压缩

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;

			bm.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法，把压缩后的数据存放到baos中
			System.out.println(" 压缩前baos.toByteArray大小: " + baos.toByteArray().length);
			// Integer division means the loop stops once the size is under 51200 bytes: for
			// example, 51199 / 1024 = 49, which passes.
			while (baos.toByteArray().length / 1024 > 50) { // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
				baos.reset(); // 重置baos即清空baos
				bm.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				options -= 10;// 每次都减少10
			}
			if (null != bm && !bm.isRecycled())
				bm.isRecycled();
			System.out.println(" 压缩后baos.toByteArray()大小: " + baos.toByteArray().length);
			return Base64.encodeToString(baos.toByteArray(), 0);

		} catch (Exception e) {
			// Any failure yields null, and buildImgsJson puts that null into the images array in
			// place of the photo.
			return null;
		}

	}

	private boolean canScrollText(EditText textV) {
		int scrollY = textV.getScrollY();
		// Scroll range is the laid-out text height minus the visible content height: with a layout
		// of 600 px, a view height of 300 px and padding of 20 + 20, the range is 600 - 260 = 340.
		int scrollRange = textV.getLayout().getHeight() - (textV.getHeight() - textV.getCompoundPaddingTop() - textV.getCompoundPaddingBottom());
		// True when there is overflow and the view is not at both ends at once: with a range of
		// 340, any scrollY from 0 to 338 qualifies.
		return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1);
	}

	private void initScoreGrid() {
		// getScore sends the selected grid position as the score, so each label's index must equal
		// its point value.
		scoreItems.add("0积分");
		scoreItems.add("1积分");
		scoreItems.add("2积分");
		scoreItems.add("3积分");
		scoreItems.add("4积分");
		scoreItems.add("5积分");
		scoreGrid = (MyGridView) findViewById(R.id.post_score_gridview);
		scoreAdapter = new PostScoreAdapter(this, scoreItems);
		scoreGrid.setAdapter(scoreAdapter);
		scoreAdapter.notifyDataSetChanged();
		lookRuleView = (TextView) findViewById(R.id.post_look_rule);
		lookRuleView.setOnClickListener(this);

	}

	private void addPlaceholderPhoto() {
		try {
			// Only adds the slot when nothing is displayed yet and the handler exists, so repeated
			// calls never add a second placeholder.
			if (displayPhotos != null && displayPhotos.size() == 0 && handler != null) {
				PhotoItem imgAdd = new PhotoItem();
				imgAdd.setOriginalPath(emptyText);
				displayPhotos.add(displayPhotos.size(), imgAdd);
				handler.sendEmptyMessage(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initHandler() {
		try {
			handler = new PostMessageHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.postmg_back);
		backLayout.setOnClickListener(this);
		overView = (TextView) findViewById(R.id.postmg_over);
		overView.setOnClickListener(this);

		titleEdit = (EditText) findViewById(R.id.post_txt_title);
		contentEdit = (EditText) findViewById(R.id.post_txt_content);
		contentEdit.setOnTouchListener(this);

		imageLayout = (NewShowImageLayout) findViewById(R.id.lay_post_image);
		imageTipsView = (TextView) findViewById(R.id.post_img_tips);

		addressEdit = (EditText) findViewById(R.id.post_txt_address);
		passwordEdit = (EditText) findViewById(R.id.post_txt_mima);
		essenceSwitchLayout = (RelativeLayout) findViewById(R.id.lay_post_bt_qj);
		topSwitchLayout = (RelativeLayout) findViewById(R.id.lay_post_bt_fp);

		essenceSwitchLayout.setOnClickListener(this);
		topSwitchLayout.setOnClickListener(this);

		essenceImage = (ImageView) findViewById(R.id.post_bt_qj);
		topImage = (ImageView) findViewById(R.id.post_bt_fp);
		essenceImage.setSelected(false);
		topImage.setSelected(false);

	}

	private void checkAndSubmit() {
		int resid;
		title = titleEdit.getText().toString().trim();
		content = contentEdit.getText().toString().trim();
		downloadUrl = addressEdit.getText().toString().trim();
		Toast t;
		// Checks run in order and the first failure picks the toast: empty title, empty content,
		// title under 3 characters, content under 5 characters (all after trimming).
		if (title == null || title.compareTo("") == 0) {
			resid = R.string.postmsg_tips7;
		} else if (content == null || content.compareTo("") == 0) {
			resid = R.string.postmsg_tips8;
		} else if (title.length() < 3) {
			resid = R.string.postmsg_tips9;
		} else if (content.length() < 5)
			resid = R.string.postmsg_tips10;
		else {
			// Posting is allowed only 5 minutes (300000 ms) after AppConfig.startTime. For
			// example, at 120000 ms elapsed the postmsg_tips12 toast shows instead.
			if (System.currentTimeMillis() - AppConfig.startTime >= 5 * 60 * 1000L) {
				submitPost();
				return;
			} else
				resid = R.string.postmsg_tips12;
		}

		t = Toast.makeText(this, resid, Toast.LENGTH_SHORT);
		t.show();
	}

	private void submitPost() {
		try {
			new PostSendThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads title, content and downloadUrl as stored by checkAndSubmit, so it must run after that
	 * method. Any exception, including a null field, returns null.
	 */
	final String buildPostJson() {
		try {
			JSONObject info = new JSONObject();
			info.put("title", URLEncoder.encode(title, "UTF-8"));
			String password = passwordEdit.getText().toString().trim();
			if (password.compareTo("") != 0)
				info.put("des", URLEncoder.encode(content + "\n提取码：" + password, "UTF-8"));
			else
				info.put("des", URLEncoder.encode(content, "UTF-8"));
			info.put("imgs", buildImgsJson());
			// down_url is always an array: empty input gives an empty array. "a; b" gives two
			// encoded, trimmed entries, and a trailing ";" is dropped by split.
			if (TextUtils.isEmpty(downloadUrl)) {
				JSONArray urlArray = new JSONArray();
				info.put("down_url", urlArray);
			} else {
				if (downloadUrl.contains(";")) {
					JSONArray urlArray = new JSONArray();
					String[] downUrlSplit = downloadUrl.split(";");
					for (int i = 0; i < downUrlSplit.length; i++) {
						urlArray.put(URLEncoder.encode(downUrlSplit[i].trim(), "UTF-8"));
					}
					info.put("down_url", urlArray);
				} else {
					JSONArray urlArray = new JSONArray().put(URLEncoder.encode(downloadUrl, "UTF-8"));
					info.put("down_url", urlArray);
				}
			}
			info.put("att", buildAttJson());
			return info.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	private Object buildAttJson() {

		try {
			JSONObject att = new JSONObject();
			// Both flags come from the selected state that onClick toggles, sent as the strings
			// "1" or "0".
			att.put("be_fp", topImage.isSelected() ? "1" : "0");// 是否屏顶
			att.put("be_qj", essenceImage.isSelected() ? "1" : "0");// 是否精华
			att.put("score", getScore());// 积分
			System.out.println("getfpqjData: " + att.toString());
			return att;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private String getScore() {
		// The selected grid index is sent as the score string, for example position 3 gives "3".
		if (scoreAdapter != null)
			return scoreAdapter.getSelectedPosition() + "";
		return "0";
	}

	private Object buildImgsJson() {

		JSONArray imgs = new JSONArray();
		for (int i = 0; i < selectedPhotos.size(); i++) {
			imgs.put(compressToBase64(selectedPhotos.get(i).getOriginalPath()));

		}
		return imgs;
	}

	private void showRuleDialog() {
		try {
			LinearLayout ruleLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_layout_postlookrule, null);
			TextView knowView = (TextView) ruleLayout.findViewById(R.id.dlg_know);
			/*** 参数配置 ***/
			final AlertDialog __dialog = new AlertDialog.Builder(this).create();
			// The content view is set after show() because AlertDialog installs its own layout on
			// first show, which would replace content set earlier.
			__dialog.show();
			Window w = __dialog.getWindow();
			w.setAttributes(w.getAttributes());
			w.setGravity(Gravity.CENTER);
			w.setContentView(ruleLayout);

			knowView.setOnClickListener(new DismissDialogListener(this, __dialog));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode -1 is Activity.RESULT_OK. An empty photo list resets both lists to a lone
		// placeholder.
		if (requestCode == 0 && resultCode == -1) {
			try {
				if (null == data || null == data.getExtras())
					return;
				int isCamera = data.getExtras().getInt("camera");

				@SuppressWarnings("unchecked")
				List<PhotoItem> photobeans = (List<PhotoItem>) data.getExtras().getSerializable("photos");
				if (photobeans == null || photobeans.isEmpty()) {
					selectedPhotos.clear();
					displayPhotos.clear();
					PhotoItem imgAdd = new PhotoItem();
					imgAdd.setOriginalPath(emptyText);
					displayPhotos.add(displayPhotos.size(), imgAdd);
					handler.sendEmptyMessage(100);
					return;
				}
				System.out.println("photos.size(): " + selectedPhotos.size() + " isCamera: " + isCamera);
				// Camera results (camera == 1) append while below AppConfig.pageSize. Picker
				// results (camera == 0) replace the whole selection.
				if (isCamera == 1) {
					System.out.println("photos.size(): " + selectedPhotos.size() + " photobeans.size(): " + photobeans.size());
					System.out.println("photobeans.get(0).getOriginalPath(): " + photobeans.get(0).getOriginalPath());

					if (selectedPhotos.size() < AppConfig.pageSize) {
						selectedPhotos.addAll(photobeans);
					}
				} else if (isCamera == 0) {
					selectedPhotos.clear();
					selectedPhotos.addAll(photobeans);
				}
				displayPhotos.clear();
				// For example, 2 selected photos below pageSize display as [p0, p1, placeholder].
				// With 4 or more, three photos are shown first.
				if (selectedPhotos.size() < 4) {
					displayPhotos.addAll(selectedPhotos);
				} else {
					for (byte i = 0; i < 3; i++)
						displayPhotos.add(selectedPhotos.get(i));
				}

				if (selectedPhotos.size() < AppConfig.pageSize) {
					PhotoItem imgAdd = new PhotoItem();
					imgAdd.setOriginalPath(emptyText);
					displayPhotos.add(displayPhotos.size(), imgAdd);
				} else
					displayPhotos.add(selectedPhotos.get(4));
				handler.sendEmptyMessage(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == AppConfig.maxFileCount) {
			try {
				@SuppressWarnings("unchecked")
				List<PhotoItem> photos = (List<PhotoItem>) data.getExtras().getSerializable("photos");
				System.out.println("发布界面收到删除之后的照片数目： " + photos.size());
				selectedPhotos.clear();
				displayPhotos.clear();
				if (photos == null || photos.isEmpty() || photos.size() == 0) {
					PhotoItem imgAdd = new PhotoItem();
					imgAdd.setOriginalPath(emptyText);
					displayPhotos.add(0, imgAdd);
					handler.sendEmptyMessage(100);
					return;
				}
				if (photos.size() <= 0)
					return;
				selectedPhotos.addAll(photos);
				if (selectedPhotos.size() < 4) {
					displayPhotos.addAll(selectedPhotos);
				} else {
					for (byte i = 0; i < 3; i++)
						displayPhotos.add(selectedPhotos.get(i));
				}

				if (selectedPhotos.size() < AppConfig.pageSize) {
					PhotoItem imgAdd = new PhotoItem();
					imgAdd.setOriginalPath(emptyText);
					displayPhotos.add(displayPhotos.size(), imgAdd);
				} else
					displayPhotos.add(selectedPhotos.get(4));
				handler.sendEmptyMessage(100);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.postmg_back:
				finish();
				break;
			case R.id.postmg_over:
				if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
					return;
				}
				String score = getScore();
				String url = addressEdit.getText().toString().trim();
				System.out.println("发帖： score: " + score + " url" + url);
				// A post with a nonzero score must carry a download URL. Otherwise postmsg_tips18
				// is shown and nothing is sent.
				if (!TextUtils.isEmpty(score) && !score.equals("0") && TextUtils.isEmpty(url)) {
					Toast.makeText(getApplicationContext(), R.string.postmsg_tips18, Toast.LENGTH_LONG).show();
					return;
				}
				// Users who are not logged in go to LoginActivity, and the post is not validated
				// or sent on this tap.
				if (AppConfig.currentUser == null)
					LoginActivity.start(this);
				else
					checkAndSubmit();
				break;
			case R.id.post_look_rule:
				showRuleDialog();
				break;
			case R.id.lay_post_bt_fp:// 是否屏顶
				// The selected state is what buildAttJson sends. The icon is switched alongside it
				// so both stay in step.
				if (topImage.isSelected()) {
					topImage.setSelected(false);
					topImage.setImageResource(R.drawable.post_close);
				} else {
					topImage.setSelected(true);
					topImage.setImageResource(R.drawable.post_open);
				}
				break;
			case R.id.lay_post_bt_qj:// 是否精华
				if (essenceImage.isSelected()) {
					essenceImage.setSelected(false);
					essenceImage.setImageResource(R.drawable.post_close);
				} else {
					essenceImage.setSelected(true);
					essenceImage.setImageResource(R.drawable.post_open);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postmsg);
		initHandler();
		initViews();
		addPlaceholderPhoto();
		initScoreGrid();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes explicitly and still passes the key to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.post_txt_content) {
			if (canScrollText(contentEdit)) {
				// While the content field can scroll, the parent is asked not to steal the
				// gesture. This is released on ACTION_UP, and returning false lets the EditText
				// handle the touch itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		return false;
	}
}
