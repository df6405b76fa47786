package com.Player.Source;

/**
 * Stand-in for the player library's device information: one device that answered a search.
 */
public class TDeviceInfor {

	public String DeviceSeries;
	public String DeviceRemoteIP;
	public int TcpPort;
}
