// Stand-in for the Baidu mobile ads SDK, which no registry serves: only the calls the app makes.
// No ad is ever loaded: a request answers once, on the main looper, with the error event, and no
// slot exists. With nothing loaded there is nothing to shut down, so exit() does nothing.
package com.baidu.mobads.production;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdProd;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;

import java.util.ArrayList;
import java.util.List;

public class BaiduXAdSDKContext implements IXAdContext {

    private final String adId;
    private final List<IOAdEventListener> errorListeners = new ArrayList<IOAdEventListener>();
    private boolean answered;

    public BaiduXAdSDKContext(Context context, String adId) {
        this.adId = adId;
    }

    public static void exit() {
    }

    @Override
    public IXAdProd getSlotById(String adId) {
        return null;
    }

    @Override
    public void submitRequest() {
        if (answered) {
            return;
        }
        answered = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IOAdEvent event = new IOAdEvent() {
                    @Override
                    public String getCode() {
                        return "0";
                    }

                    @Override
                    public String getMessage() {
                        return "no ad for " + adId;
                    }
                };
                for (IOAdEventListener listener : new ArrayList<IOAdEventListener>(errorListeners)) {
                    listener.run(event);
                }
            }
        });
    }

    @Override
    public void setContentVideoState(IXAdConstants4PDK.VideoState state) {
    }

    @Override
    public void addEventListener(String type, IOAdEventListener listener) {
        if (IXAdConstants4PDK.EVENT_ERROR.equals(type)) {
            errorListeners.add(listener);
        }
    }
}
