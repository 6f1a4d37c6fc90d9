/*
 * Finds the device's current IPv4 address as text, or returns null when none is found.
 */
package com.common.util.http;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtils {

	/**
	 * 当前IPv4地址：优先WiFi，否则取第一个非回环地址；无网络时返回null
	 */
	public static String getIpAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null && wm.isWifiEnabled()) {
			int ip = wm.getConnectionInfo().getIpAddress();
			// A value of 0 means Wi-Fi has no address, so the network interfaces are scanned
			// instead.
			if (ip != 0) {
				return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
			}
		}
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// Takes the first non-loopback IPv4 address in enumeration order; any
					// exception is logged and gives null.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
