package com.stream;

import com.Player.Source.TDeviceInfor;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Stand-in for the stream library's device search. It sends one UDP request to the host and port
 * of the system properties hzxm.search.host and hzxm.search.port (this machine and 34569 when
 * unset) and collects the answers for a second. Each answer is one device: series, IP and TCP port
 * on three lines. DeviceStandIn answers such requests.
 */
public class HzxmSearchParser {

	static final String REQUEST = "HZXM-SEARCH";
	private static final int WAIT_MS = 1000;

	private DatagramSocket socket;
	private final ArrayList<TDeviceInfor> devices = new ArrayList<TDeviceInfor>();
	private int next;

	static int port() {
		return Integer.getInteger("hzxm.search.port", 34569);
	}

	/** Returns how many devices answered, or -1 when the request could not be sent. */
	public int GetDeviceFromServer() {
		Cleanup();
		try {
			socket = new DatagramSocket();
			byte[] request = REQUEST.getBytes(StandardCharsets.UTF_8);
			InetAddress host = InetAddress.getByName(System.getProperty("hzxm.search.host", "localhost"));
			socket.send(new DatagramPacket(request, request.length, host, port()));
			long end = System.currentTimeMillis() + WAIT_MS;
			byte[] buffer = new byte[512];
			for (long left = WAIT_MS; left > 0; left = end - System.currentTimeMillis()) {
				DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
				socket.setSoTimeout((int) left);
				try {
					socket.receive(answer);
				} catch (SocketTimeoutException e) {
					break;
				}
				String[] fields = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).split("\n");
				if (fields.length == 3 && fields[2].matches("\\d{1,5}")) {
					TDeviceInfor device = new TDeviceInfor();
					device.DeviceSeries = fields[0];
					device.DeviceRemoteIP = fields[1];
					device.TcpPort = Integer.parseInt(fields[2]);
					devices.add(device);
				}
			}
			return devices.size();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Hands out the found devices in the order they answered; null past the last one. */
	public TDeviceInfor GetNextDevice() {
		return next < devices.size() ? devices.get(next++) : null;
	}

	public void Cleanup() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		devices.clear();
		next = 0;
	}
}
