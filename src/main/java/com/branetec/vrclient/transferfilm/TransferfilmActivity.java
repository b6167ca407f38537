/*
 * Entry screen for film transfer. The header back button and the send and receive panels each get
 * a listener holding this activity. showFlowTipDialog pops a centered tip dialog whose confirm
 * button hands the chosen flow type to an OptionDialogListener.
 */
package com.branetec.vrclient.transferfilm;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;

/**
 * 传片主页面
 * 主要实现传片的各个接口的监听
 */
public class TransferfilmActivity extends BaseSwipeBackActivity {

    private final static String TAG = TransferfilmActivity.class.getCanonicalName();

    private TextView titleView;
    private LinearLayout backButton;
    private RelativeLayout sendButton;
    private RelativeLayout receiveButton;

    /**
     * Type values for the send and receive flows; showFlowTipDialog forwards its type argument to
     * the dialog's listener.
     */
    String sendType = "send";   // 点击发送按钮对应type
    String receiveType = "receive"; // 点击接收按钮对应type

    final void showFlowTipDialog(String type) {
        try {
            LinearLayout dlgLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.dlg_layout_closeflowtip, null); 
            TextView dlgKnow = (TextView) dlgLayout.findViewById(R.id.dlg_know); 
  
            AlertDialog dialog = new AlertDialog.Builder(this).create(); 
            // The dialog is shown before its window is customized because AlertDialog installs its
            // own content when first shown, which would replace a layout set earlier.
            dialog.show();
  
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes(); 
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER); 
            window.setContentView(dlgLayout); 
            
            // The listener receives the dialog and the flow type along with this activity.
            dlgKnow.setOnClickListener(new OptionDialogListener(this, dialog, type));

        } catch (Exception e) {
            e.printStackTrace();
        }  
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferfilm);
        // Any failure while wiring views is logged and leaves the remaining buttons without
        // listeners.
        try {
            titleView = (TextView) findViewById(R.id.head_title);
            backButton = (LinearLayout) findViewById(R.id.head_back);

            titleView.setText(R.string.new_txt2);

            backButton.setOnClickListener(new TransferBackListener(this));

            sendButton = (RelativeLayout) findViewById(R.id.lay_sendbt);
            sendButton.setOnClickListener(new SendOptionListener(this));

            receiveButton = (RelativeLayout) findViewById(R.id.lay_receivebt);
            receiveButton.setOnClickListener(new ReceiveOptionListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
