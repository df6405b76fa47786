/*
 * Holds the series, remote IP and TCP port of one device found by the search, which AcSearch_new
 * turns into one row of its list.
 */
package com.SollaRia;

/**
 * One device found by the network search.
 */
public class BeanSearch {

	private String DeviceSeries;
	private String DeviceRemoteIP;
	private int TcpPort;
	private boolean isAdd;

	/**
	 * The series fills the row's first line; the IP and port, joined by a colon, fill the second.
	 */
	public String getDeviceSeries() {
		return DeviceSeries;
	}

	public void setDeviceSeries(String deviceSeries) {
		DeviceSeries = deviceSeries;
	}

	public String getDeviceRemoteIP() {
		return DeviceRemoteIP;
	}

	public void setDeviceRemoteIP(String deviceRemoteIP) {
		DeviceRemoteIP = deviceRemoteIP;
	}

	public int getTcpPort() {
		return TcpPort;
	}

	public void setTcpPort(int tcpPort) {
		TcpPort = tcpPort;
	}

	public void setAdd(boolean add) {
		isAdd = add;
	}
}
