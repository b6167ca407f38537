/*
 * Builds the about screen: onCreate fills the header title, shows a version label of the form "V"
 * plus AppConfig.appVersion, and appends RemoteConfig.getAppKey() to the join text. It then makes
 * this activity the click handler for five rows. onClick routes each row id to a destination: an
 * external deep link through openQqChat, the business cooperation screen, or one of three fixed
 * web pages opened through WebViewActivity. Exceptions inside either method are caught and
 * printed, not passed on.
 */
package com.branetec.vrclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.RemoteConfig;

public class AboutUsActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private static final String TAG = AboutUsActivity.class.getName();
    private TextView headTitle;
    private LinearLayout headBack;
    private TextView visionName;
    /**
     * Clickable rows; onClick tells them apart by view id.
     */
    private View qqLay, businessLay;
    /** 关于我们 **/
    private View function1;
    /** 版权声明 **/
    private View function2;
    /** 联系我们 **/
    private View function3;
    /**
     * Its layout text is extended, not replaced, with the remote app key in onCreate.
     */
    private TextView aboutUsJoinQq;

    /**
     * Builds a view intent whose URI ends with the given key, appended unencoded after a prefix
     * that is already percent-encoded, and starts it from ctx. Returns true when startActivity did
     * not throw. Returns false on any exception, for example when no installed app handles the URI
     * scheme.
     */
    public static boolean openQqChat(Context ctx, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.qqLay:
                    // A false result means the intent could not be started; the user only sees a
                    // short failure toast and stays on this screen.
                    boolean success = openQqChat(this, RemoteConfig.getAppSecret());
                    if (!success) {
                        Toast.makeText(this, R.string.request_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 商务合作
                case R.id.businessLay:
                    BusinessCooperationActivity.start(this);
                    break;
                case R.id.function1:
                    // 关于我们
                    WebViewActivity.launchFromActivity(this, "http://appsite.example/m/aboutus.html");
                    break;
                case R.id.function2: // 版权声明
                    WebViewActivity.launchFromActivity(this, "http://appsite.example/m/copyright.html");
                    break;
                case R.id.function3: // 联系我们
                    WebViewActivity.launchFromActivity(this, "http://appsite.example/m/contact.html");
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
        // The layout is set before the try block so the lookups below find their views. Any
        // exception inside the try skips the remaining listener registration but leaves the screen
        // shown.
        setContentView(R.layout.activity_about_us);
        try {
            headTitle = (TextView) findViewById(R.id.head_title);
            headBack = (LinearLayout) findViewById(R.id.head_back);
            headTitle.setText(R.string.about_us_title);
            headBack.setOnClickListener(new AboutUsCloseClickListener(this));
            qqLay = findViewById(R.id.qqLay);
            aboutUsJoinQq = (TextView) findViewById(R.id.about_us_join_qq);

            businessLay = findViewById(R.id.businessLay);
            function1 = findViewById(R.id.function1);
            function2 = findViewById(R.id.function2);
            function3 = findViewById(R.id.function3);

            visionName = (TextView) findViewById(R.id.visionName);
            aboutUsJoinQq.append(RemoteConfig.getAppKey());
            qqLay.setOnClickListener(this);
            visionName.setText("V" + AppConfig.appVersion);
            businessLay.setOnClickListener(this);
            function1.setOnClickListener(this);
            function2.setOnClickListener(this);
            function3.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
