package com.branetec.vrclient.fragment;

import java.util.List;

class AllSearchPostTask
        implements Runnable
{
    final AllSearchLoader task;
    final List items;

    AllSearchPostTask(AllSearchLoader paramList, List paramAnonymousList)
    {
        this.task = paramList;
        this.items = paramAnonymousList;
    }

    public void run()
    {
        // Runs on the UI thread; the words start cycling only while the tab is not hidden.
        this.task.fragment.searchView.setShowContent(this.items, !this.task.fragment.hidden);
    }
}
