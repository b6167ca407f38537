/*
 * Pairs a download task with its downloaded and total sizes.
 */
package com.branetec.vrclient.radar.uploadtask;

import com.download.manager.DownLoadTask;

public class DownloadTaskHolder {

    public DownLoadTask task;
    //下载的大小
    public int progress;
    //下载的总大小
    public int total;

}
