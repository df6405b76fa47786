package com.SollaRia;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the devices of StreamData.searchlist; tapping one opens Settings filled from it.
 */
public class AcSearch_new extends ListActivity {

	/** The open results screen; Settings finishes it after saving a found device. */
	public static Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ArrayList<String> rows = new ArrayList<String>();
		for (BeanSearch bean : StreamData.searchlist) {
			rows.add(bean.getDeviceSeries() + "\n" + bean.getDeviceRemoteIP() + ":" + bean.getTcpPort());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, Settings.class);
		intent.putExtra("position", position + "#");
		startActivity(intent);
	}
}
