/*
 * Shows the outcome of a prepaid-card payment and hands it back to the calling activity. onCreate
 * reads the "PREPAY_NOTIFY" map from the intent, replaces its numeric payChannelType with a label,
 * and builds label/value rows. It then lays out a full-screen view in code: a title bar, a status
 * icon and text, the merchant name and amount, the rows in a ListView fed by NotifyListAdapter,
 * and a button whose listener receives this activity. Pressing back maps the trade status onto a
 * PluginConfig CALL_MERCHANT_TRADE code and ends through finishWithResult. If PluginConfig.init
 * has not run, those status comparisons never match.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.conf.ThemeColors;
import com.bramelio.plugin.inner_plugin.prepay_plugin.view.adapter.NotifyListAdapter;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.utils.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NotifyActivity extends Activity {

	/**
	 * Set in onCreate; onKeyDown relies on tradeStatus and responseMessage already being filled.
	 */
	private HashMap payNotifyData = null;
	String tradeStatus = null;
	String responseMessage = null;

	/**
	 * Always sets result code 1. A success bundle carries only respCode, while fail or unknown
	 * also gets errorCode and respMsg. respCode must be non-null because equals is called on it.
	 */
	private void finishWithResult(String respCode, String errorCode,
			String respMessage) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putString("respCode", respCode);

		if (respCode.equals(PluginConfig.CALL_MERCHANT_TRADE_FAIL)
				|| respCode.equals(PluginConfig.CALL_MERCHANT_TRADE_UNKNOWN)) {

			bundle.putString("errorCode", errorCode);
			bundle.putString("respMsg", respMessage);
		}

		intent.putExtras(bundle);
		NotifyActivity.this.setResult(1, intent);
		NotifyActivity.this.finish();
	}

	/**
	 * The value argument is a key into payNotifyData, not display text; the row holds whatever
	 * that key maps to, or null if the key is absent.
	 */
	private void addInfoRow(ArrayList list, String title, String value) {

		HashMap map = new HashMap();
		map.put("title", title);
		map.put("value", (String) payNotifyData.get(value));

		list.add(map);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra must be a HashMap of String values; if it is missing, the next statement
		// throws.
		payNotifyData = (HashMap) this.getIntent().getSerializableExtra(
				"PREPAY_NOTIFY");

		// Replaces the code with a label: "16" gives 点卡支付, "19" gives 充值卡支付, and any other number
		// gives 其他支付方式. A missing or non-numeric value throws NumberFormatException. This must run
		// before the payChannelType row is added so the row shows the label.
		payNotifyData
				.put("payChannelType",
						Integer.valueOf((String) payNotifyData
								.get("payChannelType")) == 16 ? "点卡支付"
								: Integer.valueOf((String) payNotifyData
										.get("payChannelType")) == 19 ? "充值卡支付"
										: "其他支付方式");

		// Used both as on-screen text and as the key for icon, colour and back-key result, so it
		// must be non-null.
		tradeStatus = (String) payNotifyData.get("mhtTradeStatus");

		responseMessage = (String) payNotifyData.get("responseMsg");
		// Empty rather than null, so that the split in onKeyDown cannot fail.
		if (responseMessage == null) {
			responseMessage = "";
		}

		HashMap content = payNotifyData;

		ArrayList arrayList = new ArrayList();
		addInfoRow(arrayList, "商品名称", "mhtOrderName");
		addInfoRow(arrayList, "交易订单号", "mhtOrderNo");
		addInfoRow(arrayList, "处理时间", "responseTime");
		addInfoRow(arrayList, "支付方式", "payChannelType");
		addInfoRow(arrayList, "交易状态", "mhtTradeStatus");
		// The failure-reason row appears only when the map has responseMsg and the status equals
		// the literal failure text.
		if (content.containsKey("responseMsg")
				&& tradeStatus.equals("支付失败")) {
			addInfoRow(arrayList, "失败原因", "responseMsg");
		}

		PluginConfig.initScreenSize(getApplicationContext());

		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(NotifyActivity.this);

		root.setOrientation(LinearLayout.VERTICAL);
		// Children weighted 1.5, 5 and 3.5 sum to this 10. The title bar has a fixed 56 dp height
		// outside the weights, so the remaining height is split 15%, 50% and 35%.
		root.setWeightSum(10);
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		root.setBackgroundColor(ThemeColors.white);
		NotifyActivity.this.setContentView(root);

		RelativeLayout titleRoot = new RelativeLayout(NotifyActivity.this);
		titleRoot.setBackgroundColor(ThemeColors.themeColor);
		LinearLayout.LayoutParams titleRootParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PluginTools.dip2px(56.0f));

		ImageView titleLogoView = new ImageView(NotifyActivity.this);
		titleLogoView.setImageBitmap(PluginTools.loadImage(NotifyActivity.this, "logo.png", 150, 20));
		titleLogoView.setScaleType(ScaleType.CENTER);
		RelativeLayout.LayoutParams titleLogoViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLogoViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleLogoViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

		titleRoot.addView(titleLogoView, titleLogoViewParams);

		root.addView(titleRoot, titleRootParams);

		LinearLayout first = new LinearLayout(NotifyActivity.this);
		first.setOrientation(LinearLayout.HORIZONTAL);
		first.setGravity(Gravity.CENTER_VERTICAL);

		first.setBackgroundColor(ThemeColors.white);

		LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.5f);

		ImageView logoView = new ImageView(NotifyActivity.this);
		// Uses the same literal comparison as the text colour below, so any other status,
		// including a delayed one, gets the ok icon and green text.
		logoView.setImageBitmap(PluginTools.loadImage(NotifyActivity.this,
				tradeStatus.equals("支付失败") ? "error.png" : "ok.png", 40, 40));
		logoView.setScaleType(ScaleType.FIT_CENTER);

		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		// 24 dp on the left and 20 dp on the right of the icon.
		logoParams.setMargins(PluginTools.dip2px(20 + 4.0f), 0,
				PluginTools.dip2px(15 + 5.0f), 0);

		TextView text = new TextView(NotifyActivity.this);

		text.setGravity(Gravity.CENTER);
		text.setText(tradeStatus);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);

		text.setTextColor(Color
				.parseColor(tradeStatus.equals("支付失败") ? "#ff7043" : "#72d572"));

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		first.addView(logoView, logoParams);
		first.addView(text, textParams);

		root.addView(first, firstParams);

		LinearLayout second = new LinearLayout(NotifyActivity.this);
		second.setOrientation(LinearLayout.VERTICAL);
		second.setBackgroundColor(Color.WHITE);
		// secondFirst (weight 4) and secondSecond (weight 6) share whatever height is left after
		// the fixed 2 dp divider.
		second.setWeightSum(10);

		LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 5f);

		LinearLayout secondFirst = new LinearLayout(NotifyActivity.this);
		secondFirst.setOrientation(LinearLayout.VERTICAL);
		secondFirst.setGravity(Gravity.CENTER);
		secondFirst.setBackgroundColor(Color.WHITE);

		LinearLayout.LayoutParams secondFirstParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 4);

		TextView secondFirstText = new TextView(NotifyActivity.this);

		secondFirstText.setTextColor(Color.BLACK);

		secondFirstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		secondFirstText.setText((CharSequence) payNotifyData.get("mhtName"));

		LinearLayout.LayoutParams secondFirstTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		secondFirstTextParams.bottomMargin = PluginTools.dip2px(10.0f);

		TextView secondFirstTextView = new TextView(NotifyActivity.this);

		secondFirstTextView.setTextColor(Color.BLACK);

		secondFirstTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);

		secondFirstTextView.getPaint().setFakeBoldText(true);

		// Formats the parsed amount to two decimals with Locale.ENGLISH, so the separator is a dot
		// on every device; for example, a parsed "12.5" is shown as ￥12.50. A null or non-numeric
		// result throws.
		secondFirstTextView.setText("￥"
				+ String.format(Locale.ENGLISH, "%.2f",
						Float.valueOf(PluginTools.parseAmount((String) payNotifyData
								.get("mhtOrderAmt")))));

		LinearLayout.LayoutParams secondFirstTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		secondFirst.addView(secondFirstText, secondFirstTextParams);
		secondFirst.addView(secondFirstTextView, secondFirstTextViewParams);

		second.addView(secondFirst, secondFirstParams);

		ImageView secondLine = new ImageView(NotifyActivity.this);
		secondLine.setBackgroundColor(Color.parseColor("#e0e0e0"));

		LinearLayout.LayoutParams secondLineLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, PluginTools.dip2px(2.0f));

		secondLineLayoutParams.setMargins(PluginTools.dip2px(20.0f), 0,
				PluginTools.dip2px(20.0f), 0);

		second.addView(secondLine, secondLineLayoutParams);

		LinearLayout secondSecond = new LinearLayout(NotifyActivity.this);
		secondSecond.setOrientation(LinearLayout.VERTICAL);
		secondSecond.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams secondSecondLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 6);

		ListView listView = new ListView(NotifyActivity.this);
		// Rows are drawn with no separator lines.
		listView.setDivider(null);

		listView.setAdapter(new NotifyListAdapter(this, arrayList));

		secondSecond.addView(listView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		second.addView(secondSecond, secondSecondLayoutParams);

		root.addView(second, secondParams);

		RelativeLayout third = new RelativeLayout(NotifyActivity.this);

		third.setBackgroundColor(ThemeColors.white);

		third.setAlpha(1.0f);

		LinearLayout.LayoutParams thirdParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 3.5f);

		Button commitButton = new Button(NotifyActivity.this);
		// Rounded 2 dp corners filled with the theme colour.
		GradientDrawable enableShape = PluginTools.createRoundedDrawable(
				PluginTools.dip2px(2.0f), ThemeColors.themeColor);
		enableShape.setColor(ThemeColors.themeColor);
		ViewHelper.setBackground(commitButton, enableShape);

		commitButton.setText("知道了");

		commitButton.setTextColor(Color.WHITE);

		commitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);

		commitButton.setOnClickListener(new NotifyResultClickListener(this));

		RelativeLayout.LayoutParams commitButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		commitButtonParams.setMargins(PluginTools.dip2px(20 + 4.0f), 0,
				PluginTools.dip2px(20 + 4.0f), 0);
		commitButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

		third.addView(commitButton, commitButtonParams);

		root.addView(third, thirdParams);

	}

	/**
	 * Returns true for every key, so every other key is swallowed. Back finishes the screen only
	 * when the status equals one of the three PluginConfig result strings; otherwise the screen
	 * stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			if (tradeStatus.equals(PluginConfig.tradeSuccessResult)) {
				finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_SUCCESS, null,
						null);
			}

			if (tradeStatus.equals(PluginConfig.tradeFailResult)) {
				// A message of the form "code#text" splits into errorCode and respMsg, e.g.
				// "E01#card invalid" gives "E01" and "card invalid". Any other part count returns
				// PE010 with the whole message; "E01#" counts as one part, because split drops
				// trailing empty strings.
				String[] failCauseArray = responseMessage.split("#");

				if (failCauseArray.length == 2) {
					finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_FAIL,
							failCauseArray[0], failCauseArray[1]);
				} else {
					finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_FAIL,
							"PE010", responseMessage);
				}
			}

			if (tradeStatus.equals(PluginConfig.tradeDelayResult)) {
				// A delayed status is reported as unknown with the fixed code PE005.
				finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_UNKNOWN,
						"PE005", "预付费卡交易未知");
			}

			break;

		}
		}

		return true;
	}

}
