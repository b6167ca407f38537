package com.pelvevik.dlna;

// Stand-in for a DLNA renderer found on the network (see DlnaController): its unique device name and its name.

public class DeviceInfo {
	private final String udn;
	private final String name;

	public DeviceInfo(String udn, String name) {
		this.udn = udn;
		this.name = name;
	}

	public String getUdn() {
		return udn;
	}

	@Override
	public String toString() {
		return name;
	}
}
