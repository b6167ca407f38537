package org.fourthline.cling.android;

// Stand-in for the Cling UPnP library's Android service (not served by any registry): a bound service that
// runs no UPnP stack.

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class AndroidUpnpServiceImpl extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// A plain Binder in this stub, unlike Cling's service, which returns a binder that gives
		// access to its running UPnP service.
		return new Binder();
	}
}
