/*
 * Holds plugin-wide settings in static fields that other classes read directly. init stores the
 * application context, copies each named constant from PluginTools.getConstant into its field, and
 * records spacing and screen size in ScreenMetrics. init must run before any code compares against
 * these strings, such as the result codes used when payment screens finish; until then every
 * String field is null. initScreenSize refreshes only the screen dimensions and can be called
 * again later, as NotifyActivity does. logoOffsets is filled once, when the class loads.
 */
package com.bramelio.plugin.conf;

import android.content.Context;

import com.bramelio.plugin.utils.PluginTools;

import java.util.HashMap;

public class PluginConfig {

	/**
	 * Set only by init, so getApplicationContext returns null until init has run; the context
	 * stays held here until init is called again.
	 */
	static Context appContext = null;
	public static String payCardInfo;
	/**
	 * tradeSuccessResult, tradeFailResult and tradeDelayResult are compared with the trade status
	 * on the notify screen to choose which CALL_MERCHANT_TRADE code to return.
	 */
	public static String tradeSuccessResult;
	public static String tradeFailResult;
	/**
	 * The four CALL_MERCHANT_TRADE values become the respCode handed back to the calling activity;
	 * only FAIL and UNKNOWN also carry errorCode and respMsg.
	 */
	public static String CALL_MERCHANT_TRADE_CANCEL;
	public static String CALL_MERCHANT_TRADE_FAIL;
	public static String CALL_MERCHANT_TRADE_SUCCESS;
	public static String CALL_MERCHANT_TRADE_UNKNOWN;
	public static String tradeDelayResult;
	public static String serverHandleSuccess;
	public static String phoneDeviceType;
	public static String titleLogo;
	public static String cardSelectHelpViewColor;
	public static String pluginSecretKey;

	public static String prepayInitFunCode;
	public static String prepayCardsMsgDivision;
	public static String prepayCardCode;
	public static String prepayCardName;
	public static String prepayCardNoRule;
	public static String prepayCardPwdRule;
	public static String prepayCardFaceAmt;
	public static String prepayCardNoLenKey;
	public static String prepayCardNoLetterKey;
	public static String prepayCardNoDigitKey;

	public static String reservedValue;
	public static String upmpAgentType;
	public static String upmpAgentMode;
	public static String alipayAgentType;
	public static String prepayAgentType;
	public static String rechargeAgentType;
	public static String wechatAgentType;
	public static String wechatPluginAgentType;
	public static String baiduAgentType;

	public static String qqPayAgentType;
	public static String devPlatTradeServerUrl;
	public static String devPlatTradeServerUrlTest;
	public static String initPluginFunCode;
	public static String getPayVouchFunCode;

	public static String vouchFunCode;

	/**
	 * Raw HashMap keyed by image file name with fixed integer values, filled by the static block
	 * below.
	 */
	public static HashMap logoOffsets = new HashMap<String, Integer>();

	static {
		logoOffsets.put("wechat_logo.png", 0);
		logoOffsets.put("upmp_logo.png", 3096);
		logoOffsets.put("recharg_logo.png", 10505);
		logoOffsets.put("qq_logo.png", 11517);
		logoOffsets.put("ok.png", 14488);
		logoOffsets.put("logo.png", 16768);
		logoOffsets.put("error.png", 26188);
		logoOffsets.put("dotpay_logo.png", 28751);
		logoOffsets.put("baidu_logo.png", 30444);
		logoOffsets.put("back.png", 35269);
		logoOffsets.put("alipay_logo.png", 35611);

	}

	public static int logoStartIndex = 0;
	public static int logoPadding = 6;

	/**
	 * Copies index 0 of PluginTools.getScreenSize as width and index 1 as height into
	 * ScreenMetrics, without touching any other field; init ends with the same steps.
	 */
	public static void initScreenSize(Context context) {
		int[] screenWH = PluginTools.getScreenSize(context);
		ScreenMetrics.screenWidth = screenWH[0];
		ScreenMetrics.screenHeight = screenWH[1];

	}

	public static Context getApplicationContext() {
		return appContext;
	}

	@SuppressWarnings("static-access")
	public static void init(Context context) {

		// Kept for getApplicationContext.
		PluginConfig.appContext = context;

		// Each field is looked up by a fixed key, and whatever getConstant returns, including
		// null, is stored unchanged.
		upmpAgentType = PluginTools.getConstant("UPMP_AGENT_TYPE");
		upmpAgentMode = PluginTools.getConstant("UPMP_AGENT_MODE");

		alipayAgentType = PluginTools.getConstant("ALIPAY_AGENT_TYPE");

		prepayAgentType = PluginTools.getConstant("PREPAY_AGENT_TYPE");

		rechargeAgentType = PluginTools.getConstant("RECHARGE_AGENT_TYPE");

		wechatAgentType = PluginTools.getConstant("WECHAT_AGENT_TYPE");

		wechatPluginAgentType = PluginTools
				.getConstant("WECHATPLUGIN_AGENT_TYPE");

		baiduAgentType = PluginTools.getConstant("BAIDU_AGENT_TYPE");

		qqPayAgentType = PluginTools.getConstant("QQPAY_AGENT_TYPE");

		devPlatTradeServerUrl = PluginTools
				.getConstant("DEV_PLAT_TRADE_SERVER_URL");

		devPlatTradeServerUrlTest = PluginTools
				.getConstant("DEV_PLAT_TRADE_SERVER_URL_TEST");

		devPlatTradeServerUrlTest = PluginTools
				.getConstant("DEV_PLAT_TRADE_SERVER_URL_TEST");

		initPluginFunCode = PluginTools.getConstant("INIT_PLUGIN_FUN_CODE");

		getPayVouchFunCode = PluginTools
				.getConstant("GET_PAY_VOUCH_FUN_CODE");

		payCardInfo = PluginTools.getConstant("PAY_CARD_INFO");

		tradeSuccessResult = PluginTools
				.getConstant("PLUGIN_TRADE_SUCCESS_RESULT");

		tradeFailResult = PluginTools.getConstant("PLUGIN_TRADE_FAIL_RESULT");
		tradeDelayResult = PluginTools
				.getConstant("PLUGIN_TRADE_DELAY_RESULT");

		serverHandleSuccess = PluginTools.getConstant("SERVER_HANDLE_SUCCESS");
		phoneDeviceType = PluginTools.getConstant("PHONE_DEVICE_TYPE");
		CALL_MERCHANT_TRADE_SUCCESS = PluginTools
				.getConstant("CALL_MERCHANT_TRADE_SUCCESS");
		CALL_MERCHANT_TRADE_CANCEL = PluginTools
				.getConstant("CALL_MERCHANT_TRADE_CANCEL");
		CALL_MERCHANT_TRADE_FAIL = PluginTools
				.getConstant("CALL_MERCHANT_TRADE_FAIL");
		CALL_MERCHANT_TRADE_UNKNOWN = PluginTools
				.getConstant("CALL_MERCHANT_TRADE_UNKNOWN");

		titleLogo = PluginTools.getConstant("TITLE_LOGO");

		cardSelectHelpViewColor = PluginTools
				.getConstant("CARDSELECT_HELP_VIEW_COLOR");

		pluginSecretKey = PluginTools.getConstant("PLUGIN_SECRET_KEY");

		prepayInitFunCode = PluginTools
				.getConstant("PREPAY_INIT_PLUGIN_FUN_CODE");

		prepayCardsMsgDivision = PluginTools
				.getConstant("PREPAY_PLUGIN_INI_CARDS_MSG_DIVISION");

		prepayCardCode = PluginTools
				.getConstant("PREPAY_INIT_PLUGIN_CARD_CODE");

		prepayCardName = PluginTools
				.getConstant("PREPAY_INIT_PLUGIN_CARD_NAME");

		prepayCardNoRule = PluginTools
				.getConstant("PREPAY_INIT_PLUGIN_CARD_NO_RULE");

		prepayCardPwdRule = PluginTools
				.getConstant("PREPAY_INIT_PLUGIN_CARD_PWD_RULE");

		prepayCardFaceAmt = PluginTools
				.getConstant("PREPAY_INIT_PLUGIN_CARD_FACE_AMT");

		prepayCardNoLenKey = PluginTools
				.getConstant("PREPAY_INIT_PLUGIN_CARD_NO_LEN_KEY");

		prepayCardNoLetterKey = PluginTools
				.getConstant("PREPAY_INIT_PLUGIN_CARD_NO_LETTER_KEY");

		prepayCardNoDigitKey = PluginTools
				.getConstant("PREPAY_INIT_PLUGIN_CARD_NO_DIGIT_KEY");

		// Copies the string as it is at this point, so a later reassignment of either field does
		// not change the other.
		vouchFunCode = getPayVouchFunCode;

		// 5 dp converted to pixels, so the spacing scales with screen density.
		ScreenMetrics.defaultSpacing = PluginTools.dip2px(5.0F);

		int[] screenWH = PluginTools.getScreenSize(context);
		ScreenMetrics.screenWidth = screenWH[0];
		ScreenMetrics.screenHeight = screenWH[1];

	}

}
