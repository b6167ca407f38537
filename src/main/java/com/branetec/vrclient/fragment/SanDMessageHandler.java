/*
 * Drives the loading UI of SanDCommonFragment from numeric message codes. Code 5 shows loaded
 * content, 4 shows an appended page, 6 marks the last page and 7 an empty result. Code 1 signals a
 * failure and is turned into 2 (empty state) or 3 (load-failed toast) depending on whether any
 * page was loaded. The handler reads fragment state such as loadedPages and bannerItems, sets
 * extrasLoaded, and schedules the scroll runnables through the same handler.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class SanDMessageHandler extends Handler
{
    final SanDCommonFragment fragment;

    SanDMessageHandler(SanDCommonFragment param)
    {
        this.fragment = param;
    }

    public void handleMessage(Message paramMessage)
    {
        try
        {
            // Stops before any view work once the activity has finished.
            if (NetUtils.isActivityFinished(this.fragment.activity))
                return;
            // Every message, unknown codes included, first hides loading and ends the scroll
            // view's page load; only code 6 (last page) blocks further loads.
            this.fragment.hideLoading();
            this.fragment.scrollView.setLoading(false);
            switch (paramMessage.what)
            {
                default:
                    return;
                case 7:
                    // Acts only on the first page; when banners exist, the filter-empty view is shown
                    // instead of the load animation.
                    if (this.fragment.loadedPages == 0)
                    {
                        this.fragment.scrollView.setVisibility(View.VISIBLE);
                        this.fragment.gridView.setVisibility(View.GONE);
                        if ((this.fragment.bannerItems != null) && (this.fragment.bannerItems.size() > 0))
                        {
                            this.fragment.filterEmptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        this.fragment.loadAnimView.showEmpty();
                    }
                    return;
                case 4:
                    // New page data is merged first, then the grid is resized and the adapter is
                    // notified; a null adapter only skips the refresh.
                    this.fragment.mergePages();
                    this.fragment.adjustGridHeight();
                    if (this.fragment.gridAdapter != null)
                        this.fragment.gridAdapter.notifyDataSetChanged();
                    // With arg1 equal to 1, ScrollTopRunnable runs after 100 ms and smooth-scrolls
                    // 300 px further, for example from scrollY 500 to 800.
                    if (1 == paramMessage.arg1)
                    {
                        this.fragment.handler.postDelayed(new ScrollTopRunnable(this), 100L);
                    }
                    return;
                case 5:
                    // INVISIBLE, so the animation view keeps its space in the layout.
                    this.fragment.loadAnimView.setVisibility(View.INVISIBLE);
                    this.fragment.filterEmptyView.setVisibility(View.GONE);
                    this.fragment.scrollView.setVisibility(View.VISIBLE);
                    // Pull-up is enabled so that scrolling to the bottom can request the next
                    // page.
                    this.fragment.scrollView.setPullUpEnabled(true);
                    // The middle menu is shown only when the fragment has at least one filter.
                    if (this.fragment.hasAnyFilter())
                        this.fragment.midMenuLay.setVisibility(View.VISIBLE);
                    else
                        this.fragment.midMenuLay.setVisibility(View.GONE);
                    this.fragment.gridView.setVisibility(View.VISIBLE);
                    // The banner, navigation and recommendation areas are filled only the first
                    // time this code arrives; later code-5 messages only refresh the grid.
                    if (!this.fragment.extrasLoaded)
                    {
                        this.fragment.updateBanner();
                        this.fragment.fillNavItems();
                        this.fragment.fillTypeRecommend();
                        this.fragment.fillHejiRecommend();
                        this.fragment.extrasLoaded = true;
                    }
                    this.fragment.mergePages();
                    this.fragment.adjustGridHeight();
                    if (this.fragment.gridAdapter != null)
                        this.fragment.gridAdapter.notifyDataSetChanged();
                    if (!this.fragment.extrasLoaded)
                    {
                        this.fragment.handler.postDelayed(new ScrollResetRunnable(this), 100L);
                        this.fragment.extrasLoaded = true;
                    }
                    return;
                // The loading flag is set back to true after the reset above, and the user is told
                // that this is the last page.
                case 6:
                    this.fragment.scrollView.setLoading(true);
                    Toast.makeText(this.fragment.activity, R.string.last_page, Toast.LENGTH_SHORT).show();
                    return;
                // Shows the empty state, and adds the no-network toast only when the device is
                // offline.
                case 2:
                    this.fragment.showEmptyState();
                    if (!NetUtils.isNetworkAvailable(this.fragment.activity))
                        Toast.makeText(this.fragment.activity, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                // When no page is loaded yet (loadedPages 0) the message is resent as 2, otherwise
                // as 3; the resent message passes through the shared steps above again.
                case 1:
                    if (this.fragment.loadedPages == 0)
                    {
                        this.fragment.handler.sendEmptyMessage(2);
                        return;
                    }
                    this.fragment.handler.sendEmptyMessage(3);
                    return;
                // For a failure after some pages have loaded, only a toast is shown and the
                // content already on screen stays.
                case 3:
                    Toast.makeText(this.fragment.activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
                    return;
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
