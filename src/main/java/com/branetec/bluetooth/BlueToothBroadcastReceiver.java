/*
 * Listens for Bluetooth ACL connection broadcasts and logs which event arrived and whether a newly
 * connected device is a peripheral. It then checks whether an A2DP, headset or health profile is
 * connected and logs the result. Finally it requests a profile proxy, and ProfileListener logs the
 * names of the connected devices. Every step runs inside one try block, so any failure is only
 * printed.
 */
package com.branetec.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branetec.vrclient.config.Logger;

public class BlueToothBroadcastReceiver extends BroadcastReceiver {
	static final String TAG = BlueToothBroadcastReceiver.class.getName();
	/**
	 * The proxy arrives asynchronously through ProfileListener, which is given this receiver.
	 */
	private void requestProfiles(Context context, BluetoothAdapter adapter) {
		adapter.getProfileProxy(context, new ProfileListener(this), -1);
	}

	/**
	 * Only the major class is compared, so any peripheral counts as input, while every other
	 * device class does not.
	 */
	private boolean isInputDevice(BluetoothDevice device) {
		int deviceClass = device.getBluetoothClass().getMajorDeviceClass();
		return (deviceClass == BluetoothClass.Device.Major.PERIPHERAL);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				Logger.debug(TAG,"ACTION_ACL_DISCONNECTED");
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED
					.equals(action)) {
				Logger.debug(TAG,"ACTION_ACL_DISCONNECT_REQUESTED");
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				/*
				 * This is the only action that carries the device that
				 * connected; check whether it is an input device.
				 */
				Logger.debug(TAG,"ACTION_ACL_CONNECTED");
				// If the extra is missing, device is null and isInputDevice throws, which skips
				// the profile checks below.
				BluetoothDevice device = (BluetoothDevice) intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (isInputDevice(device)) {
					Logger.debug(TAG,"连接上的是输入设备");
				}
			}

			// The profile checks run for every action, including unrecognised ones. On a device
			// without Bluetooth, getDefaultAdapter returns null and the catch ends the call.
			BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
			int a2dp = mAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
			int headset = mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
			int health = mAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);

			boolean hasConnectedDevice = false;
			// The checks form one else-if chain, so only the first connected profile is logged, in
			// the order A2DP, headset, health, even when several are connected.
			if (a2dp == BluetoothProfile.STATE_CONNECTED) {
				hasConnectedDevice = true;
				Logger.debug(TAG,"a2dp connected");
			} else if (headset == BluetoothProfile.STATE_CONNECTED) {
				hasConnectedDevice = true;
				Logger.debug(TAG,"headset connected");
			} else if (health == BluetoothProfile.STATE_CONNECTED) {
				hasConnectedDevice = true;
				Logger.debug(TAG,"health connected");
			}

			Logger.debug(TAG,hasConnectedDevice ? "有设备连接" : "没有设备连接");

			requestProfiles(context,mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
