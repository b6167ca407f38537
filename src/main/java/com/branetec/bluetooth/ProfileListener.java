/*
 * Receives the Bluetooth profile proxy requested by BlueToothBroadcastReceiver and logs the name
 * of every device connected over that profile. When the list is null or empty it logs a fixed
 * message instead, and disconnection is ignored.
 */
package com.branetec.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.List;

class ProfileListener implements BluetoothProfile.ServiceListener {

	final BlueToothBroadcastReceiver receiver;

	ProfileListener(BlueToothBroadcastReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
		if (mDevices != null && mDevices.size() > 0) {
			for (BluetoothDevice device : mDevices) {
				Log.e(BlueToothBroadcastReceiver.TAG,
						"device name:" + device.getName());
			}
		} else {
			Log.e(BlueToothBroadcastReceiver.TAG,
					"mDevices is null");
		}
	}

	@Override
	public void onServiceDisconnected(int profile) {
	}
}
