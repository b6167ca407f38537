/*
 * Turns the numeric messages posted by the activity's worker threads into UI changes on
 * MyVipActivity: package loading (1, 2), order results (10 shows an error, 11 carries an order
 * id), voucher lookup (20, 21, 22), payment checking (12, 15, 16) and login errors (55, 56).
 * Several cases share state with those threads. Case 11 stores orderId for the order query, 15 and
 * 16 set destroyed to stop polling, and 20 to 22 clear voucherQueryRunning. A message is ignored
 * when NetUtils.isActivityFinished reports the activity finished. An exception in any case is
 * printed and dropped.
 */
package com.branetec.vrclient;

import android.view.View;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.VipPackage;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;

import java.math.BigDecimal;

class VipMessageHandler extends Handler {
    final MyVipActivity p;

    VipMessageHandler(MyVipActivity activity) {
        super();
        p = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // This check runs first, so no case touches the views of an activity that is already
            // finishing.
            if(NetUtils.isActivityFinished(p))
                return;
            switch(message.what) {
                // Package list loaded. A non-empty lastProductId takes precedence. Otherwise,
                // when there is no selectedVoucher and nothing is selected, the first package with
                // utime UTIME_MONTH is chosen. If nothing matches, selectedIndex keeps its
                // previous value.
                case 1:
                    ProgressDialogUtil.dismissDialog(p.loadingDialog);
                    p.packLayout.setVisibility(View.VISIBLE);
                    p.refreshTips();
                    int i;
                    int j;
                    if(!TextUtils.isEmpty(p.lastProductId))
                    {
                        // Linear search by productId where the first match wins. For example,
                        // lastProductId "p2" with packages p1, p2, p3 sets selectedIndex to 1,
                        // flags p2 as selected and shows its price.
                        for(j = 0; j < p.packages.size(); j++)
                            if(((VipPackage)p.packages.get(j)).productId.equals(p.lastProductId))
                            {
                                p.selectedIndex = j;
                                ((VipPackage)p.packages.get(j)).selected = true;
                                p.choosePrice.setText((new StringBuilder(String.valueOf(p.getString(R.string.vip_txt5)))).append(((VipPackage)p.packages.get(j)).price).toString());
                                break;
                            }

                    }
                    // An existing selectedVoucher is applied directly rather than fetched again
                    // through refreshVoucher.
                    if(p.selectedVoucher == null)
                    {
                        if(p.selectedIndex == -1)
                        {
                            // no package chosen yet: preselect the monthly one
                            for(i = 0; i < p.packages.size(); i++)
                                if(((VipPackage)p.packages.get(i)).utime.equals(VipPackage.UTIME_MONTH))
                                {
                                    p.selectedIndex = i;
                                    ((VipPackage)p.packages.get(i)).selected = true;
                                    p.choosePrice.setText((new StringBuilder(String.valueOf(p.getString(R.string.vip_txt5)))).append(((VipPackage)p.packages.get(i)).price).toString());
                                    break;
                                }

                            Logger.debug(MyVipActivity.TAG, "\u6CA1\u9009\u5957\u9910\uFF0C\u9ED8\u8BA4\u6708\u5957\u9910");
                            // Both branches call refreshVoucher and differ only in their log line.
                            // The monthly search above runs only when nothing was selected.
                            p.refreshVoucher();
                        } else
                        {
                            Logger.debug(MyVipActivity.TAG, "\u975E\u767B\u5F55\u72B6\u6001\u76F4\u63A5\u8FDB\u53BBVIP\u9875\u9762\uFF0C\u5E76\u4E14\u5DF2\u9009\u62E9\u4E86\u5957\u9910\u7684\u60C5\u51B5\u4E0B");
                            p.refreshVoucher();
                        }
                    } else
                    {
                        Logger.debug(MyVipActivity.TAG, "\u4ECE\u4E2A\u4EBA\u4E2D\u5FC3\u6211\u7684\u4EE3\u91D1\u5238\u8FDB\u53BB\u5904\u7406");
                        p.applyVoucher();
                    }
                    // The grid height is recomputed and the adapter notified after the selected
                    // flags change, so the chosen package is drawn as selected.
                    p.setGridViewHeight(p.packageGrid, 13);
                    p.packageAdapter.notifyDataSetChanged();
                    break;

                case 10:
                    // A null or empty obj falls back to a string resource; cases 2 and 15 follow
                    // the same pattern.
                    if(message.obj == null)
                        Toast.makeText(p.getApplicationContext(), R.string.vip_txt29, Toast.LENGTH_SHORT).show();
                    else
                    if(TextUtils.isEmpty((String)message.obj))
                        Toast.makeText(p.getApplicationContext(), R.string.vip_txt29, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(p.getApplicationContext(), (String)message.obj, Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.dismissDialog(p.loadingDialog);
                    break;

                case 11:
                    ProgressDialogUtil.dismissDialog(p.loadingDialog);
                    // obj must be the order id String. It is stored in orderId before doPay runs
                    // because VipQueryThread reads p.orderId.
                    String s = (String)message.obj;
                    Logger.debug(MyVipActivity.TAG, (new StringBuilder("\u83B7\u53D6\u7684\u8BA2\u5355\u53F7")).append(s).toString());
                    p.orderId = s;
                    p.doPay(s);
                    break;

                // Package load failed. The package area is hidden, and the server text or the
                // fallback resource is shown.
                case 2:
                    ProgressDialogUtil.dismissDialog(p.loadingDialog);
                    p.packLayout.setVisibility(View.GONE);
                    if(message.obj == null)
                        Toast.makeText(p.getApplicationContext(), R.string.vip_txt21, Toast.LENGTH_SHORT).show();
                    else
                    if(TextUtils.isEmpty((String)message.obj))
                        Toast.makeText(p.getApplicationContext(), R.string.vip_txt21, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(p.getApplicationContext(), (String)message.obj, Toast.LENGTH_SHORT).show();
                    break;

                // Voucher lookup succeeded. With a non-empty usableCount, the best voucher's
                // content is treated as an amount and subtracted from the package price with
                // BigDecimal. For example, price "30.00" minus content "5" shows 25.00. A content
                // that is not a number throws, and the catch drops the rest of this case.
                case 20:
                    p.voucherQueryRunning = false;
                    if(!TextUtils.isEmpty(p.usableCount))
                    {
                        p.showVoucherStatus(true, (new StringBuilder(String.valueOf(p.getString(R.string.voucher_txt21)))).append(p.selectedVoucher.content).toString());
                        BigDecimal price = new BigDecimal(((VipPackage)p.packages.get(p.selectedIndex)).price);
                        BigDecimal discount = new BigDecimal(p.selectedVoucher.content);
                        p.choosePrice.setText((new StringBuilder(String.valueOf(p.getString(R.string.vip_txt5)))).append(price.subtract(discount)).toString());
                    } else
                    {
                        // No usable voucher. If goodsList is also empty the voucher row is hidden,
                        // otherwise a status text is shown. Either way the full package price is
                        // displayed.
                        if(TextUtils.isEmpty(p.goodsList))
                            p.voucherLayout.setVisibility(View.GONE);
                        else
                            p.showVoucherStatus(false, p.getString(R.string.voucher_txt25));
                        p.choosePrice.setText((new StringBuilder(String.valueOf(p.getString(R.string.vip_txt5)))).append(((VipPackage)p.packages.get(p.selectedIndex)).price).toString());
                    }
                    break;

                // Lookup failed. The held voucher is cleared and the full price restored. The
                // status text depends on whether the current user has a positive couponCount.
                case 21:
                    p.voucherQueryRunning = false;
                    p.clearVoucher();
                    p.choosePrice.setText((new StringBuilder(String.valueOf(p.getString(R.string.vip_txt5)))).append(((VipPackage)p.packages.get(p.selectedIndex)).price).toString());
                    if(AppConfig.currentUser != null && AppConfig.currentUser.couponCount > 0)
                        p.showVoucherStatus(false, p.getString(R.string.voucher_txt22));
                    else
                        p.showVoucherStatus(false, p.getString(R.string.voucher_txt25));
                    break;

                // No voucher exists for this package. This is the same reset as 21, but it always
                // uses the voucher_txt25 text.
                case 22:
                    p.voucherQueryRunning = false;
                    p.clearVoucher();
                    p.choosePrice.setText((new StringBuilder(String.valueOf(p.getString(R.string.vip_txt5)))).append(((VipPackage)p.packages.get(p.selectedIndex)).price).toString());
                    p.showVoucherStatus(false, p.getString(R.string.voucher_txt25));
                    break;

                // Setting destroyed here also stops any VipQueryThread that is still looping, at its
                // next check.
                case 15:
                    p.destroyed = true;
                    ProgressDialogUtil.dismissDialog(p.loadingDialog);
                    if(message.obj == null)
                        Toast.makeText(p.getApplicationContext(), R.string.vip_txt38, Toast.LENGTH_SHORT).show();
                    else
                    if(TextUtils.isEmpty((String)message.obj))
                        Toast.makeText(p.getApplicationContext(), R.string.vip_txt38, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(p.getApplicationContext(), (String)message.obj, Toast.LENGTH_SHORT).show();
                    // After a failed payment check, the vouchers are fetched again and the
                    // query-fail dialog is shown.
                    p.refreshVoucher();
                    p.showQueryFailDialog();
                    break;

                // The order was confirmed by VipQueryThread. The VIP label, its color and the
                // avatar follow UserPrefs.vipFlag, which that thread sets to 200 when stime is
                // positive. A flag other than 0, 1 or 200 leaves these views unchanged.
                case 16:
                    p.destroyed = true;
                    ProgressDialogUtil.dismissDialog(p.loadingDialog);
                    MyVipActivity.needRefresh = true;
                    if(UserPrefs.vipFlag == 0)
                    {
                        p.vipTime.setText(p.getString(R.string.fragment_myinfo_vipnoopen));
                        p.vipTime.setTextColor(Color.parseColor("#c8a060"));
                        p.vipHead.setBackgroundResource(R.drawable.my_info_head_default);
                    } else
                    if(UserPrefs.vipFlag == 1)
                    {
                        p.vipTime.setText(p.getString(R.string.fragment_myinfo_viplast));
                        p.vipTime.setTextColor(Color.parseColor("#b7b7b7"));
                        p.vipHead.setBackgroundResource(R.drawable.my_info_head_default);
                    } else
                    if(UserPrefs.vipFlag == 200)
                    {
                        p.vipTime.setText((new StringBuilder(String.valueOf(p.getString(R.string.vip_txt1)))).append(NetUtils.formatVipTime(UserPrefs.vipTime)).append(p.getString(R.string.vip_txt2)).toString());
                        p.vipTime.setTextColor(Color.parseColor("#c8a060"));
                        p.vipHead.setBackgroundResource(R.drawable.my_info_head_vip);
                    }
                    // A selected package whose utime contains UTIME_PERMANENT gets only a toast.
                    // Any other package, or no selection at -1, opens the close dialog, because
                    // the && short-circuits before get runs.
                    if(p.selectedIndex != -1 && ((VipPackage)p.packages.get(p.selectedIndex)).utime.contains(VipPackage.UTIME_PERMANENT))
                        Toast.makeText(p.getApplicationContext(), p.getString(R.string.vip_txt67), Toast.LENGTH_SHORT).show();
                    else
                        p.showCloseDialog();
                    p.refreshVoucher();
                    break;

                // Both 56 and 55 clear the session and refresh the user view. 55 also dismisses
                // the loading dialog, drops the voucher and opens login with request code 100.
                case 56:
                    Toast.makeText(p.getApplicationContext(), R.string.login_err, Toast.LENGTH_SHORT).show();
                    UserPrefs.clearSession();
                    p.refreshUserView();
                    break;

                case 55:
                    ProgressDialogUtil.dismissDialog(p.loadingDialog);
                    Toast.makeText(p.getApplicationContext(), R.string.login_err, Toast.LENGTH_SHORT).show();
                    UserPrefs.clearSession();
                    p.refreshUserView();
                    p.clearVoucher();
                    LoginActivity.startForResult(p, 100);
                    break;

                // Only forwards to the activity's queryPayResult.
                case 12:
                    p.queryPayResult();
                    break;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
