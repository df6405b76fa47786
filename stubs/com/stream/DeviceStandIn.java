package com.stream;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the devices on a network: answers HzxmSearchParser's requests on the port of
 * hzxm.search.port with the devices given on the command line, as triples of series, IP and port.
 */
public class DeviceStandIn {

	public static void main(String[] args) throws Exception {
		DatagramSocket socket = new DatagramSocket(HzxmSearchParser.port());
		System.out.println("Answering searches on UDP port " + socket.getLocalPort());
		byte[] buffer = new byte[512];
		while (true) {
			DatagramPacket request = new DatagramPacket(buffer, buffer.length);
			socket.receive(request);
			if (!HzxmSearchParser.REQUEST.equals(new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8))) {
				continue;
			}
			for (int i = 0; i + 2 < args.length; i += 3) {
				byte[] answer = (args[i] + "\n" + args[i + 1] + "\n" + args[i + 2]).getBytes(StandardCharsets.UTF_8);
				socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
			}
		}
	}
}
