/*
 * Holds process-wide static state shared by the app's screens: XML file names, the connection
 * fields of the current device, the history, playback and search lists, and integer stream-parser
 * type codes. Everything is a public static field with no locking; Settings, for one, clears and
 * fills searchlist on a worker thread and then reads it on the UI thread.
 */
package com.SollaRia;

import android.content.Context;

import com.SollaRia.Device.Record;

import java.util.ArrayList;
import java.util.List;

public class StreamData
{
    public static Context mContext;
    public static final String STR_STATUS_READY = "Ready";
    /**
     * The *_1 names start with the same file names as the unsuffixed fields below.
     */
    public static String ConfigXmlname_1 = "ConfigXml.xml";
    public static String RecordXmlname_1 = "History.xml";
    public static String FavoriteXmlname_1 = "Favorite.xml";
    public static String PlaybacksXmlname_1 = "Playbacks.xml";
    public static String LocalConfigXmlname_1 = "LocalConfig.xml";

    public static String ConfigXmlname = "ConfigXml.xml";
    public static String RecordXmlname = "History.xml";
    public static String FavoriteXmlname = "Favorite.xml";
    public static String PlaybacksXmlname = "Playbacks.xml";
    public static String LocalConfigXmlname = "LocalConfig.xml";
    public static String versionName = "0.0.0";
    public static String ALBUM_PATH = "//sdcard//snapshot//";

    /**
     * Current-device fields; Settings reads them to fill its form and rewrites them when the
     * edited record matched the first playback entry.
     */
    public static String ADDRESS = "";
    public static String PORT = "0";
    /**
     * Kept as a string; Settings compares it with "1", "4", "8" and "16", so it must not be null.
     */
    public static String MaxChannel = "16";
    public static String USERID = "";
    public static String PASSWORD = "";
    public static String SHOWNAME = "";
    public static int ptzStep = 5;

    public static ArrayList<String> CurrentMaxChannels = new ArrayList();
    public static int CurrentChannel = 0;

    public static String STR_URL = "";
    /**
     * Settings inserts new and edited records at index 0 and saves the list to RecordXmlname.
     */
    public static ArrayList<Record> myHistoryRecList = new ArrayList();
    public static List<BeanSearch> searchlist = new ArrayList();
    /**
     * The 4 is only the initial capacity, not a size limit.
     */
    public static ArrayList<Record> myPlaybacksRecList = new ArrayList(4);

    /**
     * Parser type codes; each name has a distinct value, and StreamParserType is compared against
     * them.
     */
    public static final int OWSP         = 0;
    public static final int BJKLX        = 12;
    public static final int HBHY         = 13;
    public static final int QHKJ         = 14;
    public static final int NEWSZRM      = 17;
    public static final int NETSDK       = 19;
    public static final int HZDH         = 7;
    public static final int HZZL         = 8;
    public static final int ZHAL         = 5;
    public static final int HZXM         = 4;
    public static final int HZXMNAT      = 11;
    public static final int HZZLNAT      = 20;
    public static final int RMSX         = 3;
    public static final int QQZM         = 16;
    public static final int QQZMNAT      = 18;
    public static final int ZSLB         = 1;
    public static final int ZSXW         = 6;
    public static final int HBGK         = 2;
    public static final int BXSC         = 15;
    public static final int RTSP         = 10;
    public static final int HKSTREAM     = 9;
    public static final int HAIKANG      = 21;
    public static final int OWSPOLD      = 100;
    public static final int OWSPOLDVOD   = 101;
    public static final int SHTLCAR      = 22;
    public static final int SZKT         = 23;

    /**
     * Defaults to SZKT, that is 23.
     */
    public static int StreamParserType = SZKT;

    public static int MediaStreamType = 1;

    public static VodPlayInfo VODPlayInfo = new VodPlayInfo();

    public static int getChannel = -1;
}
