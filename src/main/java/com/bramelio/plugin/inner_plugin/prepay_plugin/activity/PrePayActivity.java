/*
 * Card prepay screen. It reads the order map from the launching intent, builds the payment
 * parameter string and parses the supported card list. It then lays out an order summary,
 * card-type and face-value buttons, card number and password fields, and a confirm button.
 * Selections live in cardIndex and amountIndex, which the listeners read together with the edit
 * fields. The back key and a returned child activity both end the screen through finishWithResult,
 * which sends result code 1 with a respCode extra.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.conf.StyleConfig;
import com.bramelio.plugin.conf.ThemeColors;
import com.bramelio.plugin.core.DevPlatTradeClient;
import com.bramelio.plugin.ui.layout.PayLayoutBuilder;
import com.bramelio.plugin.ui.model.item.InfoItem;
import com.bramelio.plugin.ui.popup.OptionListAdapter;
import com.bramelio.plugin.ui.popup.OptionPopup;
import com.bramelio.plugin.utils.BackgroundUtils;
import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({"all"})
public class PrePayActivity extends Activity {

    // Read for appId, order numbers, merchant name, order name and amount.
    HashMap orderData = null;            //商户传来的交易数据
    // One HashMap per card type from parseCardInfo. Its order fixes cardIndex and the row order of
    // the face-value table.
    ArrayList cardList = null;                        //商户支持的卡类型信息
    ProgressDialog loading = null;        //向服务器提交数据时显示的等待画面
    // Built once in onCreate and passed as the first argument to PayTask2.
    String payParams = null;        //支付参数
    // Adapter over the face values of card type cardIndex, wired to AmountSelectListener and shown
    // by cardTypePopup.
    OptionListAdapter cardTypeAdapter = null;
    OptionPopup cardTypePopup = null;
    Button cardTypeButton = null;
    Button amountButton = null;
    int cardIndex = 0;            //用户所选的卡类型在商户支持的卡类型信息列表中的索引值
    int amountIndex = 0;        //用户所选的卡面额在此卡类型支持的面额信息列表中的索引值
    int bankIndex = 0;
    int periodIndex = 0;
    int stageIndex = 0;
    int channelIndex = 0;
    // Theme-colour border on white fill. highlightBackground is its inverse, white border on theme
    // fill, and is what ButtonTouchHighlighter applies on touch.
    GradientDrawable normalBackground = null;
    GradientDrawable highlightBackground = null;
    EditText cardNumberEdit = null;
    EditText cardPasswordEdit = null;
    private LinearLayout cardTypeRow = null;
    // Popup over the card-type names, built in onCreate with CardTypeSelectListener and
    // CardTypeDismissListener.
    OptionPopup amountPopup = null;

    // Turns each card's comma-separated face-amount string into a list, keeping card order; e.g.
    // "10,30,50" becomes ["10","30","50"] and an empty string becomes one empty entry. A missing
    // value throws NullPointerException at split.
    private static ArrayList splitFields(ArrayList list) {
        ArrayList result = new ArrayList();
        for (Object obj : list) {
            HashMap item = (HashMap) obj;
            ArrayList parts = new ArrayList();
            String[] values = ((String) item.get(PluginConfig.prepayCardFaceAmt))
                    .split(",");
            for (String v : values)
                parts.add(v);
            result.add(parts);
        }
        return result;
    }

    // Builds a result intent from respCode. Only for fail or unknown are errorCode and respMsg
    // added, so error text passed with success or cancel is dropped. It then sets the result and
    // finishes. respCode must be non-null, since equals is called on it.
    final void finishWithResult(String respCode, String errCode, String errMsg) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("respCode", respCode);
        if (respCode.equals(PluginConfig.CALL_MERCHANT_TRADE_FAIL)
                || respCode.equals(PluginConfig.CALL_MERCHANT_TRADE_UNKNOWN)) {
            bundle.putString("errorCode", errCode);
            bundle.putString("respMsg", errMsg);
        }
        intent.putExtras(bundle);
        // The result code is 1, which equals Activity.RESULT_FIRST_USER, not RESULT_OK, so the
        // caller has to test for 1.
        this.setResult(1, intent);
        finish();
    }

    // Parses each card's number rule of the form length#flag#flag; e.g. "16#1#0" gives length 16,
    // flag key 1 and digit key 0, and any nonzero flag becomes 1. Rules with fewer than three
    // parts add no entry, so result positions can differ from cardList. A non-integer part throws
    // NumberFormatException.
    private static ArrayList parseCardNoRules(ArrayList list) {
        ArrayList result = new ArrayList();
        for (Object obj : list) {
            HashMap item = (HashMap) obj;
            HashMap map = new HashMap();
            String[] parts = ((String) item.get(PluginConfig.prepayCardNoRule)).split("#");
            if (parts.length >= 3) {
                int len = Integer.valueOf(parts[0]).intValue();
                int isFixed = Integer.valueOf(parts[1]).intValue();
                int isNumeric = Integer.valueOf(parts[2]).intValue();
                map.put(PluginConfig.prepayCardNoLenKey, len);
                map.put(PluginConfig.prepayCardNoFlagKey, isFixed != 0 ? 1 : 0);
                map.put(PluginConfig.prepayCardNoDigitKey, isNumeric != 0 ? 1 : 0);
                result.add(map);
            }
        }
        return result;
    }

    // Same parsing, skipping and output keys as parseCardNoRules; only a local name differs.
    private static ArrayList collectCardNoRules(ArrayList list) {
        ArrayList result = new ArrayList();
        for (Object obj : list) {
            HashMap item = (HashMap) obj;
            HashMap map = new HashMap();
            String[] parts = ((String) item.get(PluginConfig.prepayCardNoRule)).split("#");
            if (parts.length >= 3) {
                int len = Integer.valueOf(parts[0]).intValue();
                int isFixed = Integer.valueOf(parts[1]).intValue();
                int isLetter = Integer.valueOf(parts[2]).intValue();
                map.put(PluginConfig.prepayCardNoLenKey, len);
                map.put(PluginConfig.prepayCardNoFlagKey, isFixed != 0 ? 1 : 0);
                map.put(PluginConfig.prepayCardNoDigitKey, isLetter != 0 ? 1 : 0);
                result.add(map);
            }
        }
        return result;
    }

    // Collects each card's display name in cardList order. These become the options of amountPopup
    // in onCreate.
    private static ArrayList extractMessages(ArrayList list) {
        ArrayList result = new ArrayList(list.size());
        for (Object obj : list) {
            HashMap item = (HashMap) obj;
            result.add((String) item.get(PluginConfig.prepayCardName));
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String respCode;
        String errCode;
        String errMsg;
        if (data == null) {
            respCode = PluginConfig.CALL_MERCHANT_TRADE_FAIL;
            errCode = "PE002";
            errMsg = "网络通讯超时";
        } else {
            Bundle bundle = data.getExtras();
            respCode = bundle.getString("respCode");
            errCode = bundle.getString("errorCode");
            errMsg = bundle.getString("respMsg");
        }
        finishWithResult(respCode, errCode, errMsg);
    }

    @SuppressWarnings({"all"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // The launching intent must carry PREPAY_DATA as a serializable HashMap; every later step
        // reads from it.
        orderData = (HashMap) intent.getSerializableExtra("PREPAY_DATA");
        // Values are joined as they are, e.g. appId A1 and type 2 give
        // "...&appId=A1&...&payChannelType=2". A missing key appears as the text null.
        payParams = "funcode=" + PluginConfig.vouchFunCode + "&appId="
                + (String) orderData.get("appId") + "&nowPayOrderNo="
                + (String) orderData.get("nowPayOrderNo") + "&orderSysReserveSign="
                + (String) orderData.get("orderSysReserveSign") + "&payChannelType="
                + (String) orderData.get("payChannelType");
        // Card types come from the dotCardInfo string.
        cardList = DevPlatTradeClient.parseCardInfo((String) orderData.get("dotCardInfo"));
        ArrayList list = null;
        {
            // Builds the four label/value rows of the order summary handed to PayLayoutBuilder.
            HashMap source = orderData;
            list = new ArrayList();
            String merchantName = (String) source.get("mhtName");
            String orderNo = (String) source.get("mhtOrderNo");
            String orderName = (String) source.get("mhtOrderName");
            // The amount is an integer count of hundredths. "1050" gives 10.5 and "100" gives 1.0,
            // because String.valueOf(double) keeps at least one decimal and drops trailing zeros.
            // A non-integer throws NumberFormatException.
            int amt = Integer.valueOf((String) source.get("mhtOrderAmt"))
                    .intValue();
            double d = amt;
            d = d / 100.0d;
            String amountText = String.valueOf(d);
            list.add(new InfoItem("商户名称 ", merchantName));
            list.add(new InfoItem("订单编号", orderNo));
            list.add(new InfoItem("订单名称 ", orderName));
            list.add(new InfoItem("付款金额 ", amountText));
        }
        // Both calls parse every card rule, so a malformed rule throws here, before any view is
        // built.
        collectCardNoRules(cardList);
        parseCardNoRules(cardList);
        ArrayList cardTypeList = extractMessages(cardList);
        // Row i holds the face values of card type i. Row 0 seeds the face-value adapter below, so
        // cardList must not be empty.
        ArrayList cardFaceValueList = splitFields(cardList);
        normalBackground = PluginTools.createBorderDrawable(2, ThemeColors.themeColor);
        normalBackground.setColor(ThemeColors.white);
        highlightBackground = PluginTools.createBorderDrawable(2, ThemeColors.white);
        highlightBackground.setColor(ThemeColors.themeColor);
        PluginConfig.initScreenSize(getApplicationContext());
        // The builder supplies the root view that becomes the content and the inner linear layout
        // to which every row below is appended in order.
        PayLayoutBuilder builder = new PayLayoutBuilder(this, list);
        RelativeLayout relativeLayout = builder.getRootLayout();
        LinearLayout linearLayout = builder.getContentLayout();
        setContentView(relativeLayout);
        // Pairing to keep straight: amountPopup lists card types with the card-type listeners,
        // while cardTypePopup lists face values with the amount listeners.
        OptionListAdapter typeListAdapter = new OptionListAdapter(this, cardTypeList,
                new CardTypeSelectListener(this, (byte) 0));
        amountPopup = new OptionPopup(
                typeListAdapter);
        amountPopup
                .setOnDismissListener(new CardTypeDismissListener(this, (byte) 0));
        // Starts with the face values of card type 0, matching the initial cardIndex.
        cardTypeAdapter = new OptionListAdapter(this,
                (ArrayList) cardFaceValueList.get(cardIndex),
                new AmountSelectListener(this, (byte) 0));
        cardTypePopup = new OptionPopup(cardTypeAdapter);
        cardTypePopup.setOnDismissListener(new AmountDismissListener(
                this, (byte) 0));

        //创建主要按钮选择部分
        // 卡类型和支付金额所在行
        LinearLayout tableRow = new LinearLayout(this);
        // Weight sum 2, with each column at width 0 and weight 1, splits the row evenly between
        // the card-type and amount buttons.
        tableRow.setGravity(Gravity.CENTER);
        tableRow.setOrientation(LinearLayout.HORIZONTAL);
        tableRow.setWeightSum(2);
        tableRow.setBackgroundColor(ThemeColors.white);
        LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayout.topMargin = PluginTools.dpToPx(5);
        // 卡类型按钮
        cardTypeRow = new LinearLayout(this);
        // amountColumn first aliases cardTypeRow to style the left column, then is reassigned to a
        // new layout for the right column. The two addView calls on tableRow rely on that order.
        LinearLayout amountColumn = cardTypeRow;
        amountColumn.setGravity(Gravity.LEFT);
        amountColumn.setOrientation(LinearLayout.HORIZONTAL);
        amountColumn.setBackgroundColor(ThemeColors.white);
        LinearLayout.LayoutParams linearLayoutParams_cardtype = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        cardTypeButton = new Button(this);
        cardTypeButton.setId(58);
        cardTypeButton.setText("选择卡类型");
        Button textBuy = cardTypeButton;
        textBuy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textBuy.setTextColor(ThemeColors.themeColor);
        BackgroundUtils.setBackground(cardTypeButton,
                PluginTools.createBorderDrawable(2, ThemeColors.themeColor));
        // Both option buttons get the touch highlight; the confirm button does not.
        textBuy.setOnTouchListener(new ButtonTouchHighlighter(this, (byte) 0));
        LinearLayout.LayoutParams layoutBuy = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutBuy.leftMargin = PluginTools.dpToPx(24);
        textBuy.setOnClickListener(new CardTypeClickListener(
                this, builder));
        amountColumn.addView(textBuy, layoutBuy);
        // 面额按钮
        amountColumn = new LinearLayout(this);
        amountColumn.setGravity(Gravity.RIGHT);
        amountColumn.setOrientation(LinearLayout.HORIZONTAL);
        amountColumn.setBackgroundColor(ThemeColors.white);
        LinearLayout.LayoutParams linearLayoutParams_amount = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        amountButton = new Button(this);
        amountButton.setText("选择卡金额");
        Button textDividend = amountButton;
        textDividend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textDividend.setTextColor(ThemeColors.themeColor);

        BackgroundUtils.setBackground(amountButton, PluginTools.createBorderDrawable(2, ThemeColors.themeColor));
        textDividend.setOnTouchListener(new ButtonTouchHighlighter(this, (byte) 0));
        LinearLayout.LayoutParams linearLayoutParams_amt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams_amt.rightMargin = PluginTools.dpToPx(24);
        // Receives the whole face-value table and the builder, not just the current row.
        textDividend.setOnClickListener(new AmountClickListener(this,
                cardFaceValueList, builder));
        amountColumn.addView(textDividend, linearLayoutParams_amt);
        //按钮所在行添加控件
        tableRow.addView(cardTypeRow, linearLayoutParams_cardtype);
        tableRow.addView(amountColumn, linearLayoutParams_amount);
        linearLayout.addView(tableRow, rowLayout);
        // 创建卡号
        EditText cardNoInputText = new EditText(this);
        // Kept as a field so PayConfirmClickListener can read the typed card number.
        cardNumberEdit = cardNoInputText;
        cardNoInputText.setTextColor(ThemeColors.black);
        cardNoInputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        cardNoInputText.setHint("请输入卡号");
        cardNoInputText.setSingleLine(true);
        cardNoInputText.setGravity(Gravity.LEFT);
        BackgroundUtils.setBackground(cardNoInputText, StyleConfig.inputBackground);
        LinearLayout.LayoutParams linearLayoutParams_inputCardno = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams_inputCardno.topMargin = PluginTools.dpToPx(20);
        linearLayoutParams_inputCardno.leftMargin = PluginTools.dpToPx(24);
        linearLayoutParams_inputCardno.rightMargin = PluginTools.dpToPx(24);
        cardPasswordEdit = new EditText(this);
        cardPasswordEdit.setTextColor(ThemeColors.black);
        cardPasswordEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        cardPasswordEdit.setHint("请输入卡密");
        cardPasswordEdit.setSingleLine(true);
        cardPasswordEdit.setGravity(Gravity.LEFT);
        // The password variation masks the typed card password. It takes effect only when combined
        // with TYPE_CLASS_TEXT.
        cardPasswordEdit
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        BackgroundUtils.setBackground(cardPasswordEdit, StyleConfig.inputBackground);
        LinearLayout.LayoutParams linearLayoutParams_inputCardpwd = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams_inputCardpwd.topMargin = PluginTools.dpToPx(20);
        linearLayoutParams_inputCardpwd.leftMargin = PluginTools.dpToPx(24);
        linearLayoutParams_inputCardpwd.rightMargin = PluginTools.dpToPx(24);
        //添加最后空白行
        TextView emptyView = new TextView(this);
        // White spacer that separates the password field from the confirm button.
        emptyView.setBackgroundColor(ThemeColors.white);
        LinearLayout.LayoutParams linearLayoutParams_blank = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams_blank.topMargin = PluginTools.dpToPx(5);
        //添加卡号卡密空白行布局
        linearLayout.addView(cardNoInputText, linearLayoutParams_inputCardno);
        linearLayout.addView(cardPasswordEdit, linearLayoutParams_inputCardpwd);
        linearLayout.addView(emptyView, linearLayoutParams_blank);
        //创建确认支付按钮
        Button payButton = new Button(this);
        payButton.setText("确认支付");
        payButton.setTextColor(ThemeColors.themeColor);
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
        BackgroundUtils.setBackground(payButton,
                PluginTools.createBorderDrawable(2, ThemeColors.themeColor));
        LinearLayout.LayoutParams linearLayoutParams_confirm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 30dp side margins and 10dp above and below.
        linearLayoutParams_confirm.setMargins(PluginTools.dpToPx(30),
                PluginTools.dpToPx(10), PluginTools.dpToPx(30),
                PluginTools.dpToPx(10));
        // The confirm button is last in the content. Its listener receives the face-value table to
        // look up the value at cardIndex and amountIndex.
        linearLayout.addView(payButton, linearLayoutParams_confirm);
        //设置确认支付按钮监听类
        payButton.setOnClickListener(new PayConfirmClickListener(this,
                cardFaceValueList));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 ends the screen with a cancel result and no error fields.
        if (keyCode == 4) {
            finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_CANCEL, null,
                    null);
        }
        // Returning true for every key means none reaches the default Activity handling.
        return true;
    }


}
