/*
 * Serializes a list of Record objects to a named file in the app's private storage, as a Records
 * root with one Record element per entry. It relies on StreamData.mContext, which
 * SollaRiaApplication sets at startup.
 */
package com.SollaRia.Device;

import android.content.Context;
import android.util.Xml;

import com.SollaRia.StreamData;

import org.xmlpull.v1.XmlSerializer;

import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Writes a record list as XML to a file in the app's private files.
 */
public class SaveRecord {

	/**
	 * Replaces the file with the whole list, in order, every field of each record.
	 */
	public static void saveRecordXml(String fileName, ArrayList<Record> list) {
		try {
			// MODE_PRIVATE truncates any existing file, so each save replaces the previous
			// contents.
			OutputStream out = StreamData.mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				XmlSerializer xml = Xml.newSerializer();
				xml.setOutput(out, "UTF-8");
				xml.startDocument("UTF-8", true);
				xml.startTag(null, "Records");
				for (Record record : list) {
					xml.startTag(null, "Record");
					xml.attribute(null, "Id", String.valueOf(record.Id));
					xml.attribute(null, "Address", record.Address);
					xml.attribute(null, "Port", record.Port);
					xml.attribute(null, "ShowName", record.ShowName);
					xml.attribute(null, "UserName", record.UserName);
					xml.attribute(null, "Password", record.Password);
					xml.attribute(null, "MaxChannel", record.MaxChannel);
					xml.attribute(null, "CurrentChannel", record.CurrentChannel);
					for (String channel : record.Channels) {
						xml.startTag(null, "Channel");
						xml.text(channel);
						xml.endTag(null, "Channel");
					}
					xml.endTag(null, "Record");
				}
				xml.endTag(null, "Records");
				xml.endDocument();
			} finally {
				// Closes the stream even when serialization throws midway.
				out.close();
			}
		} catch (Exception e) {
			// Failures are only printed and the caller gets no signal, so the file may be left
			// empty or partly written.
			e.printStackTrace();
		}
	}
}
