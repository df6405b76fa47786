/*
 * Holds one device entry as public fields, which SaveRecord writes as attributes of a Record
 * element, with each entry of Channels written as a child element. A record from the no-argument
 * constructor gets port "0", MaxChannel "16", CurrentChannel "0" and empty strings elsewhere. The
 * short accessors read and write those same public fields.
 */
package com.SollaRia.Device;

import java.util.ArrayList;

/**
 * One device record of the history or playback list. SaveRecord writes every field.
 */
public class Record {

	public int Id;
	public String Address = "";
	public String Port = "0";
	public String ShowName = "";
	public String UserName = "";
	public String Password = "";
	public String MaxChannel = "16";
	public String CurrentChannel = "0";
	public ArrayList<String> Channels = new ArrayList<String>();

	public Record() {
	}

	/**
	 * Channels keeps its empty default list here.
	 */
	public Record(int id, String address, String port, String showName, String userName, String password, String maxChannel, String currentChannel) {
		Id = id;
		Address = address;
		Port = port;
		ShowName = showName;
		UserName = userName;
		Password = password;
		MaxChannel = maxChannel;
		CurrentChannel = currentChannel;
	}

	public Record(int id, String address, String port, String showName, String userName, String password, String maxChannel, String currentChannel, ArrayList<String> channels) {
		this(id, address, port, showName, userName, password, maxChannel, currentChannel);
		// Stores the given list itself, not a copy, so later changes to that list show in this
		// record.
		Channels = channels;
	}

	public void setUn(String userName) {
		UserName = userName;
	}

	public String getUn() {
		return UserName;
	}

	public void setSn(String showName) {
		ShowName = showName;
	}

	public String getSn() {
		return ShowName;
	}

	public void setAd(String address) {
		Address = address;
	}

	public String getAd() {
		return Address;
	}

	public void setPt(String port) {
		Port = port;
	}

	public String getPt() {
		return Port;
	}

	public String getCurrentC() {
		return CurrentChannel;
	}

	public ArrayList<String> getChannels() {
		return Channels;
	}
}
