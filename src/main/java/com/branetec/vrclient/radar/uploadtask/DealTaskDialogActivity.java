/*
 * Shows a dialog-styled screen that asks whether to upload a given number of shared files. The
 * count arrives through launch() as an intent extra. onCreate sets the layout, calls
 * LgMessageService.setCanShow(false), reads the count, builds the title and buttons, and then
 * fetches the UploadTaskManager2 instance.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.noticemanager.LgMessageService;

/**
 * 使用 Dialog 包裹的 Activity 处理
 */
public class DealTaskDialogActivity extends Activity {
    private static final String TAG = DealTaskDialogActivity.class.getSimpleName();

    private static final String EXTRA_TASK_NUM = "task_num";
    public static final int REQUEST_CODE = 10000;

    // 要处理的任务数
    private int taskNum;

    private TextView titleView;
    private View cancelButton;
    private TextView confirmButton;

    private UploadTaskManager2 taskManager;

    private void readTaskNum() {
        try {
            // Falls back to -1 when the extra is absent. If reading throws, taskNum keeps its
            // default of 0.
            taskNum = getIntent().getIntExtra(EXTRA_TASK_NUM, -1);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void launch(Context context,int taskNum){
        try {
            Intent intent=new Intent(context,DealTaskDialogActivity.class);
            // This flag is needed when the caller passes a non-Activity context, such as a
            // service, which Android otherwise rejects when starting an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TASK_NUM,taskNum);
            context.startActivity(intent);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            titleView = (TextView) findViewById(R.id.titleView);
            cancelButton =findViewById(R.id.dlg_cancel);
            cancelButton.setOnClickListener(new CancelClickListener(this));
            confirmButton = (TextView) findViewById(R.id.dlg_confirm);
            confirmButton.setOnClickListener(new ConfirmClickListener(this));
            // With taskNum 3 the title reads "您当前有3个共享文件需要上传，是否上传？".
            titleView.setText("您当前有" + taskNum + "个共享文件需要上传，是否上传？");
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_taskupload_dialog);

        LgMessageService.setCanShow(false);

        // This must run before initViews, because the title text is built from taskNum.
        readTaskNum();

        initViews();

        taskManager=UploadTaskManager2.getInstance();
    }

    /**
     * 禁用 返回 按钮
     */
    @Override
    public void onBackPressed() {

    }
}
