/*
 * Main-thread handler that turns GameCollectionLoadThread's result codes into list updates for a
 * GameCollectionFragment. Code 10 marks the first page arriving, 11 a later page, 12 an empty
 * collection, 13 a failed load, 14 the last page, and 4 asks for a refresh. Page results are
 * flattened into the adapter's data before it is notified, and the list's load-end flag is set
 * once pageIndex equals totalPages. Messages are ignored once the hosting activity has finished,
 * and any exception while updating views is printed, not rethrown.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class GameCollectionHandler extends Handler {
    final GameCollectionFragment fragment;

    GameCollectionHandler(GameCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (NetUtils.isActivityFinished(this.fragment.activity)) {
                return;
            }
            switch (msg.what) {
                case 4:
                    this.fragment.refresh();
                    return;
                case 10:
                    Logger.info(GameCollectionFragment.TAG, "网络获取第一页数据刷新");
                    this.fragment.hideLoading();
                    this.fragment.listView.setVisibility(View.VISIBLE);
                    // flattenPages must run before notifyDataSetChanged so the adapter sees the
                    // new rows.
                    this.fragment.flattenPages();
                    if (this.fragment.adapter != null) {
                        this.fragment.adapter.notifyDataSetChanged();
                    }
                    // pageIndex counts pages stored so far; when it equals totalPages the list is
                    // told loading has ended, e.g. 3 of 3 sets the flag, 2 of 3 clears it.
                    if (this.fragment.pageIndex - 0 == this.fragment.totalPages) {
                        this.fragment.listView.setLoadEnd(true);
                    } else {
                        this.fragment.listView.setLoadEnd(false);
                    }
                    // The selection listener is notified only on this first-page path, not when
                    // later pages are appended.
                    if (this.fragment.itemListener != null) {
                        this.fragment.itemListener.onSelectionChanged();
                        return;
                    }
                    return;
                case 11:
                    Logger.info(GameCollectionFragment.TAG, "网络获取非第一页数据刷新");
                    this.fragment.flattenPages();
                    if (this.fragment.adapter != null) {
                        this.fragment.adapter.notifyDataSetChanged();
                    }
                    if (this.fragment.pageIndex - 0 == this.fragment.totalPages) {
                        this.fragment.listView.setLoadEnd(true);
                        return;
                    } else {
                        this.fragment.listView.setLoadEnd(false);
                        return;
                    }
                case 12:
                    this.fragment.hideLoading();
                    this.fragment.listView.setVisibility(View.GONE);
                    this.fragment.loadView.showEmpty();
                    return;
                case 13:
                    this.fragment.listView.setLoadEnd(false);
                    // The failure view replaces the list only when nothing has loaded yet
                    // (pageIndex 0); a failed later page keeps the rows already shown and leaves
                    // the load-end flag cleared.
                    if (this.fragment.pageIndex == 0) {
                        this.fragment.showLoadFailed();
                    }
                    // A short toast is added when the device reports no network connection.
                    if (!NetUtils.isNetworkAvailable(this.fragment.activity)) {
                        Toast.makeText(this.fragment.activity, "网络未开启", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                case 14:
                    // Marks the list as ended and shows a short toast.
                    this.fragment.listView.setLoadEnd(true);
                    Toast.makeText(this.fragment.activity, "已经是最后一页了！", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
