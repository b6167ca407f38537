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
        // Runs on the UI thread; the flag passed is the opposite of fragment.expanded.
        this.task.fragment.searchView.showHotKeywords(this.items, !this.task.fragment.expanded);
    }
}
