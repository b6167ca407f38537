/*
 * Handles the confirm button: reads the chosen card type and face value through the activity's
 * cardIndex and amountIndex, the typed card number and password, and two order ids. Empty input
 * gets an alert. Otherwise it shows a progress dialog stored on the activity and starts PayTask2
 * with these values in a fixed order, payParams first.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.bramelio.plugin.view.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class PayConfirmClickListener implements View.OnClickListener {
    final PrePayActivity activity;
    /**
     * Face-value table from the activity, one list of strings per card type, indexed by cardIndex
     * and then amountIndex.
     */
    private final ArrayList cardRows;

    PayConfirmClickListener(PrePayActivity origin, ArrayList rows) {
        super();
        activity = origin;
        cardRows = rows;
    }

    @Override
    public final void onClick(View view) {
        String cardType = (String) ((HashMap) activity.cardList.get(activity.cardIndex)).get("cardCode");
        String cardNo = activity.cardNumberEdit.getText().toString();
        String faceAmount = (String) ((ArrayList) cardRows.get(activity.cardIndex)).get(activity.amountIndex);
        String cardPwd = activity.cardPasswordEdit.getText().toString();
        String appId = (String) activity.orderData.get("appId");
        String orderNo = (String) activity.orderData.get("mhtOrderNo");
        // An empty card number or password stops here with an alert, before any dialog or task
        // starts.
        if (cardNo.equals("") || cardNo == null || cardPwd.equals("") || cardPwd == null) {
            DialogUtils.createAlert(activity, "提示",
                    "卡号或密码为空，请重新输入").show();
            return;
        }
        activity.loading = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
        activity.loading.setMessage("交易处理中");
        activity.loading.show();
        new PayTask2(activity, (byte) 0).execute(activity.payParams, cardType, cardNo, cardPwd, faceAmount, appId,
                orderNo);
    }
}
