/*
 * Shows a fixed QR code page with a back control; the header title comes from the tv_txt20 string
 * resource.
 */
package com.branetec.vrclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

/**
 * 二维码显示界面
 *
 */
public class QrcodeActivity extends BaseSwipeBackActivity {

    private static final String CLASS_NAME = "com.branetec.vrclient.QrcodeActivity";
    private LinearLayout backButton;
    private TextView titleView;
    private View headerView;
    private View contentView;
    private View footerView;
    private View bottomView;
    private View emptyView;

    private TextView subtitleView;
    private TextView hintView;

    /**
     * Starts the screen from any Context. The intent has no extras and no added flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, QrcodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        try
        {
            titleView = (TextView) findViewById(R.id.head_title);
            backButton = (LinearLayout) findViewById(R.id.head_back);
            titleView.setText(R.string.tv_txt20);
            // Back is handled by a QrcodeCloseClickListener bound to this activity. Any exception
            // while binding the header views is caught and printed, so the screen still opens.
            backButton.setOnClickListener(new QrcodeCloseClickListener(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


}
