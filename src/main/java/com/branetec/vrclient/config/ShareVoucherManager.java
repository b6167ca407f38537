/*
 * Runs the voucher-claim flow and keeps its progress flags in preferences. Each start method binds
 * a context, empties voucherItems, records the flow in type, subType and fromShareFlow, and, when
 * the network is up, starts a GoodsClaimThread. VoucherHandler, created once with the singleton,
 * reads that same state to show the award dialog or toasts, so a start call must precede any
 * message it handles. The static flag getters and setters and the two reset methods work apart
 * from that flow, through PreferenceUtil.
 */
package com.branetec.vrclient.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.Voucher;

import java.util.ArrayList;

/**
 * All flows share one instance, so each start call overwrites the context, type, subType and flags
 * left by the previous one.
 */
public class ShareVoucherManager {
	public static boolean isShowing = false;
	public static String shareStatus = "1";
	VoucherCallback callback; // 分享送领券完成回调
	/**
	 * Emptied by bindContext at every start; showAwardDialog reads at most its first two entries.
	 */
	ArrayList<Voucher> voucherItems = new ArrayList<Voucher>(); // 注册、分享领取到的物品集合
	/** 注册用户状态标志 */
	private static final String registerVoucherKey = "vr_is_show_registervoucher"; // 是否显示注册送领券提示框
	/** 分享送领券用到的数据 */
	private static final String shareVoucherKey = "vr_is_show_sharevoucher"; // 是否显示分享送领券提示框
	private static final String firstShareSucKey = "vr_is_first_sharesuc"; // 是否已经分享过
	private static final String firstDoShareSucKey = "vr_is_first_dosharesuc"; // 是否已经进行过分享领券操作
	private static final String firstOpenPlayKey = "vr_is_first_openplay"; // 是否已经开始计算播放时长
	private static final String firstDoOpenPlayKey = "vr_is_first_doopenplay"; // 是否已经进行过播放时长领券操作
	private static final String firstShareByLoginKey = "vr_is_first_sharebylogin"; // 是否引导登陆获取分享券
	private static final String phoneShareVoucherKey = "phonesharevoucher"; // 已领取过分享卡的手机
	private static final int typeRegister = 1;
	private static final int typeShare = 2;
	private static final int typeRecv = 3;
	private static final int typeGive = 4;

	private static ShareVoucherManager instance;

	/**
	 * Package-private, like type, subType and fromShareFlow, so VoucherHandler can read them when
	 * it builds toasts.
	 */
	Context context;
	Handler handler;
	/**
	 * Only startShare (false) and startShareGive (true) set this; startShareRecv leaves the
	 * earlier value, which still picks the dialog button text, and the field starts out false.
	 */
	boolean fromShareFlow;
	String type; // 注册reg、分享share
	String subType; // recv领取recv、give赠送give
	String registerType = "reg"; // 注册领券
	String shareType = "share"; // 分享领券
	private String loginType = "login";
	String giveAction = "give"; // 分享给好友
	String recvAction = "recv"; // 从好友处领取
	static final String logTag = "com.branetec.vrclient.config.cg";

	/**
	 * The first call also creates the handler, which binds to the calling thread's Looper, so that
	 * call must come from a thread that has one, normally the main thread.
	 */
	public static ShareVoucherManager getInstance() {
		if (instance == null)
			instance = new ShareVoucherManager();
		return instance;
	}

	private ShareVoucherManager() {
		Logger.info(logTag, "creatHandler");
		// createHandler swallows any exception, in which case handler stays null.
		createHandler();
	}

	/**
	 * Called first by every start method, so the dialog and toasts use the newest context and no
	 * vouchers from a previous flow are shown.
	 */
	private void bindContext(Context context) {
		this.context = context;
		voucherItems.clear();
	}

	/**
	 * 分享送领券，第一次点击分享后，显示引导登陆时使用，若已领过引导登陆的送领券，传入手机号存进sp
	 * 
	 * @param selectPhone
	 *            已登陆领引导券的手机号
	 * @param pwd
	 *            领券状态：1
	 */
	public static void savePhoneByShareVoucher(Context context, String selectPhone, String pwd) {
		try {
			// Empty or null phones are ignored and any exception is swallowed, so the caller gets
			// no sign of failure.
			if (!TextUtils.isEmpty(selectPhone)) {
				Logger.info(logTag, "savePhoneByShareVoucher key : " + selectPhone);
				// Here phoneShareVoucherKey is the preferences file name, the phone is the key and
				// pwd the stored value; isPhoneByShareVoucher only tests that the key exists.
				PreferenceUtil.putValue(context, phoneShareVoucherKey, selectPhone, pwd);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 分享送领券，第一次点击分享后，显示引导登陆时使用，判断某个手机号是否已经领过引导登陆的送领券
	 * 
	 * @param selectPhone
	 *            手机号
	 */
	public static boolean isPhoneByShareVoucher(Context context, String selectPhone) {
		boolean flag = false;
		try {
			if (!TextUtils.isEmpty(selectPhone)) {
				// Mode 0 is Context.MODE_PRIVATE; the file is read directly by name rather than
				// through PreferenceUtil.
				SharedPreferences settings = context.getSharedPreferences(phoneShareVoucherKey, 0);
				if (settings.contains(selectPhone)) {

					flag = true;
					Logger.info(logTag, "isPhoneByShareVoucher  key: " + selectPhone);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * Each setter returns false whether or not the write succeeded, and write exceptions are
	 * swallowed.
	 */
	public static boolean setFirstShareSuc(Context context, boolean isShow) {
		try {
			PreferenceUtil.putBoolean2(context, firstShareSucKey, isShow);
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isFirstShareSuc(Context context) {
		try {
			// Unset reads true here and in isFirstOpenPlay, while the other five flags default to
			// false; an exception reads false.
			return PreferenceUtil.getBoolean2(context, firstShareSucKey, true);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean setFirstDoShareSuc(Context context, boolean isShow) {
		try {
			PreferenceUtil.putBoolean2(context, firstDoShareSucKey, isShow);
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isFirstDoShareSuc(Context context) {
		try {
			return PreferenceUtil.getBoolean2(context, firstDoShareSucKey, false);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean setFirstOpenPlay(Context context, boolean isShow) {
		try {
			PreferenceUtil.putBoolean2(context, firstOpenPlayKey, isShow);
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isFirstOpenPlay(Context context) {
		try {
			return PreferenceUtil.getBoolean2(context, firstOpenPlayKey, true);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean setFirstDoOpenPlay(Context context, boolean isShow) {
		try {
			PreferenceUtil.putBoolean2(context, firstDoOpenPlayKey, isShow);
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isFirstDoOpenPlay(Context context) {
		try {
			return PreferenceUtil.getBoolean2(context, firstDoOpenPlayKey, false);
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean setFirstShareByLogin(Context context, boolean isShow) {
		try {
			PreferenceUtil.putBoolean2(context, firstShareByLoginKey, isShow);
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isFirstShareByLogin(Context context) {
		try {
			return PreferenceUtil.getBoolean2(context, firstShareByLoginKey, false);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean setShowShareVoucher(Context context, boolean isShow) {
		try {
			PreferenceUtil.putBoolean2(context, shareVoucherKey, isShow);
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isShowShareVoucher(Context context) {
		try {
			return PreferenceUtil.getBoolean2(context, shareVoucherKey, false);
		} catch (Exception e) {
		}
		return false;
	}
	
	public static boolean setShowRegisterVoucher(Context context, boolean isShow) {
		try {
			PreferenceUtil.putBoolean2(context, registerVoucherKey, isShow);
		} catch (Exception e) {
		}
		return false;
	}
	
	public static boolean isShowRegisterVoucher(Context context) {
		try {
			return PreferenceUtil.getBoolean2(context, registerVoucherKey, false);
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 重置分享送券Sp值
	 */
	public static void resetShareState(Context context) {
		// Unlike resetOpenState, this sets FirstShareSuc and FirstOpenPlay to false even though
		// their unset default is true, and turns both show flags on.
		try {
			setFirstShareSuc(context, false);
			setFirstDoShareSuc(context, false);
			setFirstOpenPlay(context, false);
			setFirstDoOpenPlay(context, false);
			setFirstShareByLogin(context, false);
			setShowShareVoucher(context, true);
			setShowRegisterVoucher(context, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void resetOpenState(Context context) {
		// Writes each of the seven flags to the value its getter returns for an unset key, so
		// afterwards every getter reads as if nothing had been stored.
		try {
			setFirstShareSuc(context, true);
			setFirstDoShareSuc(context, false);
			setFirstOpenPlay(context, true);
			setFirstDoOpenPlay(context, false);
			setFirstShareByLogin(context, false);
			setShowShareVoucher(context, false);
			setShowRegisterVoucher(context, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createHandler() {
		try {
			handler = new VoucherHandler(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the handler's thread when VoucherHandler gets message 1. It fills two voucher slots
	 * from voucherItems and shows a modal dialog; any exception before dlg.show(), such as a
	 * non-numeric expireTime, is printed and no dialog appears.
	 */
	final void showAwardDialog() {
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dlg_voucher_award_layout, null);
			View itemView1 = layout.findViewById(R.id.item1);
			TextView priceUnit1 = (TextView) itemView1.findViewById(R.id.voucher_item_priceunite);
			TextView price1 = (TextView) itemView1.findViewById(R.id.voucher_item_price);
			TextView priceDes1 = (TextView) itemView1.findViewById(R.id.voucher_item_pricedes);
			TextView name1 = (TextView) itemView1.findViewById(R.id.voucher_item_name);
			TextView time1 = (TextView) itemView1.findViewById(R.id.voucher_time);

			View itemView2 = layout.findViewById(R.id.item2);
			TextView priceUnit2 = (TextView) itemView2.findViewById(R.id.voucher_item_priceunite);
			TextView price2 = (TextView) itemView2.findViewById(R.id.voucher_item_price);
			TextView priceDes2 = (TextView) itemView2.findViewById(R.id.voucher_item_pricedes);
			TextView name2 = (TextView) itemView2.findViewById(R.id.voucher_item_name);
			TextView time2 = (TextView) itemView2.findViewById(R.id.voucher_time);

			TextView button = (TextView) layout.findViewById(R.id.button);
			ImageView closeButton = (ImageView) layout.findViewById(R.id.imageView2);
			// Register flows get voucher_txt9, startShare gets voucher_txt11 and startShareGive
			// voucher_txt10; startShareRecv gets one of the latter two by whatever fromShareFlow
			// was left, voucher_txt11 if no share flow has run yet.
			if (type.equals(registerType)) {// 注册获取物品列表行为
				Logger.info(logTag, "注册获取物品列表行为");
				button.setText(context.getString(R.string.voucher_txt9));
			} else if (type.equals(shareType) && !fromShareFlow) {
				button.setText(context.getString(R.string.voucher_txt11));
			} else if (type.equals(shareType) && fromShareFlow) {
				button.setText(context.getString(R.string.voucher_txt10));
			}

			// With an empty list both slots keep their layout contents; with one item the second
			// slot is hidden.
			if (voucherItems.size() > 0) {
				// When the value range is not a single value, the unit label is hidden
				// and the price drops to 13sp (unit 2 is COMPLEX_UNIT_SP).
				if (!voucherItems.get(0).conditionMin.equals(voucherItems.get(0).conditionMax)) {
					Logger.info(logTag, "不是纯数字");
					priceUnit1.setVisibility(View.GONE);
					price1.setTextSize(2, 13);
				}
				price1.setText(voucherItems.get(0).content);
				priceDes1.setText(voucherItems.get(0).condition);
				name1.setText(voucherItems.get(0).name);
				// Appending "000" multiplies the value by 1000 in text form before formatDate, so
				// 1500000000 becomes 1500000000000; a non-numeric value makes parseLong throw and
				// aborts the dialog.
				time1.setText(context.getString(R.string.voucher_txt14)
						+ NetUtils.formatDate(Long.parseLong(voucherItems.get(0).expireTime + "000")));
				if (voucherItems.size() > 1) {
					if (!voucherItems.get(1).conditionMin.equals(voucherItems.get(1).conditionMax)) {
						priceUnit2.setVisibility(View.GONE);
						price2.setTextSize(2, 13);
					}
					price2.setText(voucherItems.get(1).content);
					priceDes2.setText(voucherItems.get(1).condition);
					name2.setText(voucherItems.get(1).name);
					time2.setText(context.getString(R.string.voucher_txt14)
							+ NetUtils.formatDate(Long.parseLong(voucherItems.get(1).expireTime + "000")));
				} else {
					itemView2.setVisibility(View.GONE);
				}
			}
			AlertDialog dlg = new AlertDialog.Builder(context).create();
			// Back presses and outside touches cannot close the dialog, so the close icon and the
			// button below are its only exits.
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();
			Window win = dlg.getWindow();
			win.setAttributes(win.getAttributes());
			win.setGravity(Gravity.CENTER);
			// The layout is set after show() because AlertDialog installs its own content when
			// first shown, which would otherwise replace it.
			win.setContentView(layout);

			closeButton.setOnClickListener(new DismissClickListener2(this, dlg));
			button.setOnClickListener(new ClaimClickListener(this, dlg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册用户领券
	 */
	public void startRegister(Context context) {
		// Leaves callback and fromShareFlow as an earlier flow set them; the register button text
		// does not depend on them.
		bindContext(context);
		type = registerType;
		subType = giveAction;
		requestVoucher(type, subType);
	}

	/**
	 * 分享领券
	 */
	public void startShare(Context context, VoucherCallback callback) {
		bindContext(context);
		// Only this method stores a callback; the other start methods keep whatever was stored
		// before.
		this.callback = callback;
		type = shareType;
		subType = giveAction;
		fromShareFlow = false;
		requestVoucher(type, subType);
	}

	/**
	 * 赠送领券
	 */
	public void startShareGive(Context context) {
		bindContext(context);
		type = shareType;
		subType = giveAction;
		// True selects voucher_txt10 in the dialog and lets VoucherHandler show voucher_txt15 for
		// a message 2 without text.
		fromShareFlow = true;
		requestVoucher(type, subType);
	}

	/**
	 * 领取领券
	 */
	public void startShareRecv(Context context) {
		bindContext(context);
		type = shareType;
		// Recv flows get the voucher_txt15 toast on a message 2 without text, whatever
		// fromShareFlow holds.
		subType = recvAction;
		requestVoucher(type, subType);
	}

	/**
	 * 有网络时在后台线程请求领券数据
	 */
	private void requestVoucher(String type, String action) {
		try {
			// Without a network the method returns with no thread started, so this flow produces
			// no dialog or toast.
			if (!NetUtils.isNetworkAvailable(context))
				return;
			// GoodsClaimThread takes action before type, the reverse of this method's parameters.
			Thread thread = new GoodsClaimThread(this, action, type);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface VoucherCallback {
		void onComplete();
	}
}
