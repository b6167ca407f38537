/*
 * Shows an order summary with one button per payment method, gets a server order id for the chosen
 * method, then hands off to Alipay, UnionPay, WeChat, QQ or a QR-code popup and reports the
 * outcome to ZenviTraSDKCommon.handler. onCreate reads the order fields from the launching intent
 * before findControllers wires the buttons. Each button records pay_type, clears trade_number when
 * the method changes, requests an id through GetOrderIDTask, and in its callback posts a message
 * to mHandler, which runs the method's next step on the UI thread. Alipay app results return
 * through alipay_mHandler, UnionPay results through onActivityResult, and QR payments through the
 * polling in startQuery.
 */
package com.zenvitra.sdk.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.d.d;
import com.alipay.sdk.app.PayTask;
import com.zenvitra.sdk.alipay.AlixPay;
import com.zenvitra.sdk.alipay.MobileSecurePayer;
import com.zenvitra.sdk.alipay.PayResult;
import com.zenvitra.sdk.bean.GetOrderIDListener;
import com.zenvitra.sdk.bean.GetOrderIDListenerEx;
import com.zenvitra.sdk.bean.GetOrderIDTask;
import com.zenvitra.sdk.bean.QueryOrderListener;
import com.zenvitra.sdk.bean.QuerySyncOrderTask;
import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.ResourceUtil;
import com.zenvitra.sdk.unionpay.UnionpayUtils;
import com.bramelio.plugin.api.BramelioPlugin;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ZenviTraSDKPaymentActivity extends Activity {
	static final String TAG = ZenviTraSDKLoginActivity.class.getSimpleName();

	/* 返回 */
	private ImageView back;
	/* 账号 */
	private TextView account;
	/* 商品 */
	private TextView goods;
	/* 金额 */
	private TextView money;

	/* 支付宝 */
	private ImageView alipay;

	/* 银联贷记卡 */
	private ImageView unionpay_credit;
	/* 银联借记卡 */
	private ImageView unionpay_debit;

	/* 支付宝二维码支付 */
	private ImageView ali_two_dimension_code;
	/* 微信二维码支付 */
	private ImageView two_dimension_code;
	/* QQ app支付 */
	private ImageView qq_pay;
	/* 微信app支付 */
	private ImageView weixin_pay;

	/* 支付方式，用于获取订单号 */
	int pay_type = 0;
	/**
	 * Order fields copied from the launching intent's extras in onCreate; they are sent unchanged
	 * with every order-id request, whichever payment button is tapped.
	 */
	String cp_oid;
	String product_id;
	String product_name;
	/**
	 * Parsed from the "amount" extra; it is divided by 100 for display and for the Alipay order,
	 * so 1999 becomes 19.99, and it is sent back as its integer string in order requests.
	 */
	int amount;
	String notify_url;
	String cp_uid;
	String cp_uname;
	String cp_unick;
	String cp_svrid;

	String ext;

	/**
	 * Server order id for the current pay_type; empty means none has been fetched, so the next tap
	 * requests one, while a non-empty value lets a repeat tap on the same method skip the request.
	 */
	String trade_number = "";

	private IWXAPI api;
	private IOpenApi openApi;

	/**
	 * Latest order-id and status-query tasks; each tap or startQuery call replaces the reference
	 * with a fresh instance.
	 */
	GetOrderIDTask mGetOrderTask;
	QuerySyncOrderTask mQueryOrderTask;

	public static String two_dimension_pic_data = "";//二维码图片数据，或微信、QQ app支付返回的支付参数
	public static String wxpdata_alipay = "";//支付宝app支付的订单信息
	/**
	 * Set to this activity in onCreate and passed to BramelioPlugin.pay in the NOW_PAY branch;
	 * being static, it holds the most recently created instance.
	 */
	public static Activity act = null;

	/**
	 * Codes for mHandler and alipay_mHandler messages; mHandler also handles the bare codes 3 and
	 * 4 on the UnionPay path.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	private static final int QQ_APP_SDKPAY = 14;
	private static final int WEIXIN_APP_SDKPAY = 13;
	private static final int ALIPAY_APP_SDKPAY = 15;
	private static final int TWO_DIMENSION_CODE = 10;
	private static final int ALL_TIPS = 11;
	private static final int NOW_PAY = 12;

	/**
	 * Progress dialog shown while a payment request is submitted; each branch cancels or dismisses
	 * it and nulls the field, so a later tap starts with a new dialog.
	 */
	ProgressDialog tip;

	/**
	 * QR popup, created anew in the TWO_DIMENSION_CODE branch and dismissed by ALL_TIPS when arg2
	 * is 1000.
	 */
	SelectPicPopupWindow menuWindow;

	/**
	 * Runs on the UI thread the step that follows an order-id callback: each case closes the
	 * progress dialog and launches the matching payment flow, or shows the error, reports 5 to
	 * ZenviTraSDKCommon.handler and finishes.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			String orderInfo;
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				if (tip != null) {
					tip.cancel();
					tip = null;
				}

				// Builds the order text from the product name, the amount divided by 100 (500
				// gives "5.0") and trade_number; a null result means no order could be formed.
				AlixPay alipay = new AlixPay(ZenviTraSDKPaymentActivity.this,
						product_name, String.valueOf((double) amount / 100),
						trade_number);
				orderInfo = alipay.pay();

				if (orderInfo != null) {
					// The outcome of this call comes back to alipay_mHandler with code 1.
					MobileSecurePayer.pay(orderInfo, alipay_mHandler, 1,
							ZenviTraSDKPaymentActivity.this);
				} else {
					Toast.makeText(ZenviTraSDKPaymentActivity.this, "订单信息异常: ",
							Toast.LENGTH_SHORT).show();

					ZenviTraSDKCommon.handler.sendEmptyMessage(5);

					finish();
				}
			}
				break;
			case SDK_CHECK_FLAG: {
				Toast.makeText(ZenviTraSDKPaymentActivity.this,
						"获取订单号失败: " + result, Toast.LENGTH_SHORT).show();

				ZenviTraSDKCommon.handler.sendEmptyMessage(5);

				finish();
			}
				break;
			// UnionPay step: passes the fetched trade_number with mode "00"; the outcome is read
			// later in onActivityResult.
			case 3:
				if (tip != null) {
					tip.cancel();
					tip = null;
				}
				UnionpayUtils.pay(ZenviTraSDKPaymentActivity.this, trade_number, "00");
				break;
			// Failure reply for the UnionPay, QR and WeChat order requests: shows err_msg, reports
			// 5 and closes the page.
			case 4:
				Toast.makeText(ZenviTraSDKPaymentActivity.this,
						"获取流水号失败: " + result, Toast.LENGTH_SHORT).show();

				ZenviTraSDKCommon.handler.sendEmptyMessage(5);

				finish();
				break;
			case TWO_DIMENSION_CODE: {
				if (tip != null) {
					tip.cancel();
					tip = null;
				}
				menuWindow = new SelectPicPopupWindow(
						ZenviTraSDKPaymentActivity.this, itemsOnClick);
				menuWindow.setAnimationStyle(ResourceUtil.getStyleId(
						ZenviTraSDKPaymentActivity.this, "PopupAnimation"));

				// pay_type picks the scan hint; 102 is shared with the debit button, but only the
				// QR buttons lead to this branch.
				if (105 == pay_type) {
					menuWindow.setText("请打开支付宝二维码扫描支付");
				} else if (102 == pay_type) {
					menuWindow.setText("请打开微信二维码扫描支付");
				}
				
				// The QR image arrives as a hex string; it is turned into bytes and then a Bitmap,
				// and the static buffer is emptied so the same image data is not shown again.
				byte[] img = hexStringToBytes(two_dimension_pic_data);
				two_dimension_pic_data = "";
				Bitmap bitmap_qr = BitmapFactory.decodeByteArray(img, 0,
						img.length);
				BitmapDrawable drawable = new BitmapDrawable(bitmap_qr);
				menuWindow.setImageDrawable(drawable);

				// 设置layout在PopupWindow中显示的位置
				if (ConstValue.SCREEN_ORIENTATION == 0) {
					menuWindow.showAtLocation(getLayoutInflater().inflate(
							ResourceUtil
									.getLayoutId(
											ZenviTraSDKPaymentActivity.this,
											"hysdk_payment_land_layout"), null),
							Gravity.CENTER, 0, 0);
				} else if (ConstValue.SCREEN_ORIENTATION == 1) {
					menuWindow.showAtLocation(getLayoutInflater().inflate(
							ResourceUtil
									.getLayoutId(
											ZenviTraSDKPaymentActivity.this,
											"hysdk_payment_port_layout"), null),
							Gravity.CENTER, 0, 0);
				}
				
				// Polling takes the order id before trade_number is cleared, so every QR tap
				// requests a new order and a new code.
				startQuery(trade_number);
				trade_number = "";
			}

				break;

			case NOW_PAY: {
				if (tip != null) {
					tip.cancel();
					tip = null;
				}

				BramelioPlugin.setPayLoading(null);
				d.c("two_dimension_pic_data = " + two_dimension_pic_data);
				BramelioPlugin.pay(act, two_dimension_pic_data);

			}
				break;
			case WEIXIN_APP_SDKPAY:
				if (tip != null) {
					tip.cancel();
					tip = null;
				}

				// Uses the WeChat JSON parameters that the weixin_pay callback stored in
				// two_dimension_pic_data.
				getWXapp();
				break;

			case QQ_APP_SDKPAY:
				if (tip != null) {
					tip.cancel();
					tip = null;
				}

				// Uses the JSON parameters held in two_dimension_pic_data.
				getQQapp();	
				break;

			case ALIPAY_APP_SDKPAY:
				if (tip != null) {
					tip.cancel();
					tip = null;
				}
				
				// Starts the Alipay app payment with the order string stored in wxpdata_alipay by
				// the alipay button's callback.
				getAliPayApp();
				
				break;

			// Final message from startQuery polling: shows msg.obj, dismisses the QR popup when
			// arg2 is 1000, and finishes; the shown polling always sets arg2 to 1000.
			case ALL_TIPS: {
				Toast.makeText(ZenviTraSDKPaymentActivity.this,
						(String) msg.obj, Toast.LENGTH_SHORT).show();

				if (1000 == msg.arg2) {
					if (menuWindow != null) {
						menuWindow.dismiss();
					}
				}

				finish();
			}
				break;
			}
		}
	};

	/**
	 * Status strings returned by the order query; startQuery maps them with valueOf, so the text
	 * must match a constant name exactly, and only SUCCESS and PAYERROR end polling.
	 */
	enum Two_Dimension_Pay_Result {
		SUCCESS, NOTPAY, CLOSED, REFUND, USERPAYING, PAYPROCESSING, PAYERROR
	}

	/**
	 * Receives Alipay SDK results, either posted by getAliPayApp's worker thread or sent back via
	 * MobileSecurePayer.pay, and turns them into a 4 or 5 report for ZenviTraSDKCommon.handler.
	 */
	Handler alipay_mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Toast toast;
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String result = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				
				System.out.println("执行返回结果 resultStatus: "+resultStatus+"result = "+result);

				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ZenviTraSDKCommon.handler.sendEmptyMessage(4);

				} else {
					// "8000"表示支付结果还在确认中，此时不关闭页面
					if (TextUtils.equals(resultStatus, "8000")) {
						toast = Toast.makeText(
								ZenviTraSDKPaymentActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT);
						toast.show();
						// Leaves the switch before finish, so in this case nothing is reported to
						// ZenviTraSDKCommon.handler either.
						break;
					}
					// 其他值按支付失败处理
					ZenviTraSDKCommon.handler.sendEmptyMessage(5);
				}
				finish();
			}
				break;
			// Only shows the check text; it neither reports nor finishes.
			case SDK_CHECK_FLAG: {
				toast = Toast.makeText(ZenviTraSDKPaymentActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT);
			}
				toast.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps an upper-case hex digit to its value 0 to 15 by its position in the digit string;
	 * callers must upper-case first, as hexStringToBytes does.
	 */
	private byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Binds views by resource name through ResourceUtil, fills the summary texts and installs one
	 * click handler per payment method; it must run after setContentView, since it looks views up
	 * in the loaded layout.
	 */
	private void findControllers() {
		back = (ImageView) this.findViewById(ResourceUtil.getId(this,
				"payment_back"));
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reports 5, the same code the failure paths use, without finishing the activity
				// here.
				ZenviTraSDKCommon.handler.sendEmptyMessage(5);
			}
		});

		account = (TextView) this.findViewById(ResourceUtil.getId(this,
				"payment_account"));
		account.setText(ConstValue.UNAME);

		goods = (TextView) this.findViewById(ResourceUtil.getId(this,
				"payment_goods"));
		goods.setText(product_name);

		money = (TextView) this.findViewById(ResourceUtil.getId(this,
				"payment_money"));
		// For example, amount 100 shows "1.0 元" and 1999 shows "19.99 元".
		money.setText(String.valueOf((double) amount / 100) + " 元");

		alipay = (ImageView) this.findViewById(ResourceUtil.getId(this,
				"payment_type_alipay"));
		alipay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Switching into Alipay app payment also empties wxpdata_alipay, so an order
				// string kept from another method is not reused.
				if (pay_type != 109) {
					pay_type = 109;
					trade_number = "";
					wxpdata_alipay = "";
				}
				pay_type = 109;

				tip = new ProgressDialog(ZenviTraSDKPaymentActivity.this);
				tip.setCanceledOnTouchOutside(false);
				tip.setMessage("正在提交支付请求...");

				tip.show();
				// A repeat tap with a kept trade_number skips the server call and relies on the
				// order string still held in wxpdata_alipay.
				if (trade_number.equals("")) {
					mGetOrderTask = GetOrderIDTask.newInstance();
					// Unlike doRequest, this call's listener also returns the Alipay order string,
					// stored for getAliPayApp.
					mGetOrderTask.doRequest_alipay(ZenviTraSDKPaymentActivity.this,
							"getoid", String.valueOf(pay_type),
							ConstValue.APP_KEY, cp_oid, product_id,
							product_name, notify_url, ConstValue.UID,
							ConstValue.TOKEN, cp_uid, cp_uname, cp_unick,
							cp_svrid, String.valueOf(amount), ext,
							ConstValue.SERVER_TIME,
							new GetOrderIDListenerEx() {

								@Override
								public void onGetOrderIDResult(String err_code,
										String err_msg, String oid,
										String alipayData) {
									Log.d(TAG, "err_code = " + err_code
											+ " err_msg = " + err_msg
											+ " oid = " + oid);

									if (tip != null) {
										tip.dismiss();
										tip = null;
									}

									// err_code "1" marks success in every callback here; any other
									// code routes err_msg to a failure branch.
									if (err_code.equals("1")) {
										trade_number = oid;
										wxpdata_alipay = alipayData;
										mHandler.sendEmptyMessage(ALIPAY_APP_SDKPAY);
									} else {
										Message msg = new Message();
										msg.what = SDK_CHECK_FLAG;
										msg.obj = err_msg;

										mHandler.sendMessage(msg);
									}

								}
							});
				} else {
					mHandler.sendEmptyMessage(ALIPAY_APP_SDKPAY);
				}
			}
		});

		unionpay_credit = (ImageView) this.findViewById(ResourceUtil.getId(
				this, "payment_type_unionpay_credit"));
		unionpay_credit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.c("(信用卡支付)unionpay_credit  pay_type = " + pay_type
						+ " tarde_number = " + trade_number);

				// Tapping credit after another method drops the old order id, since that id was
				// issued for a different type.
				if (pay_type != 101) {
					pay_type = 101;
					trade_number = "";
				}

				tip = new ProgressDialog(ZenviTraSDKPaymentActivity.this);
				tip.setCanceledOnTouchOutside(false);
				tip.setMessage("正在提交支付请求...");

				tip.show();

				if (trade_number.equals("")) {
					d.c("信用卡支付,还未请求订单号之前  pay_type = " + pay_type
							+ " tarde_number = " + trade_number);

					mGetOrderTask = GetOrderIDTask.newInstance();

					mGetOrderTask.doRequest(ZenviTraSDKPaymentActivity.this,
							"getoid", String.valueOf(pay_type),
							ConstValue.APP_KEY, cp_oid, product_id,
							product_name, notify_url, ConstValue.UID,
							ConstValue.TOKEN, cp_uid, cp_uname, cp_unick,
							cp_svrid, String.valueOf(amount), ext,
							ConstValue.SERVER_TIME,
							new GetOrderIDListener() {

								@Override
								public void onGetOrderIDResult(String err_code,
										String err_msg, String oid) {
									Log.d(TAG, "err_code = " + err_code
											+ " err_msg = " + err_msg
											+ " oid = " + oid);

									if (tip != null) {
										tip.dismiss();
										tip = null;
									}

									if (err_code.equals("1")) {
										trade_number = oid;
										d.c("信用卡支付,成功请求订单号后   oid = " + oid
												+ "tarde_number = " + trade_number);
										// Message 3 launches UnionPay with this id.
										mHandler.sendEmptyMessage(3);
									} else {
										d.c("信用卡支付,请求订单号失败   tarde_number = "
												+ trade_number);
										Message msg = new Message();
										msg.what = 4;
										msg.obj = err_msg;

										mHandler.sendMessage(msg);
									}
								}
							});
				} else {
					mHandler.sendEmptyMessage(3);
				}
			}
		});

		unionpay_debit = (ImageView) this.findViewById(ResourceUtil.getId(this,
				"payment_type_unionpay_debit"));
		unionpay_debit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Debit uses 102, the same code as the WeChat QR button, so switching between
				// those two does not by itself clear trade_number.
				if (pay_type != 102) {
					pay_type = 102;
					trade_number = "";
				}

				tip = new ProgressDialog(ZenviTraSDKPaymentActivity.this);
				tip.setCanceledOnTouchOutside(false);
				tip.setMessage("正在提交支付请求...");

				tip.show();

				if (trade_number.equals("")) {

					mGetOrderTask = GetOrderIDTask.newInstance();

					mGetOrderTask.doRequest(ZenviTraSDKPaymentActivity.this,
							"getoid", String.valueOf(pay_type),
							ConstValue.APP_KEY, cp_oid, product_id,
							product_name, notify_url, ConstValue.UID,
							ConstValue.TOKEN, cp_uid, cp_uname, cp_unick,
							cp_svrid, String.valueOf(amount), ext,
							ConstValue.SERVER_TIME,
							new GetOrderIDListener() {

								@Override
								public void onGetOrderIDResult(String err_code,
										String err_msg, String oid) {
									Log.d(TAG, "err_code = " + err_code
											+ " err_msg = " + err_msg
											+ " oid = " + oid);

									if (tip != null) {
										tip.dismiss();
										tip = null;
									}

									if (err_code.equals("1")) {

										trade_number = oid;
										mHandler.sendEmptyMessage(3);
									} else {
										Message msg = new Message();
										msg.what = 4;
										msg.obj = err_msg;

										mHandler.sendMessage(msg);
									}
								}
							});
				} else {
					mHandler.sendEmptyMessage(3);
				}

			}
		});

		ali_two_dimension_code = (ImageView) this
				.findViewById(ResourceUtil.getId(this, "ali_two_dimension_code"));
		ali_two_dimension_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 105 also selects the Alipay scan hint in the TWO_DIMENSION_CODE branch.
				if (pay_type != 105) {
					pay_type = 105;
					trade_number = "";
				}

				tip = new ProgressDialog(ZenviTraSDKPaymentActivity.this);
				tip.setCanceledOnTouchOutside(false);
				tip.setMessage("正在提交支付请求...");

				tip.show();

				if (trade_number.equals("")) {

					mGetOrderTask = GetOrderIDTask.newInstance();

					// doRequest_Ex returns the QR image as hex in the listener's fourth argument.
					mGetOrderTask.doRequest_Ex(ZenviTraSDKPaymentActivity.this,
							"getoid", String.valueOf(pay_type),
							ConstValue.APP_KEY, cp_oid, product_id,
							product_name, notify_url, ConstValue.UID,
							ConstValue.TOKEN, cp_uid, cp_uname, cp_unick,
							cp_svrid, String.valueOf(amount), ext,
							ConstValue.SERVER_TIME,
							new GetOrderIDListenerEx() {

								@Override
								public void onGetOrderIDResult(String err_code,
										String err_msg, String oid,
										String alipayPic) {
									Log.d(TAG, "err_code = " + err_code
											+ " err_msg = " + err_msg
											+ " oid = " + oid);

									if (tip != null) {
										tip.dismiss();
										tip = null;
									}

									if (err_code.equals("1")) {

										trade_number = oid;
										two_dimension_pic_data = alipayPic;
										d.c("two_dimension_pic_data = "
												+ two_dimension_pic_data);

										mHandler.sendEmptyMessage(TWO_DIMENSION_CODE);
									} else {
										Message msg = new Message();
										msg.what = 4;
										msg.obj = err_msg;

										mHandler.sendMessage(msg);
									}
								}
							});
				} else {
					mHandler.sendEmptyMessage(TWO_DIMENSION_CODE);
				}

			}
		});

		two_dimension_code = (ImageView) this.findViewById(ResourceUtil.getId(
				this, "two_dimension_code"));
		two_dimension_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pay_type != 102) {
					pay_type = 102;
					trade_number = "";
				}
				// 借记卡与微信二维码共用类型码，二维码每次都重新获取订单号
				trade_number = "";

				tip = new ProgressDialog(ZenviTraSDKPaymentActivity.this);
				tip.setCanceledOnTouchOutside(false);
				tip.setMessage("正在提交支付请求...");

				tip.show();

				if (trade_number.equals("")) {

					mGetOrderTask = GetOrderIDTask.newInstance();

					mGetOrderTask.doRequest_Ex(ZenviTraSDKPaymentActivity.this,
							"getoid", String.valueOf(pay_type),
							ConstValue.APP_KEY, cp_oid, product_id,
							product_name, notify_url, ConstValue.UID,
							ConstValue.TOKEN, cp_uid, cp_uname, cp_unick,
							cp_svrid, String.valueOf(amount), ext,
							ConstValue.SERVER_TIME,
							new GetOrderIDListenerEx() {

								@Override
								public void onGetOrderIDResult(String err_code,
										String err_msg, String oid,
										String wxPic) {
									Log.d(TAG, "err_code = " + err_code
											+ " err_msg = " + err_msg
											+ " oid = " + oid);

									if (tip != null) {
										tip.dismiss();
										tip = null;
									}

									if (err_code.equals("1")) {

										trade_number = oid;
										two_dimension_pic_data = wxPic;
										d.c("two_dimension_pic_data = "
												+ two_dimension_pic_data);

										mHandler.sendEmptyMessage(TWO_DIMENSION_CODE);
									} else {
										Message msg = new Message();
										msg.what = 4;
										msg.obj = err_msg;

										mHandler.sendMessage(msg);
									}
								}
							});
				} else {
					mHandler.sendEmptyMessage(TWO_DIMENSION_CODE);
				}

			}
		});

		weixin_pay = (ImageView) this.findViewById(ResourceUtil.getId(this,
				"weixin_pay"));
		// Hidden when DEV_TYPE is "Emulator" in any case; onCreate then sets visibility again when
		// IS_SHOW_WEIXINPAY is 0 or 1.
		if (ConstValue.DEV_TYPE != null) {
			if (ConstValue.DEV_TYPE.equalsIgnoreCase("Emulator")) {
				weixin_pay.setVisibility(View.GONE);
			}
		}
		
		weixin_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pay_type != 103) {
					pay_type = 103;
					trade_number = "";
				}

				tip = new ProgressDialog(ZenviTraSDKPaymentActivity.this);
				tip.setCanceledOnTouchOutside(false);
				tip.setMessage("正在提交支付请求...");

				tip.show();

				if (trade_number.equals("")) {

					mGetOrderTask = GetOrderIDTask.newInstance();

					// doRequest_WX returns the WeChat app parameters as JSON, kept in
					// two_dimension_pic_data for getWXapp.
					mGetOrderTask.doRequest_WX(ZenviTraSDKPaymentActivity.this,
							"getoid", String.valueOf(pay_type),
							ConstValue.APP_KEY, cp_oid, product_id,
							product_name, notify_url, ConstValue.UID,
							ConstValue.TOKEN, cp_uid, cp_uname, cp_unick,
							cp_svrid, String.valueOf(amount), ext,
							ConstValue.SERVER_TIME,
							new GetOrderIDListenerEx() {

								@Override
								public void onGetOrderIDResult(String err_code,
										String err_msg, String oid,
										String wxpay) {
									Log.d(TAG, "err_code = " + err_code
											+ " err_msg = " + err_msg
											+ " oid = " + oid);

									if (tip != null) {
										tip.dismiss();
										tip = null;
									}

									if (err_code.equals("1")) {
										trade_number = oid;
										two_dimension_pic_data = wxpay;
										d.c("two_dimension_pic_data = "
												+ two_dimension_pic_data);
										mHandler.sendEmptyMessage(WEIXIN_APP_SDKPAY);
									} else {
										Message msg = new Message();
										msg.what = 4;
										msg.obj = err_msg;

										mHandler.sendMessage(msg);
									}

								}
							});
				} else {
					mHandler.sendEmptyMessage(WEIXIN_APP_SDKPAY);
				}

			}
		});

	}

	/**
	 * Does nothing when no order string is stored; otherwise runs the blocking PayTask.payV2 call
	 * on a new thread and posts the result Map to alipay_mHandler as SDK_PAY_FLAG, keeping the UI
	 * thread free.
	 */
	final void getAliPayApp() {
		try {
			if (!TextUtils.isEmpty(wxpdata_alipay)) {
				// Copied into a final local so the worker thread uses this order string even if
				// the static field changes meanwhile.
				final String orderInfo = wxpdata_alipay;

				final Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(ZenviTraSDKPaymentActivity.this);
						// The true argument asks the Alipay SDK to show its own loading indicator.
						Map<String, String> result = alipay.payV2(orderInfo,
								true);
						Log.i("msp", result.toString());

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						alipay_mHandler.sendMessage(msg);
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Parses the QQ wallet parameters, registers the QQ API with the received appId, checks that
	 * mobile QQ is installed and supports pay, then sends a PayApi request; a missing key or a
	 * non-numeric timeStamp throws, and the catch only prints the trace.
	 */
	final void getQQapp() {
		try {
			if (!TextUtils.isEmpty(two_dimension_pic_data)) {

				JSONObject json = new JSONObject(two_dimension_pic_data);

				String appId = json.getString("appId");
				String nonce = json.getString("nonce");
				String timeStamp = json.getString("timeStamp");
				String tokenId = json.getString("tokenId");
				String pubAcc = json.getString("pubAcc");
				String pubAccHint = json.getString("pubAccHint");
				String bargainorId = json.getString("bargainorId");
				String sigType = json.getString("sigType");
				String sig = json.getString("sig");

				// Must be stored before registerQQAPP, which reads ConstValue.APP_ID_QQ to create
				// openApi.
				ConstValue.APP_ID_QQ =appId;

				registerQQAPP();

				d.c("getQQapp appid " + appId + " timeStamp: " + timeStamp
						+ " sign: " + sig);

				Boolean isInstall = openApi.isMobileQQInstalled();
				
				if (isInstall) {
					boolean isPaySupported = openApi.isMobileQQSupportApi("pay");
					if (!isPaySupported) {
						Toast.makeText(this,"您安装的手机QQ不支持支付功能,请升级版本", Toast.LENGTH_SHORT).show();
						return;
					}
					
					PayApi api = new PayApi();
					api.appId = appId;
					api.serialNumber = "1";
					// The scheme is "qwallet" followed by the appId, so appId 123 gives
					// "qwallet123".
					api.callbackScheme = "qwallet" + appId;
					api.tokenId = tokenId;
					api.pubAcc = pubAcc;
					api.pubAccHint = pubAccHint;
					api.nonce = nonce;
					api.timeStamp = Long.valueOf(timeStamp);
					api.bargainorId = bargainorId;
					api.sig = sig;
					api.sigType = sigType;
					
					// A failed checkParams stops with a toast instead of sending the request.
					if (!api.checkParams()) {
						Toast.makeText(this,"支付参数不完整", Toast.LENGTH_SHORT).show();
						return;
					}
					openApi.execApi(api);
				} else if (!isInstall) {
					Toast.makeText(this, "您没有安装手机QQ，请先安装!",Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Parses the WeChat app parameters, registers the API with the received appid, and sends a
	 * PayReq when WeChat is installed, otherwise shows a toast; JSON errors are caught and only
	 * printed.
	 */
	final void getWXapp() {
		try {
			if (!TextUtils.isEmpty(two_dimension_pic_data)) {

				JSONObject json = new JSONObject(two_dimension_pic_data);

				String appId = json.getString("appid");
				String partnerId = json.getString("partnerid");
				String prepayId = json.getString("prepayid");
				String nonceStr = json.getString("noncestr");
				String timeStamp = json.getString("timestamp");
				String packageval = json.getString("package");
				String sign = json.getString("sign");

				// Stored before registerWxAPP, which builds api from ConstValue.APP_ID; api stays
				// null until then.
				ConstValue.APP_ID =appId;

				registerWxAPP();

				d.c("getWXapp appid " + appId + " partnerid: " + partnerId
						+ " prepayid: " + prepayId + " nonceStr: " + nonceStr
						+ " timeStamp: " + timeStamp + " packageval: "
						+ packageval + " sign: " + sign);
				Boolean isInstall = api.isWXAppInstalled();
				d.c(" isInstall: " + isInstall);
				if (isInstall) {
					// The request fields are copied as received from the server reply, with no
					// signing done here.
					PayReq request = new PayReq();
					request.appId = appId;
					request.partnerId = partnerId;
					request.prepayId = prepayId;
					request.nonceStr = nonceStr;
					request.timeStamp = timeStamp;
					request.packageValue = packageval;
					request.sign = sign;
					api.sendReq(request);
				} else if (!isInstall) {
					Toast.makeText(this, "您没有安装微信，请先安装微信!",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 16进制字符串转换为字节数组
	 * 
	 * @param hexString
	 * @return
	 */
	final byte[] hexStringToBytes(String hexString) {
		// Two characters make one byte, high nibble first; upper-casing lets lower-case input
		// through, and an odd trailing character is ignored because length rounds down. For
		// example, "1aF0" gives the bytes 0x1A and 0xF0.
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}
	
	/**
	 * Recreates openApi for the current APP_ID_QQ on every QQ payment.
	 */
	private void registerQQAPP() {
		openApi = OpenApiFactory.getInstance(
				this, ConstValue.APP_ID_QQ);
		d.c("ConstValue.APP_ID_QQ: " + ConstValue.APP_ID_QQ);
	}

	/**
	 * Creates the WeChat API for ConstValue.APP_ID with signature checking on and registers the
	 * app with it.
	 */
	private void registerWxAPP() {
		api = WXAPIFactory.createWXAPI(this, ConstValue.APP_ID, true);

		api.registerApp(ConstValue.APP_ID);

		d.c("ConstValue.APP_ID: " + ConstValue.APP_ID);
		d.c("registerWxAPP: " + api.registerApp(ConstValue.APP_ID));
	}

	/**
	 * Polls the order status for oid every 2 s after a 5 s delay, and a second timer stops polling
	 * after 180 s. The first SUCCESS or PAYERROR reports 4 or 5, posts an ALL_TIPS message and
	 * cancels both timers; other statuses and failed queries let polling go on.
	 */
	final void startQuery(final String oid) {
		final Timer mAuthTimer = new Timer();
		final Timer mQueryTimer = new Timer();

		mQueryOrderTask = QuerySyncOrderTask.newInstance();

		TimerTask mQueryTask = new TimerTask() {

			@Override
			public void run() {
				if (mQueryOrderTask != null) {
					mQueryOrderTask.doRequest(ZenviTraSDKPaymentActivity.this,
							"query_sync_order", ConstValue.APP_KEY, oid,
							ConstValue.TOKEN, ConstValue.SERVER_TIME,
							new QueryOrderListener() {

								@Override
								public void onQueryOrderResult(String err_code,
										String err_msg, String result,
										String pay_type, String product_name) {
									d.c("query result err_code = " + err_code
											+ "   err_msg = " + err_msg
											+ "  result = " + result
											+ "payType = " + pay_type
											+ "  product_name = "
											+ product_name);

									// Any err_code other than "1" only waits for the next tick.
									if (err_code.equalsIgnoreCase("1")) {
										Two_Dimension_Pay_Result enum_result = Two_Dimension_Pay_Result
												.valueOf(result);
										d.c("enum_result = " + enum_result);

										Message msg = new Message();
										msg.what = ALL_TIPS;

										switch (enum_result) {
										case SUCCESS:
											ZenviTraSDKCommon.handler.sendEmptyMessage(4);

											// arg2 1000 tells the ALL_TIPS branch to dismiss the
											// QR popup.
											msg.obj = product_name + "购买成功";
											msg.arg2 = 1000;
											mHandler.sendMessage(msg);

											if (mQueryTimer != null) {
												mQueryTimer.cancel();
											}

											if (mAuthTimer != null) {
												mAuthTimer.cancel();
											}

											break;
										case PAYERROR:
											ZenviTraSDKCommon.handler.sendEmptyMessage(5);
											msg.obj = product_name + "购买失败";
											msg.arg2 = 1000;
											mHandler.sendMessage(msg);

											if (mQueryTimer != null) {
												mQueryTimer.cancel();
											}

											if (mAuthTimer != null) {
												mAuthTimer.cancel();
											}

											break;
										default:
											break;
										}
									} else {
										d.c("查询订单号信息失败!");
									}
								}
							});
				}
			}
		};

		// 超时后停止轮询订单状态
		TimerTask mAuthTask = new TimerTask() {

			@Override
			public void run() {
				if (mQueryTimer != null) {
					mQueryTimer.cancel();
				}
			}
		};

		// First query after 5000 ms, then every 2000 ms, at 5, 7, ... 179 s, so at most 88 queries
		// run before the 180000 ms cutoff.
		mQueryTimer.schedule(mQueryTask, 5000, 2000);

		// The cutoff task cancels mQueryTimer only.
		mAuthTimer.schedule(mAuthTask, 180000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "UnionPay Callback: requestCode = " + requestCode);
		if (null == data) {
			Log.d(TAG, "UnionPay Callback: data = null");
			return;
		}

		if (requestCode == 10) {
			// The extras and the string are used without null checks, so the result intent must
			// carry pay_result.
			String str = data.getExtras().getString("pay_result");
			boolean finish = false;
			Log.d(TAG, "UnionPay Callback: data = " + data);
			if (str.equalsIgnoreCase("success")) {
				finish = true;
			} else if (str.equalsIgnoreCase("fail")) {
				finish = false;
			} else if (str.equalsIgnoreCase("cancel")) {
				finish = false;
			}

			trade_number = "";
			
			if (finish) {
				ZenviTraSDKCommon.handler.sendEmptyMessage(4);
			} else {
				ZenviTraSDKCommon.handler.sendEmptyMessage(5);
			}

			this.finish();
		} else {
			trade_number = "";
			boolean finish = false;
			
			String respCode = data.getExtras().getString("respCode");

			String errorCode = data.getExtras().getString("errorCode");

			String respMsg = data.getExtras().getString("respMsg");

			// "01", "02", "03" and any unknown code all leave finish false and report 5.
			if (respCode.equals("00")) {
				finish = true;
			} else if ((respCode.equals("02")) || (respCode.equals("01"))) {
				finish = false;
			} else if (respCode.equals("03")) {
				finish = false;
			}
			
			if (finish) {
				ZenviTraSDKCommon.handler.sendEmptyMessage(4);
			} else {
				ZenviTraSDKCommon.handler.sendEmptyMessage(5);
			}

			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d.c("PaymentActivity onCreate");
		
		// Android requires window features to be requested before setContentView; the extras are
		// read before findControllers so the summary texts and order requests can use them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ConstValue.SCREEN_ORIENTATION);
		act = this;
		
		Intent myIntent = getIntent();
		Bundle myBundle = myIntent.getExtras();
		cp_oid = myBundle.getString("cp_oid");
		product_id = myBundle.getString("product_id");
		product_name = myBundle.getString("product_name");
		notify_url = myBundle.getString("notify_url");

		cp_uid = myBundle.getString("cp_uid");
		cp_uname = myBundle.getString("cp_uname");
		cp_unick = myBundle.getString("cp_unick");
		cp_svrid = myBundle.getString("cp_svrid");
		// A missing or non-numeric amount extra throws NumberFormatException here.
		amount = Integer.parseInt(myBundle.getString("amount"));
		ext = myBundle.getString("ext");
		
		// Orientation 0 selects the landscape layout and 1 the portrait one.
		if (ConstValue.SCREEN_ORIENTATION == 0) {
			setContentView(ResourceUtil.getLayoutId(this, "hysdk_payment_land_layout"));
		} else if (ConstValue.SCREEN_ORIENTATION == 1) {
			setContentView(ResourceUtil.getLayoutId(this, "hysdk_payment_port_layout"));
		}
		
		findControllers();
		
		// Values other than 0 and 1 keep whatever visibility findControllers set.
		if (ConstValue.IS_SHOW_WEIXINPAY == 0) {
			weixin_pay.setVisibility(View.GONE);
		} else if (1 == ConstValue.IS_SHOW_WEIXINPAY) {
			weixin_pay.setVisibility(View.VISIBLE);
		} else {
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports 5, then the default key handling runs, which normally finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ZenviTraSDKCommon.handler.sendEmptyMessage(5);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears the order id, reports 4 for true and 5 for false, and closes the activity.
	 */
	public void payResult(boolean result) {
		trade_number = "";
		
		if (result == true) {
			ZenviTraSDKCommon.handler.sendEmptyMessage(4);
		} else {
			ZenviTraSDKCommon.handler.sendEmptyMessage(5);
		}
		
		this.finish();
	}

	/**
	 * Click listener handed to SelectPicPopupWindow; its switch has only a default branch.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}

	};

}
