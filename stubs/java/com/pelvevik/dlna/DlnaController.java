package com.pelvevik.dlna;

// Stand-in for the DLNA/UPnP control point that casts videos to TV devices (built over the Cling UPnP stack,
// which no registry serves). There is no UPnP network here: the service binds, no device is ever found, and a
// play request to a device has nowhere to go.

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class DlnaController {
	private final List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

	public DlnaController(Context context) {
	}

	public void init() {
		devices.clear();
	}

	public ServiceConnection getServiceConnection() {
		return new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
	}

	public List<DeviceInfo> getDeviceList() {
		return new ArrayList<DeviceInfo>(devices);
	}

	public void playOnDevice(String udn, String url, String source) {
	}
}
