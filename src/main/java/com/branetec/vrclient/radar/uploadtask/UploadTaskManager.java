/*
 * A process-wide singleton holding upload-polling state, shared by the service, the polling thread
 * and the dialog path. attach supplies a context and the service and starts the polling thread,
 * which reads started, pollPaused and the interval fields. destroy clears everything and drops the
 * singleton, so the next getInstance builds a new one. enqueueUploadTasks turns each saved task
 * JSON into an UploadTask and submits it to UploadTaskManager2.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.content.Context;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.util.List;

import org.json.JSONObject;

public class UploadTaskManager {

    static final String TAG = "com.branetec.vrclient.radar.uploadtask.a";

    private UploadTaskManager2 taskManager;

    Context context;
    UpLoadTaskService service = null;
    private Thread pollThread = null;
    /**
     * Starts true; the polling thread's run clears it, and destroy and resetState set it back.
     */
    boolean pollPaused = true;
    boolean started;

    /* 检查上传任务间隔 180秒 */
    public int baseIntervalMs = 3 * 60 * 1000;
    public int intervalStepMs = 10 * 1000;
    /**
     * Public, so a change takes effect the next time the poller assigns its wait.
     */
    public int maxIntervalMs = 5 * 60 * 1000;

    private UploadTaskManager() {
        resetState();
    }

    private volatile static UploadTaskManager instance = new UploadTaskManager();

    /**
     * After destroy nulls instance, the double-checked block builds a fresh manager, whose
     * resetState fetches UploadTaskManager2 again.
     */
    public static UploadTaskManager getInstance() {
        if(instance == null) {
            synchronized (UploadTaskManager.class) {
                if (instance == null)
                    instance = new UploadTaskManager();
            }
        }
        return instance;
    }

    private void resetState() {
        started = false;
        pollThread = null;
        pollPaused = true;
        taskManager = UploadTaskManager2.getInstance();
    }

    private void startPollThread() {
        // pollPaused stays true until the new thread's run clears it, so this check skips only
        // after that has happened.
        if(pollThread != null && !pollPaused) {
            Logger.debug(TAG, "startGetUpLoadTaskThread running already");
            return;
        }
        Logger.debug(TAG, "startGetUpLoadTaskThread");
        pollThread = new Thread(new TaskPollRunnable(this));
        pollThread.start();
    }

    /**
     * Exceptions from launching the dialog are swallowed, so the polling pass carries on.
     */
    public void rescanTasks(int taskCount) {
        try {
            // the dialog's confirm queues them (ConfirmClickListener)
            DealTaskDialogActivity.launch(context, taskCount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void attach(Context context, UpLoadTaskService service) {
        this.context = context;
        this.service = service;
        // started is set before the thread starts, so the loop condition holds when first tested.
        started = true;
        startPollThread();
    }

    public void destroy() {
        try {
            context = null;
            service = null;
            started = false;
            pollThread = null;
            pollPaused = true;
            // The running poller keeps its own reference to this object and sees started false at
            // its next pass; later getInstance calls get a new manager.
            instance = null;
            Logger.debug(TAG, "AskNoticeManager destroy");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isActive() {
        return started && !pollPaused;
    }

    public void enqueueUploadTasks() {
        try {
            // 将未上传的任务添加进任务列表
            if (AppConfig.currentUser != null) {
                // Needs a logged-in user and an attached context; each saved string is parsed with
                // the same keys the poller used.
                List<String> uploadTasks = UploadTaskPrefs.getAllNoDealTasks(context);
                int tasksSize = uploadTasks.size();
                if (tasksSize > 0) {
                    for (int i = 0; i < tasksSize; i++) {

                        // A malformed entry throws to the outer catch, so entries after it are not
                        // queued in that call.
                        JSONObject uploadObj = new JSONObject(uploadTasks.get(i));

                        String fileName = NetUtils.decodeText(JsonUtils.optString("fname", uploadObj, ""));
                        String fileType = JsonUtils.optString("type", uploadObj, "");
                        String sign = JsonUtils.optString("sign", uploadObj, "");
                        long fileSize = JsonUtils.optLong("fsize", uploadObj, 0L);
                        String filePath = NetUtils.decodeText(JsonUtils.optString("path", uploadObj, ""));
                        int uploadSlice = JsonUtils.optInt("uslice", uploadObj, 0);
                        int maxBlocks = JsonUtils.optInt("max_blocks", uploadObj, 0);

                        // Only signs for which isTaskMissing returns true are built and submitted;
                        // the sign also serves as the task id.
                        boolean newTask = taskManager.isTaskMissing(sign);
                        Logger.debug(TAG, newTask ? "加入上传任务列表" : "已经加入上传任务列表");

                        if(newTask) {
                            UploadTask task = new UploadTask.Builder()
                                    .setTaskId(sign)                /* 任务标识 */
                                    .setFilePath(filePath)          /* 文件路径 */
                                    .setCurrentSlice(uploadSlice)   /* 当前分片 */
                                    .setMaxBlocks(maxBlocks)        /* 最大块数 */
                                    .setFileName(fileName)          /* 文件名称 */
                                    .setFileType(fileType)          /* 文件类型 */
                                    .setDataSize(fileSize)          /* 文件大小 */
                                    .setSign(sign)                  /* 签名 */
                                    .setContext(context)            /* 环境 */
                                    .setListener(new EmptyUploadListener(this))/* 监听 */
                                    .build();

                            taskManager.submitTask(task);
                        }
                    }
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
