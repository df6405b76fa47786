/*
 * Drives Settings and AcSearch_new under Robolectric to check adding, validating, editing and
 * searching for devices. Each test starts from empty StreamData lists, opens a form through an
 * intent, fills its EditTexts and clicks buttons by id. It reads results back from StreamData,
 * from the XML files, from shadow dialogs and toasts, and from the next started activity. Search
 * tests point the search at a fresh UDP port through a system property.
 */
package com.SollaRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.SollaRia.Device.Record;
import com.stream.DeviceStandIn;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * StreamData's lists are static and outlive a single test, so without this each test would see
	 * records left by earlier ones.
	 */
	@Before
	public void clearState() {
		StreamData.myHistoryRecList.clear();
		StreamData.myPlaybacksRecList.clear();
		StreamData.searchlist.clear();
	}

	private static Settings open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the test touches them.
		return Robolectric.buildActivity(Settings.class, intent).setup().get();
	}

	private static Settings openAddForm() {
		return open(new Intent(RuntimeEnvironment.getApplication(), Settings.class));
	}

	private static void fill(Activity a, String address, String port, String name) {
		((EditText) a.findViewById(R.id.address)).setText(address);
		((EditText) a.findViewById(R.id.port)).setText(port);
		((EditText) a.findViewById(R.id.userid)).setText("user");
		((EditText) a.findViewById(R.id.password)).setText("secret");
		((EditText) a.findViewById(R.id.descriptions)).setText(name);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a file written with openFileOutput, which lives under the application's files
	 * directory, decoded as UTF-8 as SaveRecord writes it.
	 */
	private static String file(String name) throws Exception {
		return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath()), "UTF-8");
	}

	private static int freeUdpPort() throws Exception {
		// Binding port 0 lets the system pick an unused UDP port; the socket is closed and only
		// the number is returned.
		try (DatagramSocket socket = new DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Polls up to 200 times at 50 ms, about ten seconds in all, running queued main-thread work
	 * each round until the latest dialog stops showing; the search itself waits one second for
	 * answers.
	 */
	private static void waitForSearch() throws Exception {
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 200 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void launcherOpensAddForm() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.SollaRia");
		// Builds whichever activity the manifest names for launch and checks it is Settings in its
		// add state: back button shown, edit hidden, search shown.
		Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertTrue(a instanceof Settings);
		assertEquals(View.VISIBLE, a.findViewById(R.id.back).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.edit).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnsearchlist).getVisibility());
	}

	@Test
	public void addDeviceSavesAtFrontAndCloses() throws Exception {
		StreamData.myHistoryRecList.add(new Record(0, "10.0.0.9", "80", "Old", "u", "p", "4", "0"));
		Settings a = openAddForm();
		// The address is padded with spaces; the saved record must hold it trimmed.
		fill(a, " 192.168.1.5 ", "34567", "Shop");
		a.rbtEight.setChecked(true);
		a.findViewById(R.id.back).performClick();

		Record saved = StreamData.myHistoryRecList.get(0);
		// With one record already held at Id 0, the new record gets Id 1 and sits at index 0,
		// ahead of the old one.
		assertEquals(1, saved.Id);
		assertEquals("192.168.1.5", saved.Address);
		assertEquals("34567", saved.Port);
		assertEquals("Shop", saved.ShowName);
		assertEquals("user", saved.UserName);
		assertEquals("secret", saved.Password);
		assertEquals("8", saved.MaxChannel);
		String history = file("History.xml");
		// The file text serves as the failure message; Shop before Old shows the new record is
		// written first.
		assertTrue(history, history.indexOf("Shop") < history.indexOf("Old") && history.contains("34567"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void mistakesShowTheirMessageAndSaveNothing() {
		StreamData.myHistoryRecList.add(new Record(0, "10.0.0.9", "80", "Taken", "u", "p", "4", "0"));
		// Each row gives address, port, name, then the name of the string resource expected as the
		// alert's message: an empty port, a port with a letter, a blank name, an empty address,
		// and a name already held.
		String[][] cases = {
				{"1.2.3.4", "", "Cam", "SettingPortErro"},
				{"1.2.3.4", "8o", "Cam", "SettingPortErro"},
				{"1.2.3.4", "80", "  ", "SettingTitleErro"},
				{"", "80", "Cam", "SettingServerErro"},
				{"1.2.3.4", "80", "Taken", "SettingExistErro"}};
		for (String[] c : cases) {
			Settings a = openAddForm();
			fill(a, c[0], c[1], c[2]);
			a.findViewById(R.id.back).performClick();
			int expected = a.getResources().getIdentifier(c[3], "string", "com.SollaRia");
			assertEquals(c[3], a.getString(expected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// After every case only the seeded record remains and the form stays open.
			assertEquals(1, StreamData.myHistoryRecList.size());
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void showEditCancelAndSaveDevice() throws Exception {
		StreamData.myHistoryRecList.add(new Record(0, "10.0.0.1", "81", "Front", "u", "p", "4", "0"));
		StreamData.myHistoryRecList.add(new Record(1, "10.0.0.2", "82", "Gate", "admin", "pw", "16", "0"));
		StreamData.myPlaybacksRecList.add(new Record(0, "10.0.0.2", "82", "Gate", "admin", "pw", "16", "3"));
		// StreamData holds the device being shown; the asserts below expect the form to be filled
		// from these values.
		StreamData.ADDRESS = "10.0.0.2";
		StreamData.PORT = "82";
		StreamData.USERID = "admin";
		StreamData.PASSWORD = "pw";
		StreamData.SHOWNAME = "Gate";
		StreamData.MaxChannel = "16";
		Settings a = open(new Intent(RuntimeEnvironment.getApplication(), Settings.class).putExtra("Param", 1).putExtra("isEdit", true));

		assertEquals(View.GONE, a.findViewById(R.id.btnsearchlist).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.back).getVisibility());
		assertEquals("10.0.0.2", text(a, R.id.address));
		assertTrue(a.rbtSixteen.isChecked());
		// The fields cannot take focus until Edit is pressed.
		assertFalse(a.findViewById(R.id.address).isFocusable());

		a.findViewById(R.id.edit).performClick();
		assertTrue(a.findViewById(R.id.address).isFocusable());
		((EditText) a.findViewById(R.id.address)).setText("10.9.9.9");
		// Cancel while editing restores the shown values and keeps the form open, unlike Cancel in
		// the add form.
		a.findViewById(R.id.Cancel).performClick();
		assertEquals("10.0.0.2", text(a, R.id.address));
		assertFalse(a.isFinishing());

		a.findViewById(R.id.edit).performClick();
		((EditText) a.findViewById(R.id.address)).setText("10.0.0.20");
		((EditText) a.findViewById(R.id.descriptions)).setText("Gate 2");
		a.findViewById(R.id.back).performClick();

		// The edited record moves to index 0, pushing Front to index 1, and StreamData.ADDRESS
		// follows the new address.
		Record edited = StreamData.myHistoryRecList.get(0);
		assertEquals("Gate 2", edited.ShowName);
		assertEquals("10.0.0.20", edited.Address);
		assertEquals("Front", StreamData.myHistoryRecList.get(1).ShowName);
		assertEquals("10.0.0.20", StreamData.ADDRESS);
		assertEquals("Gate 2", StreamData.myPlaybacksRecList.get(0).ShowName);
		// The matching playback record takes the new name but keeps its own current channel "3".
		assertEquals("3", StreamData.myPlaybacksRecList.get(0).getCurrentC());
		assertTrue(file("History.xml").contains("Gate 2"));
		assertTrue(file("Playbacks.xml").contains("10.0.0.20"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit).getVisibility());
		assertFalse(a.findViewById(R.id.address).isFocusable());

		// The edited record now stands first: saving it again under its own name is no duplicate.
		a.findViewById(R.id.edit).performClick();
		a.findViewById(R.id.back).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, StreamData.myHistoryRecList.size());
	}

	@Test
	public void searchListsAnsweringDevices() throws Exception {
		// HzxmSearchParser.port() reads this property on each search and DeviceStandIn binds to
		// it, so both meet on this test's own port.
		System.setProperty("hzxm.search.port", String.valueOf(freeUdpPort()));
		Thread devices = new Thread(() -> {
			try {
				DeviceStandIn.main(new String[] {"DVR-A", "127.0.0.1", "34567", "NVR-B", "127.0.0.2", "8000"});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// DeviceStandIn loops forever on receive; as a daemon the thread does not keep the JVM
		// alive after the tests.
		devices.setDaemon(true);
		devices.start();
		Thread.sleep(500);

		Settings a = openAddForm();
		a.findViewById(R.id.btnsearchlist).performClick();
		waitForSearch();

		// Two argument triples give two answers, kept in the order DeviceStandIn sent them.
		assertEquals(2, StreamData.searchlist.size());
		assertEquals("NVR-B", StreamData.searchlist.get(1).getDeviceSeries());
		assertEquals("127.0.0.2", StreamData.searchlist.get(1).getDeviceRemoteIP());
		assertEquals(8000, StreamData.searchlist.get(1).getTcpPort());
		assertEquals(AcSearch_new.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void searchWithoutAnswerShowsToast() throws Exception {
		// Nothing listens on this port, so the one-second wait ends with no devices.
		System.setProperty("hzxm.search.port", String.valueOf(freeUdpPort()));
		Settings a = openAddForm();
		a.findViewById(R.id.btnsearchlist).performClick();
		waitForSearch();

		// With no devices a toast shows the not_search string, nothing is started and the form
		// stays open.
		assertEquals(a.getString(R.string.not_search), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void addFoundDeviceFromResults() {
		BeanSearch found = new BeanSearch();
		found.setDeviceSeries("DVR-A");
		found.setDeviceRemoteIP("127.0.0.1");
		found.setTcpPort(34567);
		StreamData.searchlist.add(found);
		AcSearch_new results = Robolectric.buildActivity(AcSearch_new.class).setup().get();
		// Clicking row 0 yields an intent to Settings whose position extra is the index with "#"
		// appended, as AcSearch_new builds it.
		shadowOf(results.getListView()).performItemClick(0);
		Intent picked = shadowOf(results).getNextStartedActivity();
		assertEquals("0#", picked.getStringExtra("position"));

		Settings a = open(picked);
		assertEquals("127.0.0.1", text(a, R.id.address));
		assertEquals("34567", text(a, R.id.port));
		assertEquals("DVR-A", text(a, R.id.descriptions));
		// The fields come from the found device, while the user id is filled with "admin" and the
		// tvtitle view is shown.
		assertEquals("admin", text(a, R.id.userid));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvtitle).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnsearchlist).getVisibility());

		a.findViewById(R.id.back).performClick();
		assertEquals("DVR-A", StreamData.myHistoryRecList.get(0).ShowName);
		assertTrue(a.isFinishing());
		// Saving a found device also finishes the results screen, and the form starts AcSearch_new
		// again.
		assertTrue(results.isFinishing());
		assertEquals(AcSearch_new.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelAndBackCloseTheForm() {
		Settings a = openAddForm();
		a.findViewById(R.id.Cancel).performClick();
		assertTrue(a.isFinishing());
		Settings b = openAddForm();
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
	}
}
