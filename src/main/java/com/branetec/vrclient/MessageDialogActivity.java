/*
 * Dialog-style activity for one notice. show packs the notice into intent extras, and onCreate
 * fills the title, content, date and more-notices hint from them. onCreate also records the id as
 * seen in PublicMessageCache and sets LgMessageService's show flag to false until onDestroy sets
 * it back.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.noticemanager.LgMessageService;
import com.branetec.vrclient.noticemanager.NoticeInfo;
import com.branetec.vrclient.noticemanager.PublicMessageCache;

/**
 * A new public notice, shown as a dialog over whatever screen is open. Showing it marks the notice
 * as seen, so it is not shown again.
 */
public class MessageDialogActivity extends Activity {

    /**
     * The extra keys are private, so show is the only way to build a correct launch intent.
     */
    private static final String EXTRA_ID = "msg_id";
    private static final String EXTRA_TITLE = "msg_title";
    private static final String EXTRA_CONTENT = "msg_content";
    private static final String EXTRA_TIME = "msg_time";
    private static final String EXTRA_MORE = "msg_more";

    /**
     * newTask is needed when context is a Service or the Application; hasMore tells that other
     * notices are waiting too.
     */
    public static void show(Context context, NoticeInfo info, boolean newTask, boolean hasMore) {
        // Failures, such as starting from a non-activity context without newTask, are caught and
        // only logged, and no dialog appears.
        try {
            Intent intent = new Intent(context, MessageDialogActivity.class);
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(EXTRA_ID, info.msgId);
            intent.putExtra(EXTRA_TITLE, info.title);
            intent.putExtra(EXTRA_CONTENT, info.content);
            intent.putExtra(EXTRA_TIME, info.startTime);
            intent.putExtra(EXTRA_MORE, hasMore);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_dialog);

        // This is paired with setCanShow(true) in onDestroy, so the flag stays off for as long as
        // this dialog exists.
        LgMessageService.setCanShow(false);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.messageTitle)).setText(intent.getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.messageContent)).setText(intent.getStringExtra(EXTRA_CONTENT));
        // startTime is taken as seconds and multiplied by 1000 for formatting; 0 or a missing
        // extra leaves the date empty. For example, 1500000000 becomes 1500000000000 ms.
        long time = intent.getLongExtra(EXTRA_TIME, 0);
        ((TextView) findViewById(R.id.messageDate)).setText(time > 0 ? NetUtils.formatDateTime(time * 1000) : "");
        findViewById(R.id.dlg_msg).setVisibility(intent.getBooleanExtra(EXTRA_MORE, false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.dlg_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The id is read back as an int, with a default of 0, and stored as its decimal string.
        PublicMessageCache.saveSawPublicMessageId(this, String.valueOf(intent.getIntExtra(EXTRA_ID, 0)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LgMessageService.setCanShow(true);
    }
}
