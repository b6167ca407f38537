/*
 * Runs the membership purchase screen. onCreate binds the views, shows the login or VIP state from
 * the profile AppConfig.currentUser and UserPrefs, starts loading the package list, fills the
 * privilege grid and initialises ZenviTraSDKCommon. When a package is picked through onSelected,
 * selectedIndex is recorded, the voucher row is refreshed and the privilege grid switches between
 * the full and limited lists. The voucher row and the price text both depend on selectedIndex and
 * selectedVoucher, which onActivityResult updates when VoucherActivity returns. Network work is
 * handed to thread classes built with this activity, such as VipPackLoadThread,
 * PackageVoucherThread, OrderCreateThread and VipQueryThread, and they share its fields, for
 * example loadingDialog, orderId, cashPay, gmoney and destroyed.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.main.ZenviTraSDKCommon;
import com.branetec.vrclient.adapter.VipPackageAdapter;
import com.branetec.vrclient.adapter.VipPrivilegeAdapter;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.model.UpdateInfo;
import com.branetec.vrclient.model.VipPackage;
import com.branetec.vrclient.model.Voucher;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.RegisterActivity;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.view.MyGridView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Membership purchase screen. It shows the user's VIP state, a grid of packages, the privileges of
 * the chosen package and an optional voucher, then starts payment through ZenviTraSDKCommon.
 */
public class MyVipActivity extends Activity implements View.OnClickListener,
        VipPackageAdapter.OnPackageSelectListener {
    static final String TAG = MyVipActivity.class.getName();
    /**
     * Key for the Voucher extra: startWithVoucher writes it and readIntentExtras reads it back
     * with getSerializableExtra.
     */
    private static String EXTRA_VOUCHER = "myvoucher";
    /**
     * Request code passed to LoginActivity.startForResult. When onActivityResult sees it and the
     * login flag is true, it calls resetAfterLogin.
     */
    public static final int requestLogin = 100;
    /**
     * Result code sent to the caller by closeWithResult, which both the header back button and the
     * hardware back key reach.
     */
    public static final int resultClose = 101;
    public static final int timeoutMillis = 5000;
    /**
     * Request code for VoucherActivity.launchForResult. Its result sets or clears selectedVoucher
     * and recomputes the price text.
     */
    public static final int requestVoucher = 103;
    private LinearLayout headBack;
    private TextView headTitle;
    ImageView vipHead;
    private TextView vipNick, vipPhone;
    TextView vipTime;
    private RelativeLayout loginLayout;
    private TextView loginButton, registerButton;
    private TextView tipsText;
    LinearLayout packLayout;
    MyGridView packageGrid;
    VipPackageAdapter packageAdapter;
    /**
     * Backing list shared with packageAdapter, which initViews creates. selectedIndex indexes into
     * it, so any code that reads packages.get(selectedIndex) needs a selection that is still in
     * range.
     */
    ArrayList<VipPackage> packages = new ArrayList<VipPackage>();
    private LinearLayout privilegeLayout;
    private MyGridView privilegeGrid;
    private VipPrivilegeAdapter privilegeAdapter;
    /**
     * The same list instance is held by privilegeAdapter. The load methods therefore clear and
     * refill it rather than replace it, so the adapter sees the new rows after
     * notifyDataSetChanged.
     */
    private ArrayList<UpdateInfo> privileges = new ArrayList<UpdateInfo>();
    RelativeLayout voucherLayout;
    private TextView voucherText;
    TextView choosePrice;
    private TextView payButton;
    /**
     * Progress dialog from the most recent loadPackages(true), createOrder or queryPayResult. Each
     * of these calls overwrites the reference.
     */
    AlertDialog loadingDialog = null;
    /**
     * tips is shown by refreshTips. orderId is emptied by createOrder before a new order thread
     * starts. voucherRid and voucherGid are emptied by clearVoucher.
     */
    String tips, orderId, voucherRid, voucherGid;
    /** From the package voucher query: the user's vouchers and how many fit the chosen package. */
    String goodsList, usableCount;
    /**
     * Voucher applied to the current package; null means none. It is set from the launch intent or
     * from VoucherActivity's result and cleared by clearVoucher. When it is non-null, doPay adds
     * its rid and gid to the payment ext.
     */
    Voucher selectedVoucher;
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeTen = 10;
    private final int typeEleven = 11;
    private final int typeTwelve = 12;
    private final int typeFifteen = 15;
    private final int typeSixteen = 16;
    private final int typeTwenty = 20;
    private final int typeTwentyOne = 21;
    private final int typeTwentyTwo = 22;
    /**
     * Position in packages of the chosen package, or -1 when nothing is chosen. While it is -1,
     * pay is refused with a toast and the price text shows 0.
     */
    int selectedIndex = -1;
    /**
     * Both are emptied by createOrder. When cashPay is non-empty, doPay sends it as the amount
     * instead of the computed package price, and both values go into the voucher ext.
     */
    String gmoney, cashPay;
    /**
     * Key passed to initSDK when AppConfig.extraParam is empty, both in onCreate and in doPay.
     */
    private String defaultKey = "YOUR_ZENVITRA_APP_KEY";
    private final static int typeFiftyFive = 55;
    private final static int typeFiftySix = 56;
    /**
     * Set by resetAfterLogin to the productId that was selected just before the selection was
     * cleared.
     */
    String lastProductId = "";
    Handler handler;
    /**
     * destroyed is set by onDestroy, and queryPayResult is the only code shown here that sets it
     * back to false. voucherQueryRunning stops refreshVoucher from starting a second
     * PackageVoucherThread while it is true.
     */
    boolean destroyed = false, voucherQueryRunning = false;
    

    public static boolean needRefresh = false;

    public MyVipActivity() {

    }

    /**
     * Opens the screen so the caller's onActivityResult receives resultClose when the user backs
     * out.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MyVipActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches with a preselected voucher. Because the extra is read back with
     * getSerializableExtra and cast, the Voucher must survive serialisation.
     */
    public static void startWithVoucher(Activity activity, Voucher voucher) {
        Intent intent = new Intent(activity, MyVipActivity.class);
        intent.putExtra(EXTRA_VOUCHER, voucher);
        activity.startActivity(intent);
    }
    
    
    /**
     * Plain launch with no result expected. Any Context works, not only an Activity.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, MyVipActivity.class);
        activity.startActivity(intent);
    }

    /**
     * With no network it only shows a toast and returns. Otherwise it shows a progress dialog only
     * when loading is true, then starts VipPackLoadThread with the same flag. resetAfterLogin
     * passes false, so the list reloads without a dialog.
     */
    private void loadPackages(boolean loading) {
        try {
            if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext()
                        , R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            if (loading) {
                loadingDialog = ProgressDialogUtil.showProgressDialogWithText(MyVipActivity.this
                        , "正在获取会员套餐...");
            }
            new VipPackLoadThread(this, loading).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the voucher row visible. The text is red when useStatus is true (a voucher is applied)
     * and grey otherwise. Exceptions are swallowed, so a call before initViews has bound the views
     * simply does nothing.
     */
    void showVoucherStatus(final boolean useStatus, final String txt) {
        try {
            voucherLayout.setVisibility(View.VISIBLE);
            voucherText.setTextColor(useStatus ? Color.parseColor("#f40202") : Color.parseColor("#c7c7c7"));
            voucherText.setText(txt);
        } catch (Exception e) {

        }
    }

    /**
     * Only a launch through startWithVoucher carries the extra. In that case selectedVoucher is
     * set before the views or packages exist; otherwise it stays null.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra(EXTRA_VOUCHER)) {
                    selectedVoucher = (Voucher) intent.getSerializableExtra(EXTRA_VOUCHER);
                    Logger.info(TAG, "getDataFromIntent myVoucherInfo.name: " + selectedVoucher.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and wires both grids to adapters that wrap this activity's own lists.
     * Clicks on back, the voucher row, pay, login and register all reach onClick.
     */
    private void initViews() {
        try {
            headBack = (LinearLayout) findViewById(R.id.head_back);
            headTitle = (TextView) findViewById(R.id.head_title);
            headBack.setOnClickListener(this);
            headTitle.setText(R.string.fragment_myinfo_vip);
            vipHead = (ImageView) findViewById(R.id.vip_head);
            vipNick = (TextView) findViewById(R.id.vip_nick);
            vipTime = (TextView) findViewById(R.id.vip_time);
            vipPhone = (TextView) findViewById(R.id.vip_phone);
            loginLayout = (RelativeLayout) findViewById(R.id.lay_vip_login);
            loginButton = (TextView) findViewById(R.id.vip_login);
            registerButton = (TextView) findViewById(R.id.vip_register);
            tipsText = (TextView) findViewById(R.id.vip_tips);
            packLayout = (LinearLayout) findViewById(R.id.lay_vip_pack);
            packageGrid = (MyGridView) findViewById(R.id.vip_package_grid);
            packageAdapter = new VipPackageAdapter(this, packages, this);
            packageGrid.setAdapter(packageAdapter);
            voucherLayout = (RelativeLayout) findViewById(R.id.lay_vip_voucher);
            voucherText = (TextView) findViewById(R.id.vip_voucher);
            privilegeLayout = (LinearLayout) findViewById(R.id.lay_vip_privilege);
            privilegeGrid = (MyGridView) findViewById(R.id.vip_privileges_grid);
            privilegeAdapter = new VipPrivilegeAdapter(this, privileges);
            privilegeGrid.setAdapter(privilegeAdapter);
            choosePrice = (TextView) findViewById(R.id.vip_chooseprice);
            payButton = (TextView) findViewById(R.id.vip_pay);
            voucherLayout.setOnClickListener(this);
            payButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            registerButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the user header from the global login state. Logged out, it shows the login/register
     * row. Logged in, it branches on UserPrefs.vipFlag: 0 and 1 show fixed strings, and 200 shows
     * the formatted vipTime with the VIP avatar. Any other flag value leaves the time text and
     * avatar as they were.
     */
    final void refreshUserView() {
        try {
            if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
                loginLayout.setVisibility(View.VISIBLE);
                vipPhone.setVisibility(View.GONE);
                vipTime.setText(getString(R.string.vip_txt22));
                vipTime.setTextColor(Color.parseColor("#c8a060"));
                vipHead.setBackgroundResource(R.drawable.my_info_head_default);
            } else {
                loginLayout.setVisibility(View.GONE);
                if (UserPrefs.vipFlag == 0) {
                    vipTime.setText(getString(R.string.fragment_myinfo_vipnoopen));
                    vipTime.setTextColor(Color.parseColor("#c8a060"));
                    vipHead.setBackgroundResource(R.drawable.my_info_head_default);
                } else if (UserPrefs.vipFlag == 1) {
                    vipTime.setText(getString(R.string.fragment_myinfo_viplast));
                    vipTime.setTextColor(Color.parseColor("#b7b7b7"));
                    vipHead.setBackgroundResource(R.drawable.my_info_head_default);
                } else if (UserPrefs.vipFlag == 200) {
                    vipTime.setText(getString(R.string.vip_txt1)
                            + NetUtils.formatVipTime(UserPrefs.vipTime) + getString(R.string.vip_txt2));
                    vipTime.setTextColor(Color.parseColor("#c8a060"));
                    vipHead.setBackgroundResource(R.drawable.my_info_head_vip);
                }
                vipPhone.setVisibility(View.VISIBLE);
                // Masks the phone number by keeping its first three characters and everything from
                // index 7 onward, so "13812345678" becomes "138****5678". A number shorter than 7
                // characters throws inside substring; the catch below then skips the nick and
                // price lines.
                vipPhone.setText("（" + com.branetec.vrclient.radar.profile.AppConfig.currentUser.phone.substring(0, 3) + "****" + com.branetec.vrclient.radar.profile.AppConfig.currentUser.phone.substring(7, com.branetec.vrclient.radar.profile.AppConfig.currentUser.phone.length()) + getString(R.string.login) + "）");
            }
            // Logged out, the nick shows myinfo_no_login. Logged in with an empty stored nick, it
            // shows myinfo_no_nick. Otherwise it shows the stored nick.
            vipNick.setText(com.branetec.vrclient.radar.profile.AppConfig.currentUser == null ? getResources().getString(R.string.myinfo_no_login)
                    : TextUtils.isEmpty(UserPrefs.getNick(this)) ? getResources().getString(R.string.myinfo_no_nick) : UserPrefs.getNick(this));
            // With no package chosen, the price label shows vip_txt5 followed by 0.
            if (selectedIndex == -1) {
                choosePrice.setText(getString(R.string.vip_txt5) + "0");
            }
            // Clears the static flag set after registration, so a later onResume does not call
            // resetAfterLogin again for the same event.
            if (RegisterActivity.agreed) {
                RegisterActivity.agreed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the VipMessageHandler that owns a reference to this activity. onCreate calls this
     * before the views are bound.
     */
    private void createHandler() {
        try {
            handler = new VipMessageHandler(MyVipActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the tips line only when tips is non-empty; a null or empty value hides the view.
     */
    final void refreshTips() {
        try {
            if (!TextUtils.isEmpty(tips)) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(tips);
            } else {
                tipsText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a package chosen, it drops the current voucher first. If the user is logged in and
     * online, it starts at most one PackageVoucherThread at a time and returns without touching
     * the voucher row. Offline, it returns silently. Logged out, it shows voucher_txt24 in grey.
     */
    final void refreshVoucher() {
        try {
            Logger.info(TAG, "getPackageVoucher position: " + selectedIndex);
            String status = "";
            if (selectedIndex != -1) { // 有选择套餐的情况
                clearVoucher();
                if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
                    if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                        return;
                    }
                    if (voucherQueryRunning == true) return;
                    voucherQueryRunning = true;
                    new PackageVoucherThread(MyVipActivity.this).start();
                    return;
                } else {
                    status = getString(R.string.voucher_txt24);
                }
            } else { // position = -1情况，一般该情况不会出现
                Logger.info(TAG, "getPackageVoucher position = -1情况，一般该情况不会出现");
                voucherQueryRunning = false;
                clearVoucher();
                choosePrice.setText(getString(R.string.vip_txt5) + "0");
                if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null || com.branetec.vrclient.radar.profile.AppConfig.currentUser.couponCount <= 0) {
                    status = getString(R.string.voucher_txt25);
                } else {
                    status = getString(R.string.voucher_txt22);
                }
            }
            showVoucherStatus(false, status);
        } catch (Exception e) {

        }
    }

    // 清除优惠券的状态
    final void clearVoucher() {
        voucherRid = "";
        voucherGid = "";
        selectedVoucher = null;
    }

    // 处理代金券激活状态
    final void applyVoucher() {
        try {
            if (selectedVoucher != null) {
                BigDecimal cval = new BigDecimal(selectedVoucher.conditionValue);
                Logger.info(TAG, "fromMyVoucherdodata  cval.floatValue(): " + cval.floatValue());
                int index = -1;
                for (int i = 0; i < packages.size(); i++) {
                    VipPackage pack = packages.get(i);
                    BigDecimal price = new BigDecimal(pack.price);
                    Logger.info(TAG, "fromMyVoucherdodata price.floatValue()： " + price.floatValue());
                    if (price.floatValue() >= cval.floatValue()) {
                        selectedIndex = i;
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    packages.get(index).selected = true;
                    showVoucherStatus(true, getString(R.string.voucher_txt21) + selectedVoucher.content);
                    BigDecimal price = new BigDecimal(packages.get(index).price);
                    final BigDecimal amount = new BigDecimal(selectedVoucher.content);
                    BigDecimal resultPrice = price.subtract(amount);
                    choosePrice.setText(getString(R.string.vip_txt5) + resultPrice);
                }
                // The toast appears only when no package matched and no selection existed before;
                // an earlier selectedIndex suppresses it.
                if (selectedIndex == -1) {
                    Toast.makeText(MyVipActivity.this
                            , getString(R.string.voucher_txt23), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the "checking payment" dialog, clears destroyed and starts VipQueryThread with this
     * activity.
     */
    final void queryPayResult() {
        try {
            loadingDialog = ProgressDialogUtil.showProgressDialogWithText(this, "正在查询到账信息...");
            destroyed = false;
            new VipQueryThread(this).start();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the privilege list with six entries. Each UpdateInfo carries two resource strings
     * in url and md5, plus its position 0 to 5 in versionCode. The grid height is recomputed from
     * the refilled adapter before notifyDataSetChanged.
     */
    private void loadFullPrivileges() {
        try {
            privileges.clear();
            UpdateInfo userInfo = new UpdateInfo();
            userInfo.url = getString(R.string.vip_txt9);
            userInfo.md5 = getString(R.string.vip_txt10);
            userInfo.versionCode = 0;
            privileges.add(userInfo);
            UpdateInfo userInfoAmount = new UpdateInfo();
            userInfoAmount.url = getString(R.string.vip_txt65);
            userInfoAmount.md5 = getString(R.string.vip_txt66);
            userInfoAmount.versionCode = 1;
            privileges.add(userInfoAmount);
            UpdateInfo vipPrivilege = new UpdateInfo();
            vipPrivilege.url = getString(R.string.vip_txt13);
            vipPrivilege.md5 = getString(R.string.vip_txt14);
            vipPrivilege.versionCode = 2;
            privileges.add(vipPrivilege);
            UpdateInfo vipResource = new UpdateInfo();
            vipResource.url = getString(R.string.vip_txt15);
            vipResource.md5 = getString(R.string.vip_txt16);
            vipResource.versionCode = 3;
            privileges.add(vipResource);
            UpdateInfo vipQQ = new UpdateInfo();
            vipQQ.url = getString(R.string.vip_txt17);
            vipQQ.md5 = getString(R.string.vip_txt18);
            vipQQ.versionCode = 4;
            privileges.add(vipQQ);
            UpdateInfo limitTimeOpen = new UpdateInfo();
            limitTimeOpen.url = getString(R.string.vip_txt19);
            limitTimeOpen.md5 = getString(R.string.vip_txt20);
            limitTimeOpen.versionCode = 5;
            privileges.add(limitTimeOpen);
            setGridViewHeight(privilegeGrid, 0);
            privilegeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadFullPrivileges but leaves out the vip_txt17/vip_txt18 entry, so five rows remain
     * with versionCode 0, 1, 2, 3 and 5. onSelected uses it for packages whose attr contains
     * TAG_ONE or TAG_TWO.
     */
    private void loadLimitedPrivileges() {
        try {
            privileges.clear();
            UpdateInfo userInfo = new UpdateInfo();
            userInfo.url = getString(R.string.vip_txt9);
            userInfo.md5 = getString(R.string.vip_txt10);
            userInfo.versionCode = 0;
            privileges.add(userInfo);
            UpdateInfo userInfoAmount = new UpdateInfo();
            userInfoAmount.url = getString(R.string.vip_txt65);
            userInfoAmount.md5 = getString(R.string.vip_txt66);
            userInfoAmount.versionCode = 1;
            privileges.add(userInfoAmount);
            UpdateInfo vipPrivilege = new UpdateInfo();
            vipPrivilege.url = getString(R.string.vip_txt13);
            vipPrivilege.md5 = getString(R.string.vip_txt14);
            vipPrivilege.versionCode = 2;
            privileges.add(vipPrivilege);
            UpdateInfo vipResource = new UpdateInfo();
            vipResource.url = getString(R.string.vip_txt15);
            vipResource.md5 = getString(R.string.vip_txt16);
            vipResource.versionCode = 3;
            privileges.add(vipResource);
            UpdateInfo limitTimeOpen = new UpdateInfo();
            limitTimeOpen.url = getString(R.string.vip_txt19);
            limitTimeOpen.md5 = getString(R.string.vip_txt20);
            limitTimeOpen.versionCode = 5;
            privileges.add(limitTimeOpen);
            setGridViewHeight(privilegeGrid, 0);
            privilegeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only from the pay button with a selection and a logged-in user. It empties orderId,
     * cashPay and gmoney so that doPay cannot reuse values from an earlier order, then starts
     * OrderCreateThread.
     */
    private void createOrder() {
        try {
            if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext()
                        , R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }

            loadingDialog = ProgressDialogUtil.showProgressDialogWithText(MyVipActivity.this
                    , "正在获取订单信息...");
            orderId = "";
            cashPay = "";
            gmoney = "";
            new OrderCreateThread(MyVipActivity.this).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns resultClose with an empty Intent and closes the screen.
     */
    void closeWithResult() {
        try {
            Intent intent = new Intent();
            setResult(resultClose, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when offline. onCreate calls it only when a user is logged in.
     */
    private void refreshAccount() {
        try {
            if (!NetUtils.isNetworkAvailable(this))
                return;
            new AccountRefreshThread(this).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 弹出关闭窗口
    final void showCloseDialog() {
        try {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.dlg_myvip_layout, null);
            ImageView close = (ImageView) layout.findViewById(R.id.dlg_vip_img_close);
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setAttributes(window.getAttributes());
            window.setGravity(Gravity.CENTER);
            window.setContentView(layout);

            // The close icon gets a CloseDialogListener that holds both this activity and the
            // dialog.
            close.setOnClickListener(new CloseDialogListener(this, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 弹出查询失败的窗口
    final void showQueryFailDialog() {
        try {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.dlg_queryfail_layout, null);
            TextView customer = (TextView) layout.findViewById(R.id.vip_tips2);
            TextView cancel = (TextView) layout.findViewById(R.id.dlg_cancel);
            customer.setText(Html.fromHtml("<font color=\"#626262\">" + getString(R.string.new_txt27)
                    + "</font><font color=\"#fb3e3e\"><u>" + RemoteConfig.getAppKey()
                    + "</u></font><font color=\"#626262\">" + getString(R.string.new_txt28) + "</font>"));
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setAttributes(window.getAttributes());
            window.setGravity(Gravity.CENTER);
            window.setContentView(layout);

            customer.setOnClickListener(new CustomerServiceListener(this));
            cancel.setOnClickListener(new DialogDismissListener(this, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a successful login return and from onResume after registration. It remembers
     * the previous product in lastProductId, clears the adapter's selection and selectedIndex,
     * redraws the header and reloads packages without a dialog.
     */
    public void resetAfterLogin() {
        try {
            if (selectedIndex != -1) {
                lastProductId = packages.get(selectedIndex).productId;
                
            }
            if (packageAdapter != null) {
                packageAdapter.clearSelection();
            }
            selectedIndex = -1;
            refreshUserView();
            loadPackages(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelected(int index) {
        try {
            selectedIndex = index;
            packageAdapter.notifyDataSetChanged();
            refreshVoucher();
            if (packages.get(index).attr.contains(VipPackage.TAG_ONE)
                || packages.get(index).attr.contains(VipPackage.TAG_TWO)) {
                Logger.info(TAG, "天会员特权");
                privilegeLayout.setVisibility(View.VISIBLE);
                loadLimitedPrivileges();
            } else {
                privilegeLayout.setVisibility(View.VISIBLE);
                loadFullPrivileges();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the grid a fixed height. The grid is measured first so its column count is computed
     * before it is read. Rows are count/columns rounded up, each as tall as item 0, plus spaceDp
     * converted by dip2px between rows. Example: 6 items, 3 columns, item height 120 and spaceDp 0
     * give 2 rows and 240. With 0 columns or an empty adapter, the height is left unchanged.
     */
    public void setGridViewHeight(MyGridView gridView, int spaceDp) {
        try {
            MyGridView grid = gridView;
            ListAdapter listAdapter = (ListAdapter) grid.getAdapter();
            if (listAdapter == null) {
                Logger.debug(TAG, "listAdapter is null, return");
                return;
            }
            grid.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int columns = grid.getNumColumns();
            Logger.debug(TAG, "setGridViewHeight columns=" + columns);
            int totalHeight = 0;
            int count = listAdapter.getCount();
            if (columns > 0 && count > 0) {
                int rows = count / columns + ((count % columns) > 0 ? 1 : 0);
                Logger.debug(TAG, "行数:" + rows);
                View listItem = listAdapter.getView(0, null, grid);
                listItem.measure(0, 0);
                int itemHeight = listItem.getMeasuredHeight();
                Logger.debug("setGridViewHeight item height", itemHeight + "");
                totalHeight = itemHeight * rows + NetUtils.dip2px(MyVipActivity.this, spaceDp) * (rows - 1);
                ViewGroup.LayoutParams params = grid.getLayoutParams();
                params.height = totalHeight;
                Logger.debug("setGridViewHeight height", params.height + "");
                grid.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Initialises the SDK first if needed. It then sends the selected package's price in
     * hundredths, so "9.5" becomes 950; a non-empty cashPay replaces that amount. ext is "lgvr"
     * unless a voucher is set, in which case it is the Base64 of a JSON object with rid, gid,
     * cash_pay and gmoney. Any exception in the second block, such as selectedIndex -1 or no
     * logged-in user, ends the method before doPay is called.
     */
    protected void doPay(final String payType) {
        try {
            
            if (!ZenviTraSDKCommon.inited()) {
                if (AppConfig.extraParam.length() == 0)
                    ZenviTraSDKCommon.getInstance().initSDK(this, defaultKey, 1, 1, 1);
                else
                    ZenviTraSDKCommon.getInstance().initSDK(this, AppConfig.extraParam, 1, 1, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            String productId = packages.get(selectedIndex).productId;
            String productName = packages.get(selectedIndex).name;
            final String cp_uid = com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId;
            final String cp_uname = com.branetec.vrclient.radar.profile.AppConfig.currentUser.phone;
            final String cp_unick = com.branetec.vrclient.radar.profile.AppConfig.currentUser.nick;
            final String svrid = "lgvr";
            
            
            int dealPrice = (int) (Float.parseFloat(packages.get(selectedIndex).price) * 100.0f);
            String price = "" + dealPrice;//支付金额
            if (!TextUtils.isEmpty(cashPay))
                price = cashPay;
            
            String ext = "lgvr";
            if (selectedVoucher != null) {
                JSONObject obj = new JSONObject();
                obj.put("rid", selectedVoucher.rid);
                obj.put("gid", selectedVoucher.gid);
                obj.put("cash_pay", cashPay);
                obj.put("gmoney", gmoney);
                ext = Base64.encodeToString(obj.toString().getBytes(), Base64.DEFAULT);
            }
            
            Logger.info(TAG, "dopay product_id: " + productId);
            Logger.info(TAG, "dopay product_name: " + productName);
            String notifyUrl = "";
            Logger.info(TAG, "dopay notify_url: " + notifyUrl);
            Logger.info(TAG, "dopay cp_uid: " + cp_uid);
            Logger.info(TAG, "dopay cp_uname: " + cp_uname);
            Logger.info(TAG, "cp_unick: " + cp_unick);
            Logger.info(TAG, "cp_svrid: " + svrid);
            Logger.info(TAG, "price: " + price);
            Logger.info(TAG, "ext: " + ext);
            
            ConstValue.UNAME = cp_uname;
            ZenviTraSDKCommon.getInstance().doSet(com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId, "1");
            // The payment result is delivered to a PayCallback that holds this activity.
            ZenviTraSDKCommon.getInstance().doPay(getApplicationContext(),
                    payType, productId, productName, notifyUrl,
                    cp_uid, cp_uname, cp_unick, svrid, "" + price, ext, new PayCallback(MyVipActivity.this));
            
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult requestCode" + requestCode + " resultCode: " + resultCode);
        try {
            if (requestCode == requestLogin) { // 登录回来
                if (data != null) {
                    boolean islogin = data.getExtras().getBoolean(LoginActivity.LOGIN_OK_KEY, false);
                    Logger.info(TAG, "onActivityResult islogin" + islogin);
                    if (islogin) {
                        resetAfterLogin();
                    } else {
                        Logger.info(TAG, "onActivityResult islogin false");
                    }
                } else {
                    Logger.info(TAG, "onActivityResult intent = null");
                }
            } else if (requestCode == requestVoucher) {
                Logger.info(TAG, "从优惠券页面返回");
                // A voucher return without an Intent throws here, and the outer catch leaves the
                // voucher state unchanged.
                Bundle bundle = data.getExtras();
                boolean hasSelected = bundle.getBoolean(VoucherActivity.EXTRA_HAS_SELECTED, false);
                boolean hasUserVoucher = bundle.getBoolean(VoucherActivity.EXTRA_HAS_USER_VOUCHER, false);
                if (hasSelected) {
                    Logger.info(TAG, "从优惠券页面返回, 选择的代金券");
                    Voucher choose = null;
                    if (data.hasExtra(VoucherActivity.EXTRA_SELECT_VOUCHER)) {
                        choose = (Voucher) data.getSerializableExtra(VoucherActivity.EXTRA_SELECT_VOUCHER);
                        selectedVoucher = choose;
                        String status = getString(R.string.voucher_txt21) + selectedVoucher.content;
                        showVoucherStatus(true, status);
                        BigDecimal price = new BigDecimal(packages.get(selectedIndex).price);
                        final BigDecimal amount = new BigDecimal(selectedVoucher.content);
                        BigDecimal result = price.subtract(amount);
                        choosePrice.setText(getString(R.string.vip_txt5) + result);
                    }
                } else {
                    Logger.info(TAG, "从优惠券页面返回, 没有选择任何代金券");
                    String status = "";
                    clearVoucher();
                    if (hasUserVoucher) {
                        status = getString(R.string.voucher_txt22);
                    } else {
                        status = getString(R.string.voucher_txt25);
                    }
                    showVoucherStatus(false, status);
                    choosePrice.setText(getString(R.string.vip_txt5) + packages.get(selectedIndex).price);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.head_back: // 返回
                    closeWithResult();
                    break;
                case R.id.vip_login: { // 登录按钮
                    LoginActivity.startForResult(this, requestLogin);
                }
                break;
                case R.id.vip_register: { // 点击注册
                    RegisterActivity.start(this);
                }
                break;
                case R.id.vip_pay: {
                    if (selectedIndex == -1) {
                        Toast.makeText(MyVipActivity.this
                                , getString(R.string.vip_txt26), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Logged in, it creates an order. Logged out, it opens login only when the
                    // stored phone and password are both empty or both set; when exactly one of
                    // them is stored, the tap does nothing.
                    if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
                        createOrder();
                    } else if (((com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) && TextUtils.isEmpty(UserPrefs.getPhone(getApplicationContext()))
                            && TextUtils.isEmpty(UserPrefs.getPassword(getApplicationContext())))
                            || (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null && !TextUtils.isEmpty(UserPrefs.getPhone(getApplicationContext()))
                            && !TextUtils.isEmpty(UserPrefs.getPassword(getApplicationContext())))) {
                        LoginActivity.startForResult(this, requestLogin);
                    }
                }
                break;
                case R.id.lay_vip_voucher: { // 点击使用代金券
                    // Passes the selected product and the current voucher's gid, or "" when there
                    // is none. With no selection, packages.get(-1) throws, and the catch means the
                    // voucher screen does not open.
                    String productId = null, gid = null;
                    if (selectedVoucher != null) {
                        productId = packages.get(selectedIndex).productId;
                        gid = selectedVoucher.gid;
                    } else {
                        productId = packages.get(selectedIndex).productId;
                        gid = "";
                    }
                    VoucherActivity.launchForResult(this, requestVoucher, productId, gid);
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        readIntentExtras();
        createHandler();
        initViews();
        refreshUserView();
        loadPackages(true);
        loadFullPrivileges();
        ConstValue.UPDATE_FLAG = false;
        if (AppConfig.extraParam.length() == 0)
            ZenviTraSDKCommon.getInstance().initSDK(this, defaultKey, 1, 1, 1);
        else
            ZenviTraSDKCommon.getInstance().initSDK(this, AppConfig.extraParam, 1, 1, 1);

        if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
            refreshAccount();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        Logger.info(TAG, "充值页面  onDestroy()");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");
        if (RegisterActivity.agreed) {
            Logger.info(TAG, "注册ok回调更新套餐");
            RegisterActivity.agreed = false;
            resetAfterLogin();
        }
    }

}
