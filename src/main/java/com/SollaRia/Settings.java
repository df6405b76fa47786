/*
 * Lets the user add a device record (address, port, user, password, display name, channel count)
 * or view and edit one in StreamData.myHistoryRecList, then writes the list out through
 * SaveRecord. Intent extras pick the mode: "Param" is the index of the record shown (-1 means a
 * new record), "isEdit" hides the search button, and a "position" holding '#' pre-fills the form
 * from an entry of StreamData.searchlist. A search runs SEARCH on a worker thread, fills
 * StreamData.searchlist and posts SEARCH_SUCCESS or SEARCH_FAILED to Myhandler, which opens
 * AcSearch_new on the main thread. Edit mode switches the fields between read-only and editable
 * and swaps the Ok and Cancel listeners to match.
 */
package com.SollaRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.SollaRia.Device.Record;
import com.SollaRia.Device.SaveRecord;
import com.Player.Source.TDeviceInfor;
import com.stream.HzxmSearchParser;

/**
 * Form fields are filled from the m* strings, and save() copies them back into the m* strings.
 */
public class Settings extends Activity {

	private EditText mAddressET;
	private EditText mPortET;
	private EditText mUserIDET;
	private EditText mPasswordET;
	private EditText mShowNameET;
	public RadioButton rbtOne;
	public RadioButton rbtFour;
	public RadioButton rbtEight;
	public RadioButton rbtSixteen;
	public RadioButton rbtThreeTwo;

	private Button BtnEdit;
	private Button BtnOk;
	private Button BtnCancel;
    private Button BtnSearch;


	public String mAddress;
	public String mPort;
	public String mUserID;
	public String mPassword;
	public String mShowName;
	public String mMaxChannel;

	/**
	 * Index into StreamData.myHistoryRecList of the record being shown, or -1 in add mode; save()
	 * resets it to 0 after an edit.
	 */
	public int Param;
	private boolean isEdit;
	private Myhandler myhandler;
    private final int SEARCH_SUCCESS = 5555;
    private final int SEARCH_FAILED = 6666;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// Must be read before initViews(), which hides the search button when it is true.
		isEdit=getIntent().getBooleanExtra("isEdit",false);
		// Created on the main thread, so the handler delivers the worker thread's messages on the
		// UI thread.
		myhandler=new Myhandler();
		initViews();
		// Runs after initViews() because it uses BtnSearch and the EditTexts found there.
		initValues();

	}

	private void initValues(){
		// Replaces the "0" default of index; the extra may be absent, which leaves index null.
		index=getIntent().getStringExtra("position");
		boolean fromSearch = false;
		if(index!=null){

			fromSearch = index.contains("#");
		}
        if(fromSearch) {
        	System.out.println("-------------隐藏搜索按钮");
           TextView tvtitle = findViewById(R.id.tvtitle);
           tvtitle.setVisibility(View.VISIBLE);
           tvtitle.setTextColor(getResources().getColor(R.color.white));
            TableRow tabtitle = findViewById(R.id.tabtitle);
            tabtitle.setVisibility(View.GONE);
            BtnSearch.setVisibility(View.GONE);
            String[] indexAll= index.split("#");
            // Uses only the text before the first '#' as the list index, so a value of "2#..."
            // selects searchlist.get(2); text that is not an integer throws NumberFormatException.
            int position = Integer.parseInt(indexAll[0]);
            BeanSearch bean = StreamData.searchlist.get(position);
            Record record= new Record();
            // The user name is fixed and no password is set, so the password field keeps what
            // readSettings() and the layout left there.
            record.setUn("admin");
            record.setSn(bean.getDeviceSeries());
            record.setAd(bean.getDeviceRemoteIP());
            record.setPt(String.valueOf(bean.getTcpPort()));

            mAddressET.setText(record.getAd());
            mPortET.setText(record.getPt());
            mShowNameET.setText(record.getSn());
            mUserIDET.setText(record.getUn());
        }

	}

	private void initViews(){
		rbtOne=findViewById(R.id.rbtOne);
		rbtFour=findViewById(R.id.rbtFour);
		rbtEight=findViewById(R.id.rbtEight);
		rbtSixteen=findViewById(R.id.rbtSixteen);
		rbtThreeTwo=findViewById(R.id.rbtThreeTwo);

		mAddressET = findViewById(R.id.address);
		mPortET = findViewById(R.id.port);
		mUserIDET = findViewById(R.id.userid);
		mPasswordET = findViewById(R.id.password);
		mShowNameET = findViewById(R.id.descriptions);
		// Loads the current-device values into the m* strings before setViews() may copy them into
		// the fields.
		readSettings();

		BtnEdit=findViewById(R.id.edit);
		BtnOk=findViewById(R.id.back);
		BtnOk.setText(R.string.Okao);
		BtnCancel=findViewById(R.id.Cancel);
		BtnCancel.setText(R.string.BackBtnText);

        BtnSearch=findViewById(R.id.btnsearchlist);
        BtnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startSearch();
            }
        });
        if(isEdit)
        {
        	BtnSearch.setVisibility(View.GONE);
        }
		setViews();
	}
    private void startSearch()
    {
        dialog = new ProgressDialog(this);
        dialog.setIcon(R.drawable.ic_action_search);
        dialog.setTitle(getString(R.string.search_device));
        dialog.setCancelable(true);
        dialog.setMessage(getString(R.string.search_list));
        dialog.show();
        // The dialog can be cancelled, so the button stays off until Myhandler has the result.
        BtnSearch.setEnabled(false);
        new MyThread().start();
    }
    private class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Runs off the UI thread, so search() must report back only through myhandler.
            search();
        }
    }
    private void search()
    {
        HzxmSearchParser searchParser = new HzxmSearchParser();
        // The return value is taken as the number of devices found; zero or a negative value
        // counts as failure.
        int ret = searchParser.GetDeviceFromServer();
        Log.d("GetDeviceFromServer", "is " + ret);
        // Cleared before the result is checked, so a failed search leaves an empty list, not the
        // previous results.
        StreamData.searchlist.clear();
        if (ret > 0)
        {
            for(int i=0;i<ret;i++)
            {
                // Called exactly ret times, one device per call, after GetDeviceFromServer().
                TDeviceInfor myTDeviceInfor = searchParser.GetNextDevice();
                BeanSearch beanSearch = new BeanSearch();
                beanSearch.setDeviceSeries(myTDeviceInfor.DeviceSeries);
                beanSearch.setDeviceRemoteIP(myTDeviceInfor.DeviceRemoteIP);
                beanSearch.setTcpPort(myTDeviceInfor.TcpPort);
                beanSearch.setAdd(false);
                StreamData.searchlist.add(beanSearch);

                Log.d("GetDeviceFromServer", "is " + myTDeviceInfor.DeviceSeries+" "+myTDeviceInfor.DeviceRemoteIP+" port:"+myTDeviceInfor.TcpPort);
            }
            for(int i=0;i<StreamData.searchlist.size();i++){
				BeanSearch searchBean=StreamData.searchlist.get(i);
				System.out.println("searche-------->"+searchBean.getDeviceSeries()+",ip:"+searchBean.getDeviceRemoteIP());
			}
            // Cleanup() runs on both branches, before the message is sent.
            searchParser.Cleanup();
            myhandler.sendEmptyMessage(SEARCH_SUCCESS);
        }else{
			searchParser.Cleanup();
            myhandler.sendEmptyMessage(SEARCH_FAILED);
        }
    }
    private class Myhandler extends Handler{
        @Override
        public void dispatchMessage(Message msg) {
            // Handler defines no handleMessage override here, so the work happens after super
            // returns.
            super.dispatchMessage(msg);
            BtnSearch.setEnabled(true);
            switch (msg.what){
                case SEARCH_SUCCESS:
                    dialog.dismiss();
					// Opens the result list only when it has entries; this activity then finishes,
					// and AcSearch_new can reopen it with a '#' position.
					if(StreamData.searchlist.size()== 0)
					{
						Toast.makeText(Settings.this,getString(R.string.not_found_record),Toast.LENGTH_SHORT).show();
					}else {
						Intent intent = new Intent(Settings.this, AcSearch_new.class);
						startActivityForResult(intent,123);
						finish();
					}
                    break;
                case SEARCH_FAILED:
                    dialog.dismiss();
                    Toast.makeText(Settings.this,getString(R.string.not_search),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 124)
        {
            Log.d("OnActivityResult","从AcSearch返回！！！！！");
        }
    }

	/**
	 * Copies the process-wide current-device fields; mMaxChannel must be non-null for
	 * setSettings().
	 */
	private void readSettings(){
		mAddress = StreamData.ADDRESS;
		mPort = StreamData.PORT;
		mUserID = StreamData.USERID;
		mPassword = StreamData.PASSWORD;
		mShowName = StreamData.SHOWNAME;
		mMaxChannel = StreamData.MaxChannel;
	}
	
	private void setSettings(){
		mAddressET.setText(mAddress);
		mPortET.setText(mPort);
		mUserIDET.setText(mUserID);
		mPasswordET.setText(mPassword);
		mShowNameET.setText(mShowName);
		// Only "1", "4", "8" and "16" select their own buttons; any other value, "32" included,
		// checks rbtThreeTwo.
		if (mMaxChannel.equalsIgnoreCase("1")){
			rbtOne.setChecked(true);
		}
		else if (mMaxChannel.equalsIgnoreCase("4")){
			rbtFour.setChecked(true);
		}
		else if (mMaxChannel.equalsIgnoreCase("8")){
			rbtEight.setChecked(true);
		}
        else if (mMaxChannel.equalsIgnoreCase("16")){
            rbtSixteen.setChecked(true);
        }
		else {
			rbtThreeTwo.setChecked(true);
		}
		
	}
    private String index="0";
	private void setViews(){
		// With -1 the layout's editable fields stay as they are for a new entry; any other value
		// shows the stored settings locked.
		Param=getIntent().getIntExtra("Param", -1);
		if (Param == -1){
			BtnEdit.setVisibility(View.GONE);
			BtnOk.setVisibility(View.VISIBLE);
		}
		else {
			BtnEdit.setVisibility(View.VISIBLE);
			BtnOk.setVisibility(View.GONE);
			setSettings();
			setEditReadOnly();
		}
		
		BtnEdit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// While editing, Cancel becomes a revert: setSettings() restores the last m*
				// values and the plain finishing listener comes back.
				setEditReadWrite();
				BtnEdit.setVisibility(View.GONE);
				BtnCancel.setText(R.string.Cancel);
				BtnCancel.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						setSettings();
						setEditReadOnly();
						BtnEdit.setVisibility(View.VISIBLE);
						BtnCancel.setText(R.string.BackBtnText);
						BtnCancel.setOnClickListener(new CancelListener());
						BtnOk.setVisibility(View.GONE);
					}
				});
				BtnOk.setVisibility(View.VISIBLE);
				// Replaces the finishing Ok listener set below, so saving in edit mode keeps the
				// screen open.
				BtnOk.setOnClickListener(new ReadWriteListener());
			}
		});
		
		BtnOk.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {

				// save() shows its own error dialog, so a false result keeps the form open for
				// correction.
				boolean isCheck=save();
				if(isCheck){
					finish();
				}
				// AcSearch_new is finished whether or not the save succeeded. It is reopened only
				// after a successful save, and context must hold a live Activity.
				if(index!=null&&index.contains("#")){

					Activity ac= (Activity) AcSearch_new.context;
					ac.finish();
					if(isCheck){
						Intent intent=new Intent(Settings.this,AcSearch_new.class);
						startActivityForResult(intent, 124);
					}
				}
			}});
		
		BtnCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		//如果返回键按下  
	    if (keyCode == KeyEvent.KEYCODE_BACK){
	    	// Back finishes at once in every mode, throwing away edits that were not saved.
	    	finish();
	    	return true;
	    }
	    return super.onKeyDown(keyCode,event);
	}   
	
	/**
	 * Turning off both focus flags stops keyboard entry while the text stays visible; radio
	 * buttons are disabled instead.
	 */
	private void setEditReadOnly(){
		mAddressET.setCursorVisible(false);
		mAddressET.setFocusable(false);
		mAddressET.setFocusableInTouchMode(false);
		mPortET.setCursorVisible(false);
		mPortET.setFocusable(false);
		mPortET.setFocusableInTouchMode(false);
		mUserIDET.setCursorVisible(false);
		mUserIDET.setFocusable(false);
		mUserIDET.setFocusableInTouchMode(false);
		mPasswordET.setCursorVisible(false);
		mPasswordET.setFocusable(false);
		mPasswordET.setFocusableInTouchMode(false);
		mShowNameET.setCursorVisible(false);
		mShowNameET.setFocusable(false);
		mShowNameET.setFocusableInTouchMode(false);
		rbtOne.setEnabled(false);
		rbtFour.setEnabled(false);
		rbtSixteen.setEnabled(false);
		rbtEight.setEnabled(false);
		rbtThreeTwo.setEnabled(false);
	}
	
	private void setEditReadWrite(){
		mAddressET.setCursorVisible(true);
		mAddressET.setFocusable(true);
		mAddressET.setFocusableInTouchMode(true);
		mPortET.setCursorVisible(true);
		mPortET.setFocusable(true);
		mPortET.setFocusableInTouchMode(true);
		mUserIDET.setCursorVisible(true);
		mUserIDET.setFocusable(true);
		mUserIDET.setFocusableInTouchMode(true);
		mPasswordET.setCursorVisible(true);
		mPasswordET.setFocusable(true);
		mPasswordET.setFocusableInTouchMode(true);
		mShowNameET.setCursorVisible(true);
		mShowNameET.setFocusable(true);
		mShowNameET.setFocusableInTouchMode(true);
		rbtOne.setEnabled(true);
		rbtFour.setEnabled(true);
		rbtSixteen.setEnabled(true);
		rbtEight.setEnabled(true);
		rbtThreeTwo.setEnabled(true);
		
		// Must come after setFocusable(true), since an unfocusable view refuses focus.
		mShowNameET.requestFocus();
	}
	
	class ReadWriteListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			boolean isCheck=save();
			if(isCheck){
				// On success the screen goes back to locked view mode with the original Cancel
				// behaviour.
				BtnEdit.setVisibility(View.VISIBLE);
				BtnCancel.setText(R.string.BackBtnText);
				BtnCancel.setOnClickListener(new CancelListener());
				BtnOk.setVisibility(View.GONE);
				setEditReadOnly();
			}else{
				// save() has put the refused values in mAddress and the rest; Cancel shows the stored ones.
				Record stored = StreamData.myHistoryRecList.get(Param);
				mAddress = stored.Address;
				mPort = stored.Port;
				mUserID = stored.UserName;
				mPassword = stored.Password;
				mShowName = stored.ShowName;
				mMaxChannel = stored.MaxChannel;
			}
			
		}
		
	}
	class CancelListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			try{
				finish();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
	}
	
	public void SynHistoryList()
	{
		Record item;
		for(int i=0; i<StreamData.myPlaybacksRecList.size();i++)
		{
			item = StreamData.myPlaybacksRecList.get(i);
			if(item.Address.equals(mAddressET.getText().toString().trim())||item.ShowName.equals(mShowNameET.getText().toString().trim()))
			{
				item.ShowName=mShowNameET.getText().toString().trim();
				item.Address=mAddressET.getText().toString().trim();
				item.Port=mPortET.getText().toString().trim();
				item.UserName=mUserIDET.getText().toString().trim();
				item.Password=mPasswordET.getText().toString().trim();
				System.out.println("同步历史记录:"+item.Address);
			}
		}
	}

	private boolean save(){
		// Only address and port are trimmed; user, password and display name are kept as typed.
		mAddress = mAddressET.getText().toString().trim();
		mPort = mPortET.getText().toString().trim();
		mUserID = mUserIDET.getText().toString();
		mPassword = mPasswordET.getText().toString();
		mShowName = mShowNameET.getText().toString();
		if (rbtOne.isChecked()){
			mMaxChannel = "1";
		}
		else if (rbtFour.isChecked()){
			mMaxChannel = "4";
		}
		else if (rbtEight.isChecked()){
			mMaxChannel = "8";
		}
		else if (rbtSixteen.isChecked()){
			mMaxChannel = "16";
		}

		else{
			// Reached when no radio button is checked, so the count defaults to "32".
			mMaxChannel = "32";
		}
		
		try{
			if (mPort.length() == 0){
				openOptionsDialog(getString(R.string.SettingPortErro));
				mPortET.requestFocus();
				return false;
			}
			// Called only to validate: "abc" and "99999999999" (beyond int range) both throw and
			// land in the catch below, while "0" or "70000" pass.
			Integer.parseInt(mPort);
		}catch(Exception e){
			e.printStackTrace();
			openOptionsDialog(getString(R.string.SettingPortErro));
			mPortET.requestFocus();
			return false;
		}

		// Checked on trimmed text so an all-space name is refused, though the untrimmed name is
		// what gets stored.
		if (mShowName.trim().length() == 0){
			openOptionsDialog(getString(R.string.SettingTitleErro));
			mShowNameET.requestFocus();
			return false;
		}
		if (mAddress.length() == 0){
			openOptionsDialog(getString(R.string.SettingServerErro));
			mAddressET.requestFocus();
			return false;
		}
		if (mPort.length() == 0){
			openOptionsDialog(getString(R.string.SettingPortErro));
			mPortET.requestFocus();
			return false;
		}
		
		if (Param == -1){
			// Display names must be unique across the whole history list in add mode.
			for (int i = 0; i < StreamData.myHistoryRecList.size(); i++){
				Record tmprecord = StreamData.myHistoryRecList.get(i);
				if (tmprecord.ShowName.equals(mShowName)){
					openOptionsDialog(getString(R.string.SettingExistErro));
					mShowNameET.requestFocus();
					return false;
				}
			}
			// The new record's first argument is the list size before insertion, e.g. 3 when three
			// records exist, and the record is then put at the front.
			Record record = new Record(StreamData.myHistoryRecList.size(), mAddress, mPort, mShowName, mUserID, mPassword, mMaxChannel, "0");
			StreamData.myHistoryRecList.add(0, record);

			SaveRecord.saveRecordXml(StreamData.RecordXmlname, StreamData.myHistoryRecList);
		}
		else{
			for (int i = 0; i < StreamData.myHistoryRecList.size(); i++){
				Record tmprecord = StreamData.myHistoryRecList.get(i);
				// In edit mode the record's own index is skipped, so keeping its current name is
				// allowed.
				if (tmprecord.ShowName.equals(mShowName) && i!=Param){
					openOptionsDialog(getString(R.string.SettingExistErro));
					mShowNameET.requestFocus();
					return false;
				}
			}
			
			Record tmprecord = StreamData.myHistoryRecList.get(Param);
			// The old address, port and name are taken before the record is changed, so the
			// playback match below compares against the values it had before the edit.
			String address = tmprecord.getAd();
			String port = tmprecord.getPt();
			String showName = tmprecord.getSn();
			// Removed here and added back at index 0 below, so a saved edit moves the record to
			// the top of the list.
			StreamData.myHistoryRecList.remove(Param);
			tmprecord.ShowName = mShowName;
			tmprecord.Address = mAddress;
			tmprecord.Port = mPort;
			tmprecord.UserName = mUserID;
			tmprecord.Password=mPassword;
			tmprecord.MaxChannel = mMaxChannel;
			
			if(StreamData.myPlaybacksRecList.size()>0)
			{
				Record playback = StreamData.myPlaybacksRecList.get(0);
				// Only the first playback entry is checked; when it matched the old values it is
				// rebuilt with the new ones, keeping its current channel and channel list, and the
				// current-device fields follow.
				if ((address.equals(playback.getAd()))&& port.equals(playback.getPt()) && (showName.equals(playback.getSn()))){
					StreamData.myPlaybacksRecList.set(0, new Record(0, mAddress, mPort, mShowName, mUserID, mPassword, mMaxChannel, playback.getCurrentC(), playback.getChannels()));
					StreamData.ADDRESS = mAddress;
					StreamData.PORT = mPort;
					StreamData.USERID = mUserID;
					StreamData.PASSWORD = mPassword;
					StreamData.SHOWNAME = mShowName;
					StreamData.MaxChannel = mMaxChannel;
				}
			}

			
			StreamData.myHistoryRecList.add(0, tmprecord);
			// The edited record now stands at index 0; a further edit must address it there.
			Param = 0;
			SaveRecord.saveRecordXml(StreamData.RecordXmlname, StreamData.myHistoryRecList);
			// Runs after the history file is written and before the playbacks file, so the saved
			// playbacks include the synced fields.
			SynHistoryList();
			SaveRecord.saveRecordXml(StreamData.PlaybacksXmlname, StreamData.myPlaybacksRecList);
		}
		return true;
	}

	/**
	 * Shows a modal message whose OK button only closes it; callers return false right after.
	 */
	private void openOptionsDialog(String MessageTip){
		new AlertDialog.Builder(this)
		.setTitle(R.string.message)
		.setMessage(MessageTip)
		.setPositiveButton(R.string.Okao,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
	
}
