/*
 * Finds which game data files are missing from external storage, guides the user through a
 * touch-driven menu to choose a network, streams one compressed archive and cuts it into those
 * files, then starts the game activity. onStart launches a worker thread running run(), which
 * repaints the view and calls update() about every 40 ms. update() is a state machine on state and
 * subState, driven by installView.updateMenu() results and by touch data that onTouchEvent writes
 * into static fields. queueMissingFiles fills pendingIndices with the ascending indices of absent
 * or wrong-sized files, and the download states open one inflating stream and let downloadFile
 * write at most one 128 KiB chunk per frame, skipping the bytes of files already on disk.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils.SUtils;
import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils.Tracker;
import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.installer.utils.Tracking;
import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.utils.ConnectionHelper;
import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.utils.LicenseFile;
import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.utils.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

/**
 * Runs on two threads. Lifecycle and touch callbacks arrive on the UI thread, while run() and
 * everything it calls (update, the download and Wi-Fi helpers) run on the worker thread started in
 * onStart. The static touch fields, gameStarted and the download fields are shared between the two
 * without locking.
 */
public class GameInstaller extends Activity implements Runnable
{

    public static int zeroFlag = 0;
    /**
     * Result codes compared with installView.updateMenu(): update() treats 2 and 1 as the two menu
     * choices and 3 as a cancel. The meaning of each depends on the state that shows the menu.
     */
    public static int confirmStatusOne = 1;
    public static int confirmStatusTwo = 2;
    public static int ACTION_CANCEL = 3;
    /**
     * When true, queueMissingFiles deletes every file in downloadDir before scanning, so the whole
     * list is queued again. That includes the zero-sized first entry, which is then taken from the
     * stream like any other file.
     */
    public static boolean deleteExistingFiles = false;
    final static String packageName = "com.solsatra.android.ANMP.GloftAsphalt5.asphalt5";
    final static String mainActivityClassName = "com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Asphalt5";
    final static String oneTouchActivityClassName = "com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Asphalt5_oneTouch";
    final static String asphalt3ActivityClassName = "com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Asphalt3";
    /**
     * The single address used both for downloading and for every reachability probe; onCreate sets
     * it to fallbackUrl before the worker thread starts.
     */
    static String currentUrl;
    private static final boolean DEBUG = false;
    private static final boolean logEnabled = true;
    private static final boolean verboseEnabled = true;
    private static final boolean testMode = false;
    private static final String dataDirPath = "/data/data/com.solsatra.android.ANMP.GloftAsphalt5.asphalt5/";
    /**
     * checkLicense and hasLicenseFile spell this path out as a literal, and checkFreeLicense does
     * the same for the next constant. Changing a path therefore means editing those methods as
     * well as the constant.
     */
    private static final String licenseFilePath = "/data/data/com.solsatra.android.ANMP.GloftAsphalt5.asphalt5/drwmfl.bin";
    private static final String freeLicenseFilePath = "/data/data/com.solsatra.android.ANMP.GloftAsphalt5.asphalt5/armdkf.bin";
    /**
     * Same size as the 512-byte buffers that the license methods allocate with a literal.
     */
    private static final int readBufferSize = 512;
    private static final int maxLicenseVersion = 2;
    private static final String productIdCode = "953";
    private static final String validationUrlTemplate = "http://confirmation.example/partners/android/validate_key.php?key=#KEY#&product=#PRODUCT_ID#";
    /**
     * Used as update() states: 20 is the not-supported screen, 21 follows a failed attempt to
     * enable Wi-Fi in prepareWifi, and 22 is shown while airplane mode is on.
     */
    public static final int statusCode19 = 19;
    public static final int statusCode20 = 20;
    public static final int statusCode21 = 21;
    public static final int statusCode22 = 22;
    public static final int modeZero = 0;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    /**
     * Set true in onCreate; states 4 and 3 route to the not-supported screen (state 20) when it is
     * false.
     */
    public static boolean deviceSupported = false;
    /**
     * Row of localeTable picked in state 4 by findLocaleIndex; localizedStringId derives a
     * per-language id offset from it.
     */
    public static int localeIndex = 0;
    public static final int localeStateZero = 0;
    public static final int localeStateOne = 1;
    public static final int localeStateTwo = 2;
    public static final int localeStateThree = 3;
    public static final int localeStateFour = 4;
    public static final int localeStateFive = 5;
    public static final int localeStateSix = 6;
    public static final int localeStateSeven = 7;
    public static final int localeStateEight = 8;
    public static final int stateTwoAlt = 2;
    public static final int stateZeroAlt = 0;
    /**
     * Both license checks read the device id from this before anything else, so they must not run
     * before onCreate assigns it.
     */
    public TelephonyManager telephonyManager;
    AssetManager assets;
    WifiManager wifiManager;
    ConnectivityManager connectivityManager;
    WifiManager.WifiLock wifiLock;
    /**
     * Created in onCreate only when the game is not already running and the screen is at least 800
     * wide; released and nulled in onDestroy. Most update() states call it without a null check.
     */
    MenuView installView;
    /**
     * Created fresh in download subState 0 and closed and nulled by closeDownloadStreams, the
     * download error paths, prepareWifi timeouts and onDestroy. openDownloadStream reads through
     * it, so subState 1 must follow subState 0.
     */
    ConnectionHelper connection;
    /**
     * 0 means no error, -1 a network failure, -2 a missing resource or null stream, and -3 missing
     * or full storage. -4 is set by downloadQueuedFile while a file is still only partly written.
     */
    int lastError;
    /**
     * Current update() state; 10 ends the run() loop. The numbers 3 and 10 appear as bare literals
     * alongside the named constants.
     */
    public int state;
    /**
     * Step inside download state 6: 0 sets up the tracking text and the connection, 1 opens the
     * stream, and 2 writes chunks.
     */
    public int subState;
    /**
     * Index into fileNames and fileSizes of the file being written, taken from pendingIndices.
     */
    public int currentFileIndex;
    /**
     * Queue length captured in subState 0; subState 2 compares queueIndex with it to detect the
     * end of the queue.
     */
    public int len;
    /**
     * Position in pendingIndices, not a file index; it is reset to 0 whenever the queue is
     * rebuilt.
     */
    public int queueIndex;
    /**
     * Passed to installView.loadResources in state 3 and incremented after each call, so it counts
     * load attempts.
     */
    public int retryCounter;
    public String currentFileName;
    /**
     * Parallel arrays selected in onCreate: fileNames[i] is stored with length fileSizes[i]. Both
     * must keep the archive's order, because downloadFile reaches a file by adding up the sizes of
     * the entries before it.
     */
    String[] fileNames;
    int[] fileSizes;
    boolean usePvrtPackage;
    /**
     * Boxed Integer file indices of the files still to fetch, added in ascending order by
     * queueMissingFiles. That order lets the single forward-only stream be read without going
     * back.
     */
    Vector pendingIndices;
    /**
     * 128 * 1024 = 131072 bytes, the most downloadFile reads and writes in one call and therefore
     * in one frame.
     */
    private final int maxChunkBytes;
    /**
     * Localized text for the current screen, replaced on most state changes; some states patch
     * placeholders in it.
     */
    public String statusMessage;
    /**
     * Sum of fileSizes over the queued files, rebuilt by queueMissingFiles. The free-space check
     * and the size texts are derived from it.
     */
    int pendingBytes;
    /**
     * Names written under downloadDir. An entry's index is its position in the archive stream and
     * pairs it with defaultFileSizes.
     */
    String[] defaultFileNames = new String[]{
            ".nomedia",
            "A5_Ultimate_VNFS_2.mp4",
            "Cop_Music_C102_H264.mp4",
            "gamecfg.bar",
            "ia.bar",
            "Mechano_Music_A101_H264.mp4",
            "oconf.bar",
            "package_general.bar_001.cnk",
            "package_general.bar_002.cnk",
            "package_general.bar_003.cnk",
            "package_general.bar_004.cnk",
            "package_general.bar_005.cnk",
            "package_general.bar_006.cnk",
            "package_general.bar_007.cnk",
            "package_general.bar_008.cnk",
            "package_general.bar_009.cnk",
            "package_general.bar_010.cnk",
            "package_general.bar_011.cnk",
            "package_general.bar_012.cnk",
            "package_general.bar_013.cnk",
            "package_general.bar_014.cnk",
            "package_general.bar_015.cnk",
            "package_general.bar_016.cnk",
            "package_general.bar_017.cnk",
            "package_general.bar_018.cnk",
            "package_general.bar_019.cnk",
            "package_general.bar_020.cnk",
            "package_general.bar_021.cnk",
            "package_general.bar_022.cnk",
            "package_general.bar_023.cnk",
            "package_general.bar_024.cnk",
            "package_general.bar_025.cnk",
            "package_general.bar_026.cnk",
            "package_general.bar_027.cnk",
            "package_general.bar_028.cnk",
            "package_general.bar_029.cnk",
            "package_general.bar_030.cnk",
            "package_general.bar_031.cnk",
            "package_general.bar_032.cnk",
            "package_general.bar_033.cnk",
            "package_general.bar_034.cnk",
            "package_general.bar_035.cnk",
            "package_general.bar_036.cnk",
            "package_general.bar_037.cnk",
            "package_general.bar_038.cnk",
            "package_general.bar_039.cnk",
            "package_general.bar_040.cnk",
            "package_general.bar_041.cnk",
            "package_general.bar_042.cnk",
            "package_general.bar_043.cnk",
            "package_general.bar_044.cnk",
            "package_general.bar_045.cnk",
            "package_general.bar_046.cnk",
            "package_general.bar_047.cnk",
            "package_general.bar_048.cnk",
            "package_general.bar_049.cnk",
            "package_general.bar_050.cnk",
            "package_general.bar_051.cnk",
            "package_general.bar_052.cnk",
            "package_general.bar_053.cnk",
            "package_general.bar_054.cnk",
            "package_general.bar_055.cnk",
            "package_general.bar_056.cnk",
            "package_general.bar_057.cnk",
            "package_general.bar_058.cnk",
            "package_general.bar_059.cnk",
            "package_general.bar_060.cnk",
            "package_general.bar_061.cnk",
            "package_general.bar_062.cnk",
            "package_general.bar_063.cnk",
            "package_general.bar_064.cnk",
            "package_general.bar_065.cnk",
            "package_general.bar_066.cnk",
            "package_general.bar_067.cnk",
            "package_general.bar_068.cnk",
            "package_general.bar_069.cnk",
            "package_general.bar_070.cnk",
            "package_general.bar_071.cnk",
            "package_general.bar_072.cnk",
            "package_general.bar_073.cnk",
            "package_general.bar_074.cnk",
            "package_general.bar_075.cnk",
            "package_general.bar_076.cnk",
            "package_general.bar_077.cnk",
            "package_general.bar_078.cnk",
            "package_general.bar_079.cnk",
            "package_general.bar_080.cnk",
            "package_general.bar_081.cnk",
            "package_general.bar_082.cnk",
            "package_general.bar_083.cnk",
            "Racer_Music_C100_H264.mp4",
            "raw_000.glsnd",
            "raw_001.glsnd",
            "raw_002.glsnd",
            "raw_003.glsnd",
            "raw_004.glsnd",
            "raw_005.glsnd",
            "raw_006.glsnd",
            "raw_007.glsnd",
            "raw_008.glsnd",
            "raw_009.glsnd",
            "raw_010.glsnd",
            "raw_011.glsnd",
            "raw_012.glsnd",
            "raw_013.glsnd",
            "raw_014.glsnd",
            "raw_015.glsnd",
            "raw_016.glsnd",
            "raw_017.glsnd",
            "raw_018.glsnd",
            "raw_019.glsnd",
            "raw_020.glsnd",
            "raw_021.glsnd",
            "raw_022.glsnd",
            "raw_023.glsnd",
            "raw_024.glsnd",
            "raw_025.glsnd",
            "raw_026.glsnd",
            "raw_027.glsnd",
            "raw_028.glsnd",
            "raw_029.glsnd",
            "raw_030.glsnd",
            "raw_031.glsnd",
            "raw_032.glsnd",
            "raw_033.glsnd",
            "raw_034.glsnd",
            "raw_035.glsnd",
            "raw_036.glsnd",
            "raw_037.glsnd",
            "raw_038.glsnd",
            "raw_039.glsnd",
            "raw_040.glsnd",
            "raw_041.glsnd",
            "raw_042.glsnd",
            "raw_043.glsnd",
            "raw_044.glsnd",
            "raw_045.glsnd",
            "raw_046.glsnd",
            "raw_047.glsnd",
            "raw_048.glsnd",
            "raw_049.glsnd",
            "raw_050.glsnd",
            "raw_051.glsnd",
            "raw_052.glsnd",
            "raw_053.glsnd",
            "raw_054.glsnd",
            "raw_055.glsnd",
            "raw_056.glsnd",
            "raw_057.glsnd",
            "raw_058.glsnd",
            "raw_059.glsnd",
            "raw_060.glsnd",
            "raw_061.glsnd",
            "raw_062.glsnd",
            "raw_063.glsnd",
            "raw_064.glsnd",
            "raw_065.glsnd",
            "raw_066.glsnd",
            "raw_067.glsnd",
            "raw_068.glsnd",
            "raw_069.glsnd",
            "raw_070.glsnd",
            "raw_071.glsnd",
            "raw_072.glsnd",
            "raw_073.glsnd",
            "raw_074.glsnd",
            "raw_075.glsnd",
            "raw_076.glsnd",
            "raw_077.glsnd",
            "raw_078.glsnd",
            "raw_079.glsnd",
            "raw_080.glsnd",
            "raw_081.glsnd",
            "raw_082.glsnd",
            "raw_083.glsnd",
            "raw_084.glsnd",
            "raw_085.glsnd",
            "raw_086.glsnd",
            "raw_087.glsnd",
            "raw_088.glsnd",
            "raw_089.glsnd",
            "raw_090.glsnd",
            "raw_091.glsnd",
            "raw_092.glsnd",
            "raw_093.glsnd",
            "raw_094.glsnd",
            "raw_095.glsnd",
            "raw_096.glsnd",
            "raw_097.glsnd",
            "raw_098.glsnd",
            "raw_099.glsnd",
            "raw_100.glsnd",
            "raw_101.glsnd",
            "raw_102.glsnd",
            "raw_103.glsnd",
            "raw_104.glsnd",
            "raw_105.glsnd",
            "raw_106.glsnd",
            "raw_107.glsnd",
            "raw_108.glsnd",
            "raw_109.glsnd",
            "raw_110.glsnd",
            "raw_111.glsnd",
            "raw_112.glsnd",
            "raw_113.glsnd",
            "raw_114.glsnd",
            "raw_115.glsnd",
            "raw_116.glsnd",
            "raw_117.glsnd",
            "raw_118.glsnd",
            "raw_119.glsnd",
            "raw_120.glsnd",
            "raw_121.glsnd",
            "raw_122.glsnd",
            "raw_123.glsnd",
            "raw_124.glsnd",
            "raw_125.glsnd",
            "raw_126.glsnd",
            "raw_127.glsnd",
            "raw_128.glsnd",
            "raw_129.glsnd",
            "raw_130.glsnd",
            "raw_131.glsnd",
            "raw_132.glsnd",
            "raw_133.glsnd",
            "raw_134.glsnd",
            "raw_135.glsnd",
            "raw_136.glsnd",
            "raw_137.glsnd",
            "raw_138.glsnd",
            "raw_139.glsnd",
            "raw_140.glsnd",
            "raw_141.glsnd",
            "raw_142.glsnd",
            "raw_143.glsnd",
            "raw_144.glsnd",
            "raw_145.glsnd",
            "raw_146.glsnd",
            "raw_147.glsnd",
            "raw_148.glsnd",
            "raw_149.glsnd",
            "raw_150.glsnd",
            "raw_151.glsnd",
            "raw_152.glsnd",
            "raw_153.glsnd",
            "raw_154.glsnd",
            "raw_155.glsnd",
            "raw_156.glsnd",
            "raw_157.glsnd",
            "raw_158.glsnd",
            "raw_159.glsnd",
            "raw_160.glsnd",
            "raw_161.glsnd",
            "raw_162.glsnd",
            "raw_163.glsnd",
            "raw_164.glsnd",
            "raw_165.glsnd",
            "raw_166.glsnd",
            "raw_167.glsnd",
            "raw_168.glsnd",
            "raw_169.glsnd",
            "raw_170.glsnd",
            "raw_171.glsnd",
            "raw_172.glsnd",
            "raw_173.glsnd",
            "raw_174.glsnd",
            "raw_175.glsnd",
            "raw_176.glsnd",
            "raw_177.glsnd",
            "raw_178.glsnd",
            "raw_179.glsnd",
            "raw_180.glsnd",
            "raw_181.glsnd",
            "raw_182.glsnd",
            "raw_183.glsnd",
            "raw_184.glsnd",
            "raw_185.glsnd",
            "raw_186.glsnd",
            "Reporter_Music_A101_H264.mp4",
            "shaderSettings.bar",
            "Ultimate_Music_A101_H264.mp4"
    };
    /**
     * Exact byte lengths for defaultFileNames, by index. needsDownload compares on-disk lengths
     * with them and downloadFile reads exactly this many bytes per file, so one wrong value shifts
     * every later file in the stream.
     */
    int[] defaultFileSizes = new int[]{
            0,
            13747954,
            2912208,
            4256,
            576,
            2767649,
            211,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            966275,
            2839753,
            536727,
            92737,
            39350,
            136610,
            472241,
            517721,
            571511,
            468982,
            623247,
            647934,
            447775,
            484692,
            547181,
            508496,
            527977,
            517403,
            395039,
            458584,
            8336,
            7267,
            12141,
            10040,
            12521,
            6950,
            7430,
            7808,
            7444,
            7240,
            7299,
            6720,
            11735,
            21062,
            18476,
            18587,
            6918,
            9365,
            5838,
            5469,
            5428,
            10850,
            7763,
            7668,
            9623,
            7574,
            12590,
            8029,
            16456,
            9869,
            31642,
            9018,
            8995,
            15861,
            9716,
            9841,
            13383,
            8578,
            6948,
            13887,
            11114,
            10115,
            14348,
            9691,
            10592,
            7630,
            9796,
            14201,
            6555,
            11635,
            5090,
            8771,
            12453,
            15266,
            11923,
            16981,
            7289,
            8812,
            6838,
            8135,
            7245,
            8266,
            5376,
            6948,
            6294,
            6949,
            6356,
            14348,
            8386,
            6684,
            6556,
            6374,
            6118,
            5433,
            6387,
            9376,
            11675,
            5233,
            19474,
            14717,
            20911,
            10577,
            9800,
            6653,
            5618,
            6979,
            6525,
            6439,
            6096,
            13407,
            19236,
            21189,
            7464,
            29674,
            34394,
            33304,
            5839,
            6476,
            5136,
            7794,
            4646,
            19933,
            12077,
            10409,
            9435,
            14952,
            6379,
            7248,
            11604,
            9754,
            9073,
            7638,
            7105,
            6124,
            7479,
            8855,
            7036,
            4501,
            4933,
            11574,
            6081,
            4964,
            5301,
            11406,
            13327,
            12367,
            12485,
            13808,
            10515,
            24522,
            4671,
            4759,
            5428,
            4386,
            3910,
            7251,
            6789,
            38200,
            37583,
            55635,
            55429,
            33073,
            33040,
            43278,
            42525,
            62434,
            60943,
            51861,
            50320,
            36041,
            35888,
            67758,
            35750,
            76949,
            37267,
            58141,
            55457,
            52401,
            73996,
            25917,
            11270,
            11297,
            9963,
            12514,
            11661,
            11368,
            10913,
            14462,
            12101,
            3362295,
            3200,
            4000045
    };
    /**
     * Same layout as the default pair; onCreate assigns the default pair, not this one, to
     * fileNames and fileSizes.
     */
    String[] alternateFileNames = new String[]{
            ".nomedia",
            "A5_Ultimate_VNFS_2.mp4",
            "Cop_Music_C102_H264.mp4",
            "gamecfg.bar",
            "ia.bar",
            "Mechano_Music_A101_H264.mp4",
            "oconf.bar",
            "package_general.bar_001.cnk",
            "package_general.bar_002.cnk",
            "package_general.bar_003.cnk",
            "package_general.bar_004.cnk",
            "package_general.bar_005.cnk",
            "package_general.bar_006.cnk",
            "package_general.bar_007.cnk",
            "package_general.bar_008.cnk",
            "package_general.bar_009.cnk",
            "package_general.bar_010.cnk",
            "package_general.bar_011.cnk",
            "package_general.bar_012.cnk",
            "package_general.bar_013.cnk",
            "package_general.bar_014.cnk",
            "package_general.bar_015.cnk",
            "package_general.bar_016.cnk",
            "package_general.bar_017.cnk",
            "package_general.bar_018.cnk",
            "package_general.bar_019.cnk",
            "package_general.bar_020.cnk",
            "package_general.bar_021.cnk",
            "package_general.bar_022.cnk",
            "package_general.bar_023.cnk",
            "package_general.bar_024.cnk",
            "package_general.bar_025.cnk",
            "package_general.bar_026.cnk",
            "package_general.bar_027.cnk",
            "package_general.bar_028.cnk",
            "package_general.bar_029.cnk",
            "package_general.bar_030.cnk",
            "package_general.bar_031.cnk",
            "package_general.bar_032.cnk",
            "package_general.bar_033.cnk",
            "package_general.bar_034.cnk",
            "package_general.bar_035.cnk",
            "package_general.bar_036.cnk",
            "package_general.bar_037.cnk",
            "package_general.bar_038.cnk",
            "package_general.bar_039.cnk",
            "package_general.bar_040.cnk",
            "package_general.bar_041.cnk",
            "package_general.bar_042.cnk",
            "package_general.bar_043.cnk",
            "package_general.bar_044.cnk",
            "package_general.bar_045.cnk",
            "package_general.bar_046.cnk",
            "package_general.bar_047.cnk",
            "package_general.bar_048.cnk",
            "package_general.bar_049.cnk",
            "package_general.bar_050.cnk",
            "package_general.bar_051.cnk",
            "package_general.bar_052.cnk",
            "package_general.bar_053.cnk",
            "package_general.bar_054.cnk",
            "package_general.bar_055.cnk",
            "package_general.bar_056.cnk",
            "package_general.bar_057.cnk",
            "package_general.bar_058.cnk",
            "package_general.bar_059.cnk",
            "package_general.bar_060.cnk",
            "package_general.bar_061.cnk",
            "package_general.bar_062.cnk",
            "package_general.bar_063.cnk",
            "package_general.bar_064.cnk",
            "package_general.bar_065.cnk",
            "package_general.bar_066.cnk",
            "package_general.bar_067.cnk",
            "package_general.bar_068.cnk",
            "package_general.bar_069.cnk",
            "package_general.bar_070.cnk",
            "package_general.bar_071.cnk",
            "package_general.bar_072.cnk",
            "package_general.bar_073.cnk",
            "package_general.bar_074.cnk",
            "package_general.bar_075.cnk",
            "package_general.bar_076.cnk",
            "package_general.bar_077.cnk",
            "package_general.bar_078.cnk",
            "package_general.bar_079.cnk",
            "package_general.bar_080.cnk",
            "package_general.bar_081.cnk",
            "package_general.bar_082.cnk",
            "package_general.bar_083.cnk",
            "package_general.bar_084.cnk",
            "package_general.bar_085.cnk",
            "package_general.bar_086.cnk",
            "package_general.bar_087.cnk",
            "package_general.bar_088.cnk",
            "package_general.bar_089.cnk",
            "Racer_Music_C100_H264.mp4",
            "raw_000.glsnd",
            "raw_001.glsnd",
            "raw_002.glsnd",
            "raw_003.glsnd",
            "raw_004.glsnd",
            "raw_005.glsnd",
            "raw_006.glsnd",
            "raw_007.glsnd",
            "raw_008.glsnd",
            "raw_009.glsnd",
            "raw_010.glsnd",
            "raw_011.glsnd",
            "raw_012.glsnd",
            "raw_013.glsnd",
            "raw_014.glsnd",
            "raw_015.glsnd",
            "raw_016.glsnd",
            "raw_017.glsnd",
            "raw_018.glsnd",
            "raw_019.glsnd",
            "raw_020.glsnd",
            "raw_021.glsnd",
            "raw_022.glsnd",
            "raw_023.glsnd",
            "raw_024.glsnd",
            "raw_025.glsnd",
            "raw_026.glsnd",
            "raw_027.glsnd",
            "raw_028.glsnd",
            "raw_029.glsnd",
            "raw_030.glsnd",
            "raw_031.glsnd",
            "raw_032.glsnd",
            "raw_033.glsnd",
            "raw_034.glsnd",
            "raw_035.glsnd",
            "raw_036.glsnd",
            "raw_037.glsnd",
            "raw_038.glsnd",
            "raw_039.glsnd",
            "raw_040.glsnd",
            "raw_041.glsnd",
            "raw_042.glsnd",
            "raw_043.glsnd",
            "raw_044.glsnd",
            "raw_045.glsnd",
            "raw_046.glsnd",
            "raw_047.glsnd",
            "raw_048.glsnd",
            "raw_049.glsnd",
            "raw_050.glsnd",
            "raw_051.glsnd",
            "raw_052.glsnd",
            "raw_053.glsnd",
            "raw_054.glsnd",
            "raw_055.glsnd",
            "raw_056.glsnd",
            "raw_057.glsnd",
            "raw_058.glsnd",
            "raw_059.glsnd",
            "raw_060.glsnd",
            "raw_061.glsnd",
            "raw_062.glsnd",
            "raw_063.glsnd",
            "raw_064.glsnd",
            "raw_065.glsnd",
            "raw_066.glsnd",
            "raw_067.glsnd",
            "raw_068.glsnd",
            "raw_069.glsnd",
            "raw_070.glsnd",
            "raw_071.glsnd",
            "raw_072.glsnd",
            "raw_073.glsnd",
            "raw_074.glsnd",
            "raw_075.glsnd",
            "raw_076.glsnd",
            "raw_077.glsnd",
            "raw_078.glsnd",
            "raw_079.glsnd",
            "raw_080.glsnd",
            "raw_081.glsnd",
            "raw_082.glsnd",
            "raw_083.glsnd",
            "raw_084.glsnd",
            "raw_085.glsnd",
            "raw_086.glsnd",
            "raw_087.glsnd",
            "raw_088.glsnd",
            "raw_089.glsnd",
            "raw_090.glsnd",
            "raw_091.glsnd",
            "raw_092.glsnd",
            "raw_093.glsnd",
            "raw_094.glsnd",
            "raw_095.glsnd",
            "raw_096.glsnd",
            "raw_097.glsnd",
            "raw_098.glsnd",
            "raw_099.glsnd",
            "raw_100.glsnd",
            "raw_101.glsnd",
            "raw_102.glsnd",
            "raw_103.glsnd",
            "raw_104.glsnd",
            "raw_105.glsnd",
            "raw_106.glsnd",
            "raw_107.glsnd",
            "raw_108.glsnd",
            "raw_109.glsnd",
            "raw_110.glsnd",
            "raw_111.glsnd",
            "raw_112.glsnd",
            "raw_113.glsnd",
            "raw_114.glsnd",
            "raw_115.glsnd",
            "raw_116.glsnd",
            "raw_117.glsnd",
            "raw_118.glsnd",
            "raw_119.glsnd",
            "raw_120.glsnd",
            "raw_121.glsnd",
            "raw_122.glsnd",
            "raw_123.glsnd",
            "raw_124.glsnd",
            "raw_125.glsnd",
            "raw_126.glsnd",
            "raw_127.glsnd",
            "raw_128.glsnd",
            "raw_129.glsnd",
            "raw_130.glsnd",
            "raw_131.glsnd",
            "raw_132.glsnd",
            "raw_133.glsnd",
            "raw_134.glsnd",
            "raw_135.glsnd",
            "raw_136.glsnd",
            "raw_137.glsnd",
            "raw_138.glsnd",
            "raw_139.glsnd",
            "raw_140.glsnd",
            "raw_141.glsnd",
            "raw_142.glsnd",
            "raw_143.glsnd",
            "raw_144.glsnd",
            "raw_145.glsnd",
            "raw_146.glsnd",
            "raw_147.glsnd",
            "raw_148.glsnd",
            "raw_149.glsnd",
            "raw_150.glsnd",
            "raw_151.glsnd",
            "raw_152.glsnd",
            "raw_153.glsnd",
            "raw_154.glsnd",
            "raw_155.glsnd",
            "raw_156.glsnd",
            "raw_157.glsnd",
            "raw_158.glsnd",
            "raw_159.glsnd",
            "raw_160.glsnd",
            "raw_161.glsnd",
            "raw_162.glsnd",
            "raw_163.glsnd",
            "raw_164.glsnd",
            "raw_165.glsnd",
            "raw_166.glsnd",
            "raw_167.glsnd",
            "raw_168.glsnd",
            "raw_169.glsnd",
            "raw_170.glsnd",
            "raw_171.glsnd",
            "raw_172.glsnd",
            "raw_173.glsnd",
            "raw_174.glsnd",
            "raw_175.glsnd",
            "raw_176.glsnd",
            "raw_177.glsnd",
            "raw_178.glsnd",
            "raw_179.glsnd",
            "raw_180.glsnd",
            "raw_181.glsnd",
            "raw_182.glsnd",
            "raw_183.glsnd",
            "raw_184.glsnd",
            "raw_185.glsnd",
            "raw_186.glsnd",
            "Reporter_Music_A101_H264.mp4",
            "shaderSettings.bar",
            "Ultimate_Music_A101_H264.mp4"
    };
    int[] alternateFileSizes = new int[]{
            0,
            13747954,
            2912208,
            4256,
            576,
            2767649,
            211,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            1048576,
            966275,
            2839753,
            536727,
            92737,
            39350,
            136610,
            472241,
            517721,
            571511,
            468982,
            623247,
            647934,
            447775,
            484692,
            547181,
            508496,
            527977,
            517403,
            395039,
            458584,
            8336,
            7267,
            12141,
            10040,
            12521,
            6950,
            7430,
            7808,
            7444,
            7240,
            7299,
            6720,
            11735,
            21062,
            18476,
            18587,
            6918,
            9365,
            5838,
            5469,
            5428,
            10850,
            7763,
            7668,
            9623,
            7574,
            12590,
            8029,
            16456,
            9869,
            31642,
            9018,
            8995,
            15861,
            9716,
            9841,
            13383,
            8578,
            6948,
            13887,
            11114,
            10115,
            14348,
            9691,
            10592,
            7630,
            9796,
            14201,
            6555,
            11635,
            5090,
            8771,
            12453,
            15266,
            11923,
            16981,
            7289,
            8812,
            6838,
            8135,
            7245,
            8266,
            5376,
            6948,
            6294,
            6949,
            6356,
            14348,
            8386,
            6684,
            6556,
            6374,
            6118,
            5433,
            6387,
            9376,
            11675,
            5233,
            19474,
            14717,
            20911,
            10577,
            9800,
            6653,
            5618,
            6979,
            6525,
            6439,
            6096,
            13407,
            19236,
            21189,
            7464,
            29674,
            34394,
            33304,
            5839,
            6476,
            5136,
            7794,
            4646,
            19933,
            12077,
            10409,
            9435,
            14952,
            6379,
            7248,
            11604,
            9754,
            9073,
            7638,
            7105,
            6124,
            7479,
            8855,
            7036,
            4501,
            4933,
            11574,
            6081,
            4964,
            5301,
            11406,
            13327,
            12367,
            12485,
            13808,
            10515,
            24522,
            4671,
            4759,
            5428,
            4386,
            3910,
            7251,
            6789,
            38200,
            37583,
            55635,
            55429,
            33073,
            33040,
            43278,
            42525,
            62434,
            60943,
            51861,
            50320,
            36041,
            35888,
            67758,
            35750,
            76949,
            37267,
            58141,
            55457,
            52401,
            73996,
            25917,
            11270,
            11297,
            9963,
            12514,
            11661,
            11368,
            10913,
            14462,
            12101,
            3362295,
            3200,
            4000045
    };
    /**
     * Inflating stream over the network body, opened in subState 1. Every queued file is read from
     * it in turn, so it stays open across files until closeDownloadStreams closes it.
     */
    public DataInputStream dataStream;
    /**
     * Bytes of the current file written so far. Being static, it holds one file's progress across
     * the per-frame calls to downloadFile, together with totalFileSize and outputStream.
     */
    public static int bytesWritten;
    public static int totalFileSize;
    /**
     * Null means no file is open. downloadFile opens the next destination and applies the stream
     * skip only when it finds this null, so anything that abandons a file must null it, as
     * closeDownloadStreams does.
     */
    public static FileOutputStream outputStream = null;
    /**
     * Guards onStart so that one activity instance starts the worker thread once; onDestroy clears
     * it.
     */
    private boolean installerStarted;
    /**
     * True when the game activity is running or has been started from here; run() leaves its loop
     * at the next pass once it is set.
     */
    private boolean gameStarted;
    public boolean soundPlaying;
    /**
     * [0] is 0 when external storage is usable and, if files are missing, has room; [1] is 1 when
     * something must be downloaded. State 11 fills both and state 3 reads them.
     */
    public int[] preflightResults = new int[]{0, 0};
    /**
     * -1 before a network is chosen, 1 after a Wi-Fi start and 0 after a mobile-data start;
     * getProgressText picks the carrier text only for 0.
     */
    int currentNetUsed;
    /**
     * Index of the first file whose bytes have not yet been consumed from dataStream. The retry
     * paths in states 6 and 8 reset it to 0 together with the queue, so the skip is computed from
     * the start of the new stream.
     */
    int nextOffsetIndex;
    /**
     * Running count of whole KiB written. A full chunk adds 128, and a partial chunk adds its size
     * divided by 1024, rounded down.
     */
    int downloadedKb;
    /**
     * False while a frame's repaint and update run, and true after that frame's sleep.
     */
    public boolean frameDone;
    /**
     * Whether run() starts the game once its loop ends; lastError must also be 0. Cancel choices
     * clear it and the success and nothing-to-download paths set or keep it.
     */
    public boolean wantInstall;
    /**
     * Last result of checkExternalStorage taken in state 12; 0 when storage is mounted.
     */
    public int storageCheckResult;
    /**
     * Current step (0 to 4) of prepareWifi. Each call ends by incrementing it, so a case that
     * decrements it repeats on the next call.
     */
    public int wifiStep;
    /**
     * Count of one-second waits in prepareWifi steps 3 and 4; once it passes maxWaitTicks, those
     * steps report -1.
     */
    public int waitTicks;
    public final int maxWaitTicks;
    /**
     * Last active network info, refreshed by isWifiAlive and isMobileDataAlive; prepareWifi reads
     * it after a timeout.
     */
    NetworkInfo netInfo;
    /**
     * Non-null while registered. moveToBackground registers a receiver only when this is null, and
     * unregisterWifiListener nulls it.
     */
    BroadcastReceiver wifiReceiver;
    /**
     * Set when state 17 sends the task to the back. While it is set, download errors go to the
     * background Wi-Fi wait instead of the retry menu, and a finished download brings the activity
     * forward again.
     */
    public boolean inBackground;
    public boolean finishFlag;
    public boolean resumeOnStop;
    private final boolean cacheEnabled;
    private static boolean unusedFlagA = false;
    private static int unusedCounterB = 0;
    /**
     * Both addresses hold the same value; onCreate uses fallbackUrl as currentUrl.
     */
    static String primaryUrl = "http://dl.example/hdplus/android/asphalt5/partner/ml/3.2.2/Asphalt5_AndroidResources_PVRT_v322.zip";
    static String fallbackUrl = "http://dl.example/hdplus/android/asphalt5/partner/ml/3.2.2/Asphalt5_AndroidResources_PVRT_v322.zip";
    /**
     * Resolved once, when the class loads, from the external storage root. It ends with a
     * separator, so file names are appended directly.
     */
    static String downloadDir = Environment.getExternalStorageDirectory() + "/solsatra/games/asphalt5/";
    /**
     * touchAction values written by onTouchEvent. These are this class's own codes, not the raw
     * MotionEvent ones.
     */
    public static final int ACTION_MOVE = 0;
    public static final int ACTION_DOWN = 1;
    public static final int ACTION_UP = 2;
    /**
     * lastError values; downloadQueuedFile also reuses -4 to mean a file is only partly written.
     */
    static final int errorNoNetwork = -1;
    static final int errorNotFound = -2;
    static final int errorNoStorage = -3;
    static final int errorNoSpace = -4;
    /**
     * update() state ids: 4 is the first state, 11 the preflight, 3 the resource-load step, 6
     * downloading, 7 success and 10 the exit. Several states use these numbers as literals instead
     * of the names.
     */
    public static final int stateIdleZero = 0;
    public static final int stateIdleOne = 1;
    public static final int stateIdleTwo = 2;
    public static final int stateIdleFour = 4;
    public static final int stateIdleFive = 5;
    public static final int stateIdleSix = 6;
    public static final int stateIdleSeven = 7;
    public static final int stateIdleEight = 8;
    public static final int stateIdleNine = 9;
    public static final int stateIdleEleven = 11;
    public final static int stateIdleElevenAlt = 11;
    public static final int stateIdleTwelve = 12;
    public static final int stateIdleThirteen = 13;
    public static final int stateIdleFourteen = 14;
    public static final int stateIdleFifteen = 15;
    public static final int stateIdleSixteen = 16;
    public static final int stateIdleSeventeen = 17;
    public static final int stateIdleEighteen = 18;
    /**
     * Set in download subState 0 from Tracker.GetPromoteText(). promoteParts holds the text
     * before, inside and after a link tag, and promoteLink holds the tag's address or the empty
     * literal.
     */
    public static String promoteText = "";
    public static String promoteLink = "";
    public static String[] promoteParts;
    /**
     * findLocaleIndex matches each row against the three-letter language from
     * Locale.getISO3Language, using either column. For the two Portuguese rows, the second column
     * is instead compared with the three-letter country.
     */
    public static final String[][] localeTable = new String[][]{
            {"eng", ""},
            {"fra", "fre"},
            {"deu", "ger"},
            {"esl", "spa"},
            {"ita", ""},
            {"jpn", ""},
            {"por", "BRA"},
            {"por", "PRT"}
    };
    /**
     * One two-letter code per localeTable row, by index; row 5 maps to the same code as row 0.
     */
    public static final String[] localeCodes = new String[]{
            "EN",
            "FR",
            "DE",
            "ES",
            "IT",
            "EN",
            "BZ",
            "PT",};
    public static final int touchNone = 0;
    public static final int touchOne = 1;
    public static final int maxRetries = 10;
    public static final int timeoutMillis = 10000;
    static final int zeroCode = 0;
    public static final int threeCode = 3;
    /**
     * Last touch position and action code, written by onTouchEvent on the UI thread and read on
     * the worker thread; -1 in all three means no pending touch.
     */
    public static int touchX = -1;
    public static int touchY = -1;
    public static int touchAction = -1;

    /**
     * Sets the per-instance limits and an empty download state. The static touch and download
     * fields are not reset here, so values left by an earlier instance survive.
     */
    public GameInstaller()
    {
        maxChunkBytes = 128 * 1024;
        pendingIndices = new Vector();
        pendingBytes = 0;
        installerStarted = false;
        gameStarted = false;
        soundPlaying = false;
        currentNetUsed = -1;
        nextOffsetIndex = 0;
        downloadedKb = 0;
        frameDone = false;
        wantInstall = true;
        storageCheckResult = 0;
        wifiStep = 0;
        waitTicks = 0;
        // More than 30 one-second waits, about half a minute, make prepareWifi steps 3 and 4
        // report a timeout.
        maxWaitTicks = 30;
        netInfo = null;
        wifiReceiver = null;
        inBackground = false;
        finishFlag = false;
        resumeOnStop = true;
        cacheEnabled = true;
        pendingIndices.clear();
        retryCounter = 0;
        queueIndex = 0;
    }

    /**
     * Writes the next piece of fileName from dataStream. Returns 1 when the file is complete and
     * -1 when a chunk was written and more remain. Returns 0 when an exception ended the attempt,
     * with lastError set and all streams and the connection closed. It is called once per frame
     * with the same file until it returns something other than -1.
     */
    private int downloadFile(String fileName)
    {
        int totalBytesWritten = 0;

        try
        {
            Utils.initTimer("download");
            // First call for a file: the destination is created, the file's size is looked up by
            // currentFileIndex, and the stream is advanced past files that were not queued.
            if (outputStream == null)
            {
                String destPath = downloadDir + fileName;
                File destFile = new File(destPath);
                logInfo((new StringBuilder()).append("dest path: ").append(destPath).toString());
                // An existing file is deleted and recreated, so a partly written file from an
                // earlier attempt starts again from zero.
                if (!destFile.exists())
                {
                    destFile.createNewFile();
                } else
                {
                    logInfo((new StringBuilder()).append("File already exist, remplacing").toString());
                    destFile.delete();
                    destFile.createNewFile();
                }
                totalFileSize = fileSizes[currentFileIndex];
                // the archive is one stream: skip the files before this one that were not read yet
                int skipOffset = 0;
                // Example: with nextOffsetIndex 0 and currentFileIndex 3, the skip is 0 + 13747954
                // + 2912208 = 16660162 bytes, the lengths of entries 0 to 2. If the queue then
                // moves to file 5, the next skip is only fileSizes[4] = 576, because
                // nextOffsetIndex becomes 4.
                if (nextOffsetIndex < currentFileIndex)
                {
                    for (int i = nextOffsetIndex; i < currentFileIndex; i++)
                    {
                        skipOffset += fileSizes[i];
                    }

                }
                // Set before the skip so the next file's skip starts right after this one, whose
                // bytes this method consumes in full.
                nextOffsetIndex = 1 + currentFileIndex;
                logInfo((new StringBuilder()).append("size: ").append(totalFileSize).toString());
                logInfo((new StringBuilder()).append("offset: ").append(skipOffset).toString());
                outputStream = new FileOutputStream(destPath);
                bytesWritten = 0;
                dataStream.skipBytes(skipOffset);
            }
            logInfo((new StringBuilder()).append("READ size = ").append(fileName).append("size TOTAL = ").append(totalFileSize).toString());
            if (bytesWritten < totalFileSize)
            {
                int bytesToRead = totalFileSize - bytesWritten;
                // Example: the 2767649-byte entry takes 22 chunks, 21 of 131072 bytes and a last
                // one of 15137 bytes.
                if (bytesToRead > maxChunkBytes)
                {
                    bytesToRead = maxChunkBytes;
                }
                // A fresh array sized to this chunk is allocated on every call.
                byte readBuffer[] = new byte[bytesToRead];
                // readFully blocks until the whole chunk arrives. A stream that ends early throws
                // EOFException, an IOException, which the handlers below turn into lastError -1.
                dataStream.readFully(readBuffer);
                outputStream.write(readBuffer);
                outputStream.flush();
                downloadedKb += bytesToRead / 1024;
                bytesWritten = bytesToRead + bytesWritten;
                totalBytesWritten = -1;
            } else
            {
                // Reached on the call after the last chunk, so a file of n bytes takes ceil(n /
                // 131072) + 1 calls, and a zero-byte entry finishes on its first call.
                outputStream.close();
                outputStream = null;
                bytesWritten = 0;
                totalFileSize = 0;
                Utils.endTimer("download");
                logInfo((new StringBuilder()).append("SUCCESS Downloading file ").append(fileName).toString());
                totalBytesWritten = 1;
            }
        } catch (SocketException se)
        {
            // Every handler closes dataStream, outputStream and connection through
            // closeDownloadStreams, so after any failure the download must start over with a new
            // connection. Socket and timeout errors map to -1, and FileNotFoundException and
            // NullPointerException map to -2.
            se.printStackTrace();
            logError((new StringBuilder()).append("downloading ").append(se.getMessage()).toString());
            lastError = -1;
            closeDownloadStreams();
        } catch (SocketTimeoutException ste)
        {
            ste.printStackTrace();
            logError((new StringBuilder()).append("downloading ").append(ste.getMessage()).toString());
            lastError = -1;
            closeDownloadStreams();
        } catch (FileNotFoundException fnfe)
        {
            fnfe.printStackTrace();
            logError((new StringBuilder()).append("downloading ").append(fnfe.getMessage()).toString());
            lastError = -2;
            closeDownloadStreams();
        } catch (IOException ie)
        {
            ie.printStackTrace();
            logError((new StringBuilder()).append("downloading ").append(ie.getMessage()).toString());
            lastError = -1;
            closeDownloadStreams();
        } catch (NullPointerException npe)
        {
            npe.printStackTrace();
            logError((new StringBuilder()).append("downloading ").append(npe.getMessage()).toString());
            lastError = -2;
            closeDownloadStreams();
        } catch (Exception e)
        {
            // Any other exception is logged without a stack trace and mapped to -1.
            logError((new StringBuilder()).append("downloading ").append(e.getMessage()).toString());
            lastError = -1;
            closeDownloadStreams();
        }
        return totalBytesWritten;
    }

    /**
     * Returns false when the file under downloadDir is present with exactly expectedSize bytes,
     * and true otherwise. A zero-byte entry therefore counts as present whenever the file exists.
     */
    private boolean needsDownload(String fileName, long expectedSize)
    {
        String path = downloadDir + fileName;
        File file = new File(path);

        // For a .glsnd entry, a sibling .ogg is renamed to the .glsnd name and the file counts as
        // present with no size check; for example, raw_000.ogg becomes raw_000.glsnd.
        if (fileName.endsWith(".glsnd"))
        {
            String oggPath = path.substring(0, path.lastIndexOf('.')) + ".ogg";
            File oggFile = new File(oggPath);
            if (oggFile.exists())
            {
                oggFile.renameTo(file);
                logInfo((new StringBuilder()).append("renaming file: ").append(oggPath).toString());
                return false;
            }
        }
        if (file.exists() && file.length() == expectedSize)
        {
            return false;
        }

        return true;
    }

    /**
     * Deletes the downloaded file for a queue position. pendingIndex is a position in
     * pendingIndices, which is mapped to a file index before the name is looked up. Nothing
     * happens when fileNames is unset or the index is past its end; a position outside the queue
     * throws from Vector.get.
     */
    private void removeQueuedFile(int pendingIndex)
    {
        int fileIndex = ((Integer) pendingIndices.get(pendingIndex)).intValue();
        if (fileNames != null && fileIndex < fileNames.length)
        {
            String name = fileNames[fileIndex];
            File target = new File((new StringBuilder()).append(downloadDir).append(name).toString());
            if (target != null)
            {
                target.delete();
            }
        }
    }

    /**
     * Clears the stored touch so a release is acted on once. With -1 coordinates, isTouchOver
     * fails for any box starting at 0 or more, and isTouchReleased returns false.
     */
    public static void cleanTouch()
    {
        touchX = -1;
        touchY = -1;
        touchAction = -1;
    }

    /**
     * Creates the directory and an empty .nomedia file in it when absent. An existing .nomedia is
     * left untouched, and failures are printed and swallowed.
     */
    public static void createNomedia(String nomediaPath)
    {
        try
        {
            File dir = new File(nomediaPath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            // A separator is added only when missing, so both "dir" and "dir/" lead to the same
            // file.
            if (!nomediaPath.endsWith("/"))
            {
                nomediaPath = (new StringBuilder()).append(nomediaPath).append("/").toString();
            }
            nomediaPath = (new StringBuilder()).append(nomediaPath).append(".nomedia").toString();
            File nomedia = new File(nomediaPath);
            if (!nomedia.exists())
            {
                // Opening without append and closing at once leaves an empty file.
                FileWriter fw = new FileWriter(nomedia, false);
                fw.flush();
                fw.close();
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Appends to pendingIndices the index of every file that needsDownload reports, and rebuilds
     * pendingBytes from their sizes. It does not clear pendingIndices, so each caller clears it
     * first; a second call without that would queue files twice.
     */
    private int queueMissingFiles()
    {
        int min = 0;
        int totalFiles = fileNames.length;
        File dir = new File(downloadDir);
        dir.mkdirs();
        if (deleteExistingFiles)
        {
            File files[] = dir.listFiles();
            if (files != null)
            {
                System.out.println((new StringBuilder()).append("List Files...........").append(files.length).toString());
                for (min = 0; min < files.length; min++)
                {
                    files[min].delete();
                }

            }
        }
        // Reset here because the sum is rebuilt from the scan below.
        pendingBytes = 0;
        for (int i = 0; i < totalFiles; i++)
        {
            if (needsDownload(fileNames[i], (long) fileSizes[i]))
            {
                pendingIndices.add(Integer.valueOf(i));
                pendingBytes += fileSizes[i];
                GLDebug.debugMessage(0, "GameInstaller", (new StringBuilder()).append("File required: ").append(fileNames[i]).toString());
            }
        }

        // Returns 0 only when the queue is empty and the list is not. An empty list with an empty
        // queue returns 1, since the two sizes are then equal. Example: five files all present
        // give queue size 0, which differs from 5, so the result is 0.
        if (pendingIndices.size() != totalFiles && pendingIndices.size() <= 0)
        {
            min = 0;
        } else
        {
            min = 1;
        }
        return min;
    }

    /**
     * Deletes each entry of downloadDir, including .nomedia. File.delete fails quietly on a
     * non-empty subdirectory, and a missing directory gives a null listing, so nothing happens.
     */
    private void clearDownloadDir()
    {
        File dirFiles[] = (new File(downloadDir)).listFiles();
        if (dirFiles != null)
        {
            int index = 0;
            while (index < dirFiles.length)
            {
                dirFiles[index].delete();
                index++;
            }
        }
    }

    /**
     * Opens currentUrl through connection and wraps it so reads return decompressed bytes. Returns
     * false with lastError -2 when the helper gives back no stream, and false with -1 or -2 after
     * closing everything on an I/O error. connection must be non-null, which subState 0 ensures,
     * and exceptions other than IOException propagate to the caller.
     */
    private boolean openDownloadStream()
    {
        try
        {
            logInfo((new StringBuilder()).append("downloading: ").append(currentUrl).toString());
            InputStream netStream = connection.openStream(currentUrl);
            if (netStream == null)
            {
                lastError = -2;
                return false;
            }
            // The default Inflater expects a zlib-wrapped deflate stream, so the body must use
            // that format. The files are read from this one stream back to back.
            dataStream = new DataInputStream(new InflaterInputStream(netStream));
            return true;
        } catch (SocketException se)
        {
            se.printStackTrace();
            logError((new StringBuilder()).append("downloading ").append(se.getMessage()).toString());
            lastError = -1;
            closeDownloadStreams();
            return false;
        } catch (SocketTimeoutException ste)
        {
            ste.printStackTrace();
            logError((new StringBuilder()).append("downloading ").append(ste.getMessage()).toString());
            lastError = -1;
            closeDownloadStreams();
            return false;
        } catch (FileNotFoundException fnfe)
        {
            fnfe.printStackTrace();
            logError((new StringBuilder()).append("downloading ").append(fnfe.getMessage()).toString());
            lastError = -2;
            closeDownloadStreams();
            return false;
        } catch (IOException ie)
        {
            ie.printStackTrace();
            logError((new StringBuilder()).append("downloading ").append(ie.getMessage()).toString());
            lastError = -1;
            closeDownloadStreams();
            return false;
        }
    }

    /**
     * Reads the global airplane_mode_on setting, defaulting to 0 when unset; any non-zero value
     * counts as on.
     */
    public static boolean isAirplaneModeOn(Context context)
    {
        if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * The box test is inclusive on both edges, so a box of width bw covers bw + 1 pixels; for
     * example, bx 0 and bw 100 accept touchX from 0 to 100.
     */
    public static boolean isTouchOver(int bx, int by, int bw, int bh)
    {
        return touchX >= bx && touchX <= bx + bw && touchY >= by && touchY <= by + bh;
    }

    /**
     * True only for this class's ACTION_UP code, which onTouchEvent stores when the finger lifts.
     */
    public static boolean isTouchReleased()
    {
        return touchAction == 2;
    }

    /**
     * Replaces each "$" with the queued size in whole MiB plus one; for example, 300000000 pending
     * bytes give 286 + 1, so "287".
     */
    public String replaceSizePlaceholder(String msg)
    {
        return msg.replace("$", (new StringBuilder()).append("").append(1 + pendingBytes / 1048576).toString());
    }

    /**
     * Forwards to the view when it exists; does nothing while installView is null.
     */
    public final void reportStatus(String msg)
    {
        if (installView != null)
        {
            installView.setStatusText(msg);
        }
    }

    /**
     * Registers a WifiStateReceiver bound to this activity for the Wi-Fi state-change broadcast on
     * ctx. unregisterWifiListener later removes it through this activity, so ctx has to be this
     * activity for that removal to match.
     */
    public void registerWifiListener(Context ctx)
    {
        logInfo("start wifi listener");
        WifiManager wm = (WifiManager) ctx.getSystemService("wifi");
        wifiReceiver = new WifiStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        ctx.registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * Closes each non-null argument in order. They share one try, so an exception from an earlier
     * close skips the later ones, and the exception is only printed.
     */
    public void closeStreams(DataInputStream dataInputStream,
                             InputStream inputStream, FileOutputStream fileOutputStream,
                             ConnectionHelper helper)
    {
        try
        {
            if (dataInputStream != null)
            {
                dataInputStream.close();
            }
            if (inputStream != null)
            {
                inputStream.close();
            }
            if (fileOutputStream != null)
            {
                fileOutputStream.close();
            }
            if (helper != null)
            {
                helper.close();
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Advances one chunk of the file at queue position position and turns downloadFile's result
     * into lastError. The code is 0 when the file is complete, -4 when more chunks remain, or the
     * error downloadFile set. Callers read the return value as that code, not as a byte count.
     */
    public int downloadQueuedFile(int position)
    {
        // Reports a 1-based position and the queue length to the view on every call, e.g. (1, 5)
        // for the first of five files, so progress moves by file rather than by byte.
        updateProgress((1 + position), len);
        currentFileIndex = ((Integer) pendingIndices.get(position)).intValue();
        currentFileName = fileNames[currentFileIndex];
        reportStatus(currentFileName);
        int result = downloadFile(currentFileName);
        if (result == 1)
        {
            logInfo((new StringBuilder()).append("Downloading of file ").append(currentFileName).append(" was succesful. Installing.").toString());
            lastError = 0;
        } else if (result == -1)
        {
            lastError = -4;
        }
        return lastError;
    }

    /**
     * Ids at or below 2131099810 are returned unchanged. Example: localeIndex 2 maps 2131099811 to
     * 2131099811 + 86 + 1 = 2131099898, while localeIndex 0 leaves it as is; the extra 1 applies
     * only for indices above 0.
     */
    public int localizedStringId(int baseId)
    {
        int adjustedId = baseId;
        // string ids after this one are repeated in blocks of 43 per language
        if (baseId > 2131099810)
        {
            int offset = 1;
            if (localeIndex <= 0)
            {
                offset = 0;
            }
            adjustedId = baseId + localeIndex * 43 + offset;
        }
        return adjustedId;
    }

    /**
     * Returns the localized text for stringId. Only the DOWNLOADING text is filled in: "%" becomes
     * the queued size in decimal units and "@" the localized network name. currentNetUsed 0
     * selects the carrier text, while -1 or 1 keep the Wi-Fi text.
     */
    public String getProgressText(int stringId)
    {
        String text = null;
        String result = GLResLoader.getString(localizedStringId(stringId), this);
        switch (stringId)
        {
            case R.string.DOWNLOADING:
                String prefix;
                // Units here are powers of 1000, e.g. 5000000 pending bytes show as "5MB". State 1
                // uses powers of 1024, so the same bytes read "4MB" on that screen.
                if (pendingBytes < 1000)
                {
                    prefix = (new StringBuilder()).append("").append(pendingBytes).append("B").toString();
                } else if (pendingBytes < 1 * 1000 * 1000)
                {
                    prefix = (new StringBuilder()).append("").append(pendingBytes / 1000).append("KB").toString();
                } else
                {
                    prefix = (new StringBuilder()).append("").append(pendingBytes / (1 * 1000 * 1000)).append("MB").toString();
                }
                logInfo((new StringBuilder()).append("currentNetUsed: ").append(currentNetUsed).toString());
                text = GLResLoader.getString(localizedStringId(R.string.WIFI), this);
                if (currentNetUsed == 0)
                {
                    logInfo("SETTING : 0");
                    text = GLResLoader.getString(localizedStringId(R.string.CARRIER_NETWORK), this);
                }
                result = result.replace("%", prefix).replace("@", text);
                break;
        }
        return result;
    }

    /**
     * Scans localeTable rows in order and returns the first row whose either column equals lang,
     * ignoring case. Row 5 returns 0 instead, and rows 6 and 7 return only when country also
     * matches their second column; otherwise the scan goes on, and no match gives 0. Examples:
     * ("fre", "FRA") gives 1, ("por", "PRT") fails row 6 and gives 7, and ("por", "AGO") gives 0.
     */
    public int findLocaleIndex(String lang, String country)
    {
        for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 2; j++)
            {
                if (lang.compareToIgnoreCase(localeTable[i][j]) == 0)
                {
                    if (i == 6 || i == 7)
                    {
                        // Portuguese is split by country
                        if (country.compareToIgnoreCase(localeTable[i][1]) == 0)
                        {
                            return i;
                        }
                    } else if (i != 5)
                    {
                        return i;
                    } else
                    {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Closes and nulls dataStream, the static outputStream and connection, in that order, skipping
     * any already null. Because outputStream is nulled, the next downloadFile call starts its file
     * from scratch. One try covers all three, so a failing close leaves the later fields set.
     */
    public void closeDownloadStreams()
    {
        try
        {
            if (dataStream != null)
            {
                dataStream.close();
                dataStream = null;
            }
            if (outputStream != null)
            {
                outputStream.close();
                outputStream = null;
            }
            if (connection != null)
            {
                connection.close();
                connection = null;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps a use count in byte 12 of the free license file and returns true when the incremented
     * count is 1 or 2. An absent file is created with count 1 and yields true if the write
     * succeeds; read or write errors on an existing file yield false. Each rewrite fills the other
     * 511 bytes with fresh random values from 0 to 127.
     */
    public boolean checkFreeLicense()
    {
        boolean isValid = false;
        boolean licenseValid = false;
        File licenseFile = new File("/data/data/com.solsatra.android.ANMP.GloftAsphalt5.asphalt5/armdkf.bin");
        // The device id is read outside the try, so a null id or an unassigned telephonyManager
        // throws out of the method.
        String deviceId = new String(telephonyManager.getDeviceId());
        logInfo("Checking for Free");
        if (licenseFile.exists())
        {
            try
            {
                byte buffer[] = new byte[512];
                LicenseFile lf = new LicenseFile("/data/data/com.solsatra.android.ANMP.GloftAsphalt5.asphalt5/armdkf.bin");
                lf.read(buffer);
                lf.close();
                // byte 12 counts the launches of the free version
                byte iteration = (byte) (1 + buffer[12]);
                for (int i = 0; i < 512; i++)
                {
                    buffer[i] = (byte) (int) (128D * Math.random());
                }

                isValid = false;
                // Example: a file created with 1 gives 2 on the next call, still valid, and 3 on
                // the call after, invalid. The count keeps rising by one per call, and a stored
                // 127 wraps to -128, which also fails the range.
                if (iteration > 0 && iteration <= 2)
                {
                    isValid = true;
                }
                licenseValid = isValid;

                buffer[12] = iteration;
                lf.write(buffer);
                lf.close();
            } catch (Exception e)
            {
                licenseValid = false;
            }
        } else
        {
            logInfo("Free license not found, creating one");
            licenseValid = false;
            try
            {
                LicenseFile freeLic = new LicenseFile("/data/data/com.solsatra.android.ANMP.GloftAsphalt5.asphalt5/armdkf.bin");
                byte buffer[] = new byte[512];
                for (int i = 0; i < 512; i++)
                {
                    buffer[i] = (byte) (int) (128D * Math.random());
                }

                buffer[12] = 1;
                freeLic.write(buffer);
                freeLic.close();
                licenseValid = true;
            } catch (Exception e)
            {
            }
        }
        return licenseValid;
    }

    /**
     * Reports only whether the file that checkLicense reads exists; its contents are not examined.
     */
    public boolean hasLicenseFile()
    {
        return (new File("/data/data/com.solsatra.android.ANMP.GloftAsphalt5.asphalt5/drwmfl.bin")).exists();
    }

    /**
     * Returns true when the license file's bytes, read as text in the default charset, start with
     * the device id. Returns false when the file is missing or reading fails. An id longer than
     * the decoded text cannot match, because regionMatches then returns false.
     */
    public boolean checkLicense()
    {
        boolean valid = false;
        File licenseFile = new File("/data/data/com.solsatra.android.ANMP.GloftAsphalt5.asphalt5/drwmfl.bin");
        String deviceId = new String(telephonyManager.getDeviceId());
        logInfo("Checking License");
        if (licenseFile.exists())
        {
            try
            {
                byte buffer[] = new byte[512];
                LicenseFile lf = new LicenseFile("/data/data/com.solsatra.android.ANMP.GloftAsphalt5.asphalt5/drwmfl.bin");
                lf.read(buffer);
                lf.close();
                logInfo("File found");
                valid = deviceId.regionMatches(0, new String(buffer), 0, deviceId.length());
            } catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        } else
        {
            logInfo("File not found");
            return false;
        }
        return valid;
    }

    /**
     * Called from the worker thread each frame; installView must be non-null.
     */
    public void repaintView()
    {
        installView.repaint();
    }

    /**
     * Advances one step per call through enabling Wi-Fi, creating and acquiring a lock, waiting
     * for connection info and waiting for a reachable Wi-Fi network. Returns 1 when the download
     * can start, -1 on failure or timeout, and 0 otherwise. A step that acts decrements wifiStep
     * so the closing increment repeats it; the next call finds the condition met and moves on.
     * Waiting steps block the worker thread for one second per call plus the reachability probe.
     */
    public int prepareWifi()
    {
        int result = 0;
        switch (wifiStep)
        {
            case 0:
                try
                {
                    if (!wifiManager.isWifiEnabled())
                    {
                        wifiManager.setWifiEnabled(true);
                        // Example: with Wi-Fi off at step 0, this enables it and stays at step 0;
                        // the next call sees it on and moves wifiStep to 1.
                        wifiStep--;
                    }
                } catch (Exception ex)
                {
                    // The failure is signalled through state as well as the return value. wifiStep
                    // is left unchanged because this return skips the final increment.
                    state = statusCode21;
                    return -1;
                }

                break;
            case 1:
                if (wifiLock == null)
                {
                    wifiLock = wifiManager.createWifiLock(1, "Installer");
                    wifiStep--;
                }
                break;
            case 2:
                if (!wifiLock.isHeld())
                {
                    wifiLock.acquire();
                    wifiStep--;
                }
                break;
            case 3:
                if (wifiManager.getConnectionInfo() == null)
                {
                    wifiStep--;
                    waitTicks++;
                    try
                    {
                        Thread.sleep(1000L);
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    // After more than 30 waits this step reports -1 but neither resets waitTicks
                    // nor leaves the step, so later calls keep returning -1 while connection info
                    // stays null.
                    if (waitTicks > maxWaitTicks)
                    {
                        if (connection != null)
                        {
                            connection.close();
                            connection = null;
                        }
                        result = -1;
                    }
                } else
                {
                    waitTicks = 0;
                }
                break;
            case 4:
                if (!isWifiAlive())
                {
                    wifiStep--;
                    waitTicks++;
                    try
                    {
                        Thread.sleep(1000L);
                    } catch (Exception ex)
                    {
                    }
                    // After more than 30 failed probes, about half a minute, the step returns -1
                    // and sets wifiStep to -1, so the final increment restarts the sequence at
                    // step 0. The branches on netInfo only close the connection; all of them end
                    // with -1.
                    if (waitTicks > maxWaitTicks)
                    {
                        if (netInfo == null)
                        {
                            if (connection != null)
                            {
                                connection.close();
                                connection = null;
                                result = -1;
                            } else
                            {
                                result = -1;
                            }
                        }
                        result = -1;
                        cleanTouch();
                        wifiStep = -1;
                        waitTicks = 0;
                    }
                } else
                {
                    // Success resets the counters and moves update() straight to the download
                    // state. wifiStep 0 plus the increment leaves the next run at step 1, past the
                    // enable check.
                    waitTicks = -1;
                    wifiStep = 0;
                    currentNetUsed = 1;
                    statusMessage = getProgressText(R.string.DOWNLOADING);
                    subState = 0;
                    state = stateIdleSix;
                    result = 1;
                }
                break;
        }
        wifiStep++;
        return result;
    }

    /**
     * True when the active network has type 0 or 6 and a connection to currentUrl opens; netInfo
     * is refreshed as a side effect.
     */
    public boolean isMobileDataAlive()
    {
        netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null)
        {
            GLDebug.debugMessage(0, "GameInstaller::isOtherNetAlive()", (new StringBuilder()).append("mNetInfo.getTypeName(): ").append(netInfo.getTypeName()).toString());
        } else
        {
            GLDebug.debugMessage(0, "GameInstaller::isOtherNetAlive()", "mNetInfo = null, thus no connection");
        }
        // The reachability probe runs only when the type test passes, because && stops at the
        // first false operand.
        return netInfo != null && (netInfo.getType() == 0 || netInfo.getType() == 6) && isUrlReachable(currentUrl);
    }

    /**
     * Chooses the error text from lastError: -3 gives the no-storage text, -1 the no-network text,
     * and any other value, including -2, the generic retry text.
     */
    public void setErrorMessage()
    {
        int msgId = R.string.DOWNLOADING_ERROR_RETRY;
        if (lastError == -3)
        {
            msgId = R.string.DOWNLOAD_NO_EXTERNAL_STORAGE;
        } else if (lastError == -1)
        {
            msgId = R.string.DOWNLOAD_NO_NETWORK;
        }
        statusMessage = GLResLoader.getString(localizedStringId(msgId), this);
    }

    /**
     * Sends a storage error (-3) back to preflight state 11, and any other error straight to the
     * start of the download state.
     */
    public void handleDownloadError()
    {
        if (lastError == -3)
        {
            state = stateIdleEleven;
        } else
        {
            subState = 0;
            state = stateIdleSix;
        }
    }

    /**
     * Returns 0 when the external storage directory exists and its state is "mounted" or
     * "mounted_ro", and 1 otherwise; the states are compared as strings.
     */
    public int checkExternalStorage()
    {
        int result = 1;
        File extDir = Environment.getExternalStorageDirectory();
        String state = Environment.getExternalStorageState();
        if (extDir != null)
        {
            if ("mounted".equals(state) || "mounted_ro".equals(state))
            {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Returns 0 when free space in whole MiB is at least the queued MiB plus one, and 1 otherwise.
     * Example: 70000 free blocks of 4096 bytes give 273 MiB, short of the 287 needed for 300000000
     * pending bytes, so the result is 1.
     */
    public int checkFreeSpace()
    {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = (long) stats.getBlockSize();
        // The block count is widened to long before multiplying, so volumes over 2 GiB do not
        // overflow int.
        long freeMb = ((long) stats.getAvailableBlocks() * blockSize) / 1048576L;
        return freeMb >= 1 + pendingBytes / 1048576 ? 0 : 1;
    }

    /**
     * Sets inBackground on every call. Sounds are stopped, the task is moved behind others and the
     * Wi-Fi receiver is registered only when none is registered yet, so repeated calls from state
     * 17 each frame act once.
     */
    public void moveToBackground()
    {
        inBackground = true;
        if (wifiReceiver == null)
        {
            resumeOnStop = true;
            GLMediaPlayer.stopAllSounds();
            moveTaskToBack(true);
            registerWifiListener(this);
        }
    }

    /**
     * Unregisters and nulls the receiver when one is present; a second call does nothing.
     */
    public void unregisterWifiListener()
    {
        if (wifiReceiver != null)
        {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    /**
     * True when the active network has type 1 and a connection to currentUrl opens. netInfo is
     * refreshed on each call, and whenever the type test passes, a network connection is opened on
     * the calling thread.
     */
    public boolean isWifiAlive()
    {
        netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null)
        {
            GLDebug.debugMessage(0, "GameInstaller", (new StringBuilder()).append("mNetInfo.getTypeName(): ").append(netInfo.getTypeName()).toString());
        } else
        {
            GLDebug.debugMessage(0, "GameInstaller", "mNetInfo = null, thus no connection");
        }
        return netInfo != null && netInfo.getType() == 1 && isUrlReachable(currentUrl);
    }

    /**
     * True when a connection to urlString can be opened, whatever the server's response code.
     * False on any IOException, including a malformed address. An HTTP connection is disconnected
     * right after connecting.
     */
    public boolean isUrlReachable(String urlString)
    {
        boolean reachable;
        try
        {
            URL url = new URL(urlString);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            if (urlConnection instanceof HttpURLConnection)
            {
                ((HttpURLConnection) urlConnection).disconnect();
            }
            reachable = true;
        } catch (IOException ie)
        {
            ie.printStackTrace();
            reachable = false;
        }
        return reachable;
    }

    /**
     * Sends the message to GLDebug at level 0 and appends it to the view when one exists.
     */
    public final void logInfo(String message)
    {
        GLDebug.debugMessage(0, "GameInstaller", message);
        if (installView != null)
        {
            installView.addLine(message);
        }
    }

    /**
     * Like logInfo but at level 3, with an "ERROR: " prefix added for GLDebug only; the view gets
     * the bare message.
     */
    public final void logError(String message)
    {
        GLDebug.debugMessage(3, "GameInstaller", (new StringBuilder()).append("ERROR: ").append(message).toString());
        if (installView != null)
        {
            installView.addLine(message);
        }
    }

    /**
     * Sets up system services, window flags and the default file list. On narrow screens it then
     * hands off to another activity; otherwise it creates the install view when the game is not
     * already running. The download does not start here; onStart does that by launching the worker
     * thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        logInfo("onCreate");
        super.onCreate(savedInstanceState);
        wifiManager = (WifiManager) getSystemService("wifi");
        telephonyManager = (TelephonyManager) getSystemService("phone");
        connectivityManager = (ConnectivityManager) getSystemService("connectivity");
        // Tracking is keyed with the device id, so, like the license checks, this needs the
        // telephony service.
        Tracking.init(((TelephonyManager) getSystemService("phone")).getDeviceId());
        getWindow().setFlags(1152, 1152);
        setVolumeControlStream(3);
        requestWindowFeature(1);
        logInfo((new StringBuilder()).append("MANUFACTURER: ").append(Build.MANUFACTURER).toString());
        logInfo((new StringBuilder()).append("MODEL: ").append(android.os.Build.MODEL).toString());
        logInfo((new StringBuilder()).append("PRODUCT: ").append(Build.PRODUCT).toString());
        logInfo((new StringBuilder()).append("CPU_ABI: ").append(Build.CPU_ABI).toString());
        logInfo((new StringBuilder()).append("TAGS: ").append(Build.TAGS).toString());
        logInfo("Using PVRT package");
        usePvrtPackage = true;
        fileNames = defaultFileNames;
        fileSizes = defaultFileSizes;
        // The file list and download address are fixed here before run() uses them.
        currentUrl = fallbackUrl;
        lastError = 0;
        wantInstall = false;
        Display display = getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        // Screen size is stored in Uninstaller's static fields, and the width test below reads it
        // back from there.
        Uninstaller.screenWidth = w;
        Uninstaller.screenHeight = h;
        deviceSupported = true;
        // small screens get the older game instead
        if (Uninstaller.screenWidth < 800)
        {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Asphalt3");
            intent.setFlags(67108864);
            startActivity(intent);
            gameStarted = true;
            assets = null;
            finish();
        } else
        {
            // When the game activity already has an instance, no install view is created. run()
            // then leaves its loop at once and starts the main activity, since lastError is 0 and
            // wantInstall is true.
            gameStarted = Asphalt5.instance != null;
            logInfo((new StringBuilder()).append("GameStarted: ").append(gameStarted).toString());
            reportStatus((new StringBuilder()).append("GameStarted: ").append(gameStarted).toString());
            if (!gameStarted)
            {
                installView = new MenuView(this);
                setContentView(installView, new ViewGroup.LayoutParams(-1, -1));
            }
            SUtils.setContext(this);
        }
    }

    /**
     * Releases the receiver, connection and view and clears installerStarted and gameStarted; the
     * worker thread itself is not signalled here.
     */
    @Override
    protected void onDestroy()
    {
        logInfo("onDestroy");
        super.onDestroy();
        unregisterWifiListener();
        if (connection != null)
        {
            connection.close();
            connection = null;
        }
        if (installView != null)
        {
            installView.release();
            installView = null;
        }
        assets = null;
        installerStarted = false;
        gameStarted = false;
    }

    /**
     * Returns false for the three listed key codes so the system handles them, and consumes every
     * other key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case 25: // '\031'
            case 24: // '\030'
            case 27: // '\033'
                return false;
        }
        return true;
    }

    /**
     * Mirrors onKeyDown, so down and up events for the same key are treated alike.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case 25: // '\031'
            case 24: // '\030'
            case 27: // '\033'
                return false;
        }
        return true;
    }

    /**
     * Stops all sounds when the activity leaves the foreground; the worker thread keeps running.
     */
    @Override
    protected void onPause()
    {
        logInfo("onPause");
        GLMediaPlayer.stopAllSounds();
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        logInfo("onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        logInfo("onResume");
        super.onResume();
    }

    /**
     * On the first onStart of this instance, grabs the AssetManager and starts the worker thread
     * running run(); later onStart calls only log.
     */
    @Override
    protected void onStart()
    {
        logInfo("onStart");
        logInfo((new StringBuilder()).append("mInstallerStarted: ").append(installerStarted).toString());
        super.onStart();
        if (!installerStarted)
        {
            installerStarted = true;
            // Assets are fetched on the UI thread before the worker starts; run() nulls the field
            // when it ends.
            assets = getAssets();
            (new Thread(this)).start();
        }
    }

    @Override
    protected void onStop()
    {
        logInfo("onStop");
        GLMediaPlayer.stopAllSounds();
        super.onStop();
    }

    /**
     * Stores the position and maps the raw action into the class codes: move becomes ACTION_MOVE,
     * down ACTION_DOWN and up ACTION_UP. Other actions leave touchAction unchanged while the
     * coordinates still update. The event is reported as handled in every case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        if (event.getAction() == 2)
        {
            touchAction = 0;
        } else if (event.getAction() == 0)
        {
            touchAction = 1;
        } else if (event.getAction() == 1)
        {
            touchAction = 2;
        }
        return true;
    }

    /**
     * Each pass repaints, runs one update() step and sleeps off the rest of a 40 ms frame, until
     * state becomes 10 or the game is marked started. Afterwards it releases a held Wi-Fi lock and
     * starts the main activity only when lastError is 0 and wantInstall is set. It then restarts a
     * package through ActivityManager and finishes this activity.
     */
    @Override
    public void run()
    {
        state = stateIdleFour;
        subState = 0;
        lastError = 0;
        wantInstall = true;
        do
        {
            // This check comes before repaintView, which matters when gameStarted was set in
            // onCreate and installView was never created.
            if (state == 10 || gameStarted)
            {
                break;
            }
            frameDone = false;
            long startTime = System.currentTimeMillis();
            repaintView();
            update();
            // Example: an update taking 15 ms leaves a 25 ms sleep; one taking 40 ms or more, such
            // as a Wi-Fi wait, gets no sleep.
            long delta = 40L - (System.currentTimeMillis() - startTime);
            if (delta > 0L)
            {
                try
                {
                    Thread.sleep(delta);
                } catch (Exception e)
                {
                }
            }
            frameDone = true;
        } while (true);
        if (wifiLock != null && wifiLock.isHeld())
        {
            wifiLock.release();
        }
        // A cancelled or failed flow still finishes the activity below, but without launching the
        // game.
        if (lastError == 0 && wantInstall)
        {
            Tracking.onLaunchGame();
            Intent launchIntent = new Intent();
            launchIntent.setClassName(getPackageName(), mainActivityClassName);
            startActivity(launchIntent);
            gameStarted = true;
        } else
        {
            logInfo("Can't Install or Choose not to install");
        }
        assets = null;
        ((ActivityManager) getSystemService("activity")).restartPackage("com.solsatra.game.launcher");
        // The installer activity ends here whether or not the game was started.
        finish();
    }

    /**
     * Runs one step of the install state machine, dispatched on state. Menu states poll
     * installView.updateMenu() and move on when it returns a choice code; other states do their
     * work in one call. States missing from the switch, such as 10, do nothing.
     */
    public void update()
    {
        switch (state)
        {
            // No-Wi-Fi menu: choice 2 waits for Wi-Fi (state 13), choice 1 asks to confirm a
            // mobile-data download of the queued size (state 15), and cancel quits without
            // launching.
            case stateIdleOne: // '\001'
            {
                int result = installView.updateMenu();
                if (result == confirmStatusTwo)
                {
                    int textResId = R.string.DOWNLOAD_WAIT_WIFI;
                    statusMessage = GLResLoader.getString(localizedStringId(textResId), this);
                    state = stateIdleThirteen;
                    break;
                }
                if (result == confirmStatusOne)
                {
                    // Example with powers of 1024: 1500 pending bytes show as "1KB" and 1048576 as
                    // "1MB".
                    String sizeLabel = "";
                    if (pendingBytes < 1024)
                    {
                        sizeLabel = (new StringBuilder()).append("").append(pendingBytes).append("B").toString();
                    } else if (pendingBytes < 1024 * 1024)
                    {
                        sizeLabel = (new StringBuilder()).append("").append(pendingBytes / 1024).append("KB").toString();
                    } else
                    {
                        sizeLabel = (new StringBuilder()).append("").append(pendingBytes / (1024 * 1024)).append("MB").toString();
                    }
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_CONFIRM_3G), this).replace("%", sizeLabel);
                    state = stateIdleFifteen;
                    break;
                }
                if (result == ACTION_CANCEL)
                {
                    state = 10;
                    wantInstall = false;
                }
                break;
            }

            // Writes .nomedia before the preflight scan, so that zero-sized entry exists and is
            // not queued. It then loads the logo and picks the language row before any localized
            // text is read.
            case 4: // '\004'
            {
                createNomedia(downloadDir);
                installView.loadLogo();
                Locale locale = Locale.getDefault();
                localeIndex = findLocaleIndex(locale.getISO3Language(), locale.getISO3Country());
                if (!deviceSupported)
                {
                    state = 3;
                    break;
                }
                state = stateIdleEleven;
                break;
            }

            // Download prompt: choice 2 starts a Wi-Fi download when Wi-Fi is reachable and
            // otherwise shows the no-Wi-Fi menu; choice 1 asks to close the application (state 9).
            // The touch is cleared either way, so one tap is not seen by the next menu.
            case 5: // '\005'
            {
                int action = installView.updateMenu();
                if (action == confirmStatusTwo)
                {
                    if (isWifiAlive())
                    {
                        currentNetUsed = 1;
                        statusMessage = getProgressText(R.string.DOWNLOADING);
                        subState = zeroCode;
                        state = stateIdleSix;
                    } else
                    {
                        state = stateIdleOne;
                        statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_NO_WIFI), this);
                    }
                } else if (action == confirmStatusOne)
                {
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.CLOSE_APPLICATION), this);
                    state = stateIdleNine;
                }
                cleanTouch();
                break;
            }

            case 6: // '\006'
            {
                switch (subState)
                {
                    // Starts tracking, splits the promotion text and creates a fresh connection;
                    // the stream itself is opened on the next frame.
                    case stateZeroAlt: // '\0'
                    {
                        Tracker.TrackingResourcesDownloadStart();
                        promoteText = Tracker.GetPromoteText();
                        System.out.println((new StringBuilder()).append("======").append(promoteText).toString());
                        // Swaps every U+0080 character for U+20AC before parsing.
                        String newString = promoteText.replaceAll("\u0080", "\u20AC");
                        // Example: text of the form A<link=U>B</link>C, with U starting with the
                        // http scheme, gives parts A, B and C and link U. The first ">" in the
                        // whole text is taken as the end of the tag, so A must not contain one.
                        if (newString.indexOf("http://") != -1 && newString.indexOf("<link=") != -1)
                        {
                            String firstPart = newString.substring(0, newString.indexOf("<link="));
                            String midPart = newString.substring(1 + newString.indexOf(">"), newString.indexOf("</link>"));
                            String lastPart = newString.substring(newString.indexOf("</link>") + "</link>".length());
                            promoteLink = newString.substring(newString.indexOf("http://"), newString.indexOf(">"));
                            promoteParts = (new String[]{firstPart, midPart, lastPart});
                        } else
                        {
                            promoteParts = (new String[]{newString, "", ""});
                            promoteLink = "";
                        }

                        connection = new ConnectionHelper();
                        lastError = 0;
                        // The queue length is fixed here; a retry rebuilds the queue and comes
                        // back through this step.
                        len = pendingIndices.size();

                        subState = 1;
                        System.out.println("mSubstate = SUBSTATE_CHECK_MASTER_FILE");
                        // A prompt thread starts only when a link was found; the else branch
                        // assigns the empty literal, which this reference comparison recognises.
                        if (promoteLink != "")
                        {
                            (new Thread(new InstallPromptRunnable(this, this))).start();
                        }
                        break;
                    }

                    // Failure to open the stream leads to the retry menu (state 8), with text
                    // chosen from lastError.
                    case 1: // '\001'
                    {
                        if (openDownloadStream())
                        {
                            subState = 2;
                        } else
                        {
                            state = 8;
                            setErrorMessage();
                            if (connection != null)
                            {
                                connection.close();
                                connection = null;
                            }
                        }
                        break;
                    }

                    // One chunk per frame: 0 moves to the next queued file, -4 means the same file
                    // continues on the next frame, and any other value is an error.
                    case stateTwoAlt: // '\002'
                    {
                        int downloadResult = downloadQueuedFile(queueIndex);
                        if (downloadResult == 0)
                        {
                            queueIndex++;
                            // After the last file, the streams close and the success screen (state
                            // 7) waits for a tap. A download finished in the background also
                            // restarts this activity's own intent with added flags to bring it
                            // forward.
                            if (queueIndex == len)
                            {
                                closeDownloadStreams();
                                int successMsg = R.string.DOWNLOADING_DOWNLOAD_SUCCES;
                                statusMessage = GLResLoader.getString(localizedStringId(successMsg), this);
                                cleanTouch();
                                state = stateIdleSeven;
                                Tracker.TrackingResourcesDownloaded();
                                if (inBackground)
                                {
                                    logInfo((new StringBuilder()).append("Success download, opening app: ").append(getClass().getName()).toString());
                                    Intent i = getIntent();
                                    try
                                    {
                                        i.addFlags(0x400000);
                                        i.addFlags(0x20000);
                                        i.addFlags(0x20000000);
                                        startActivity(i);
                                    } catch (Exception ex)
                                    {
                                    }
                                }
                            }
                        } else if (downloadResult != -4)
                        {
                            state = 8;
                            setErrorMessage();
                            if (connection != null)
                            {
                                connection.close();
                                connection = null;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }

                // In the background no menu can be answered, so an error wipes downloadDir,
                // rebuilds the queue from scratch and returns to the background Wi-Fi wait instead
                // of the retry menu.
                if (inBackground && state == 8)
                {
                    logInfo("Error: downloading in background, send to waitting for Wi-fi");
                    clearDownloadDir();
                    if (installView != null)
                    {
                        installView.setProgressPeak(0);
                    }
                    nextOffsetIndex = 0;
                    pendingIndices.clear();
                    queueIndex = 0;
                    queueMissingFiles();
                    closeDownloadStreams();
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.SEARCHING_WIFI), this);
                    state = stateIdleSeventeen;
                }
                break;
            }

            // A released touch anywhere on the screen ends the loop with the game launch enabled.
            case 7: // '\007'
            {
                if (isTouchOver(0, 0, MenuView.screenWidth, MenuView.screenHeight) && isTouchReleased())
                {
                    state = 10;
                    wantInstall = true;
                }
                break;
            }

            // Retry menu: choice 2 wipes downloadDir, including files already completed, rebuilds
            // the queue, and restarts the download at subState 0 over Wi-Fi or shows the no-Wi-Fi
            // menu; choice 1 quits without launching.
            case stateIdleEight: // '\b'
            {
                int action = installView.updateMenu();
                if (action == confirmStatusTwo)
                {
                    clearDownloadDir();
                    if (installView != null)
                    {
                        installView.setProgressPeak(0);
                    }
                    nextOffsetIndex = 0;
                    pendingIndices.clear();
                    queueIndex = 0;
                    queueMissingFiles();
                    // Closing after the rescan drops any half-written file, so downloadFile starts
                    // the first queued file fresh.
                    closeDownloadStreams();
                    if (isWifiAlive())
                    {
                        statusMessage = getProgressText(R.string.DOWNLOADING);
                        subState = 0;
                        state = 6;
                    } else
                    {
                        state = 1;
                        statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_NO_WIFI), this);
                        cleanTouch();
                    }
                } else if (action == confirmStatusOne)
                {
                    state = 10;
                    wantInstall = false;
                }
                break;
            }

            // Close-application prompt: choice 2 quits without launching, and choice 1 returns to
            // the download prompt or, while airplane mode is on, to the airplane warning.
            case stateIdleNine: // '\t'
            {
                int action = installView.updateMenu();
                if (action == confirmStatusTwo)
                {
                    wantInstall = false;
                    state = 10;
                    break;
                }
                if (action == confirmStatusOne)
                {
                    if (isAirplaneModeOn(this))
                    {
                        state = statusCode22;
                        statusMessage = GLResLoader.getString(localizedStringId(R.string.AIRPLANE_MODE_ENABLE), this);
                        break;
                    }
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_FILES), this);
                    state = stateIdleFive;
                }
                break;
            }

            // Preflight: [0] starts as the storage check and is overwritten by the free-space
            // check only when storage is usable and files are missing. With storage fine and
            // nothing missing, the loop ends and the game starts; otherwise state 3 picks the
            // screen. Example: mounted storage, five missing files and enough space give {0, 1},
            // which goes to state 3.
            case stateIdleEleven: // (char)11
            {
                preflightResults[0] = checkExternalStorage();
                pendingIndices.clear();
                queueIndex = 0;
                preflightResults[1] = queueMissingFiles();
                if (preflightResults[0] == 0 && preflightResults[1] != 0)
                {
                    preflightResults[0] = checkFreeSpace();
                }
                if (preflightResults[0] == 0 && preflightResults[1] == 0)
                {
                    state = 10;
                    break;
                }
                state = 3;
                break;
            }

            // Storage-error menu. Choice 2 acts only when lastError is -3, and only once storage
            // is mounted: it rescans, stays here while space is short, ends the loop when nothing
            // is missing, or moves to the download prompt or the no-Wi-Fi menu. Choice 1 quits.
            case stateIdleTwelve: // '\f'
            {
                int action = installView.updateMenu();
                if (action == confirmStatusTwo)
                {
                    switch (lastError)
                    {
                        case errorNoStorage: // -3
                        {
                            storageCheckResult = checkExternalStorage();
                            if (storageCheckResult == 0)
                            {
                                queueIndex = 0;
                                pendingIndices.clear();
                                preflightResults[1] = queueMissingFiles();
                                if (preflightResults[1] != 0)
                                {
                                    if (checkFreeSpace() != 0)
                                    {
                                        lastError = -3;
                                        // The text was already substituted in state 3, so no "$"
                                        // remains and the earlier size stays shown.
                                        statusMessage = replaceSizePlaceholder(statusMessage);
                                        return;
                                    }
                                    if (!isWifiAlive())
                                    {
                                        state = stateIdleOne;
                                        statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_NO_WIFI), this);
                                        cleanTouch();
                                    } else
                                    {
                                        statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_FILES), this);
                                        state = stateIdleFive;
                                    }
                                } else
                                {
                                    state = 10;
                                    lastError = 0;
                                }
                                lastError = 0;
                            }
                            return;
                        }
                    }
                    return;
                }
                if (action == confirmStatusOne)
                {
                    wantInstall = false;
                    state = 10;
                }
                break;
            }

            // Runs one prepareWifi step per frame. A failure to enable Wi-Fi only refreshes the
            // text, since prepareWifi already set state 21. In the foreground a timeout shows the
            // no-Wi-Fi-detected menu; in the background, success unregisters the receiver and a
            // timeout returns to the background wait.
            case stateIdleThirteen: // '\r'
            {
                int wifiStatus = prepareWifi();
                if (wifiStatus == -1 && state == statusCode21)
                {
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.ERROR_WIFI_NOT_ENABLE), this);
                    break;
                }
                if (inBackground)
                {
                    if (wifiStatus > 0)
                    {
                        logInfo("internet found start to download");
                        unregisterWifiListener();
                    } else if (wifiStatus < 0)
                    {
                        logInfo("no internet found");
                        statusMessage = GLResLoader.getString(localizedStringId(R.string.SEARCHING_WIFI), this);
                        state = 17;
                    }
                } else if (wifiStatus < 0)
                {
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.NO_WIFI_DETECTED), this);
                    state = stateIdleSixteen;
                }
                break;
            }

            // No-mobile-data menu: choice 2 waits for Wi-Fi, and choice 1 quits.
            case stateIdleFourteen: // '\016'
            {
                int action = installView.updateMenu();
                if (action == confirmStatusTwo)
                {
                    int textResId = R.string.DOWNLOAD_WAIT_WIFI;
                    statusMessage = GLResLoader.getString(localizedStringId(textResId), this);
                    state = stateIdleThirteen;
                } else if (action == confirmStatusOne)
                {
                    state = 10;
                    wantInstall = false;
                }
                break;
            }

            // Mobile-data confirmation: choice 2 downloads over mobile data when it is reachable
            // and otherwise shows the no-data menu; choice 1 goes back to the no-Wi-Fi menu.
            case stateIdleFifteen: // '\017'
            {
                int action = installView.updateMenu();
                if (action == confirmStatusTwo)
                {
                    if (isMobileDataAlive())
                    {
                        currentNetUsed = 0;
                        // Wi-Fi is switched off before downloading, and currentNetUsed 0 makes the
                        // progress text name the carrier network.
                        wifiManager.setWifiEnabled(false);
                        statusMessage = getProgressText(R.string.DOWNLOADING);
                        subState = zeroCode;
                        state = stateIdleSix;
                    } else
                    {
                        statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_NO_DATA_NET), this);
                        state = stateIdleFourteen;
                    }
                } else if (action == confirmStatusOne)
                {
                    state = stateIdleOne;
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_NO_WIFI), this);
                }
                break;
            }

            // No-Wi-Fi-detected menu: choice 2 waits for Wi-Fi in the background (state 17), and
            // choice 1 goes back to the no-Wi-Fi menu.
            case stateIdleSixteen: // '\020'
            {
                int action = installView.updateMenu();
                if (action == confirmStatusTwo)
                {
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.SEARCHING_WIFI), this);
                    state = stateIdleSeventeen;
                } else if (action == confirmStatusOne)
                {
                    state = stateIdleOne;
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_NO_WIFI), this);
                }
                break;
            }

            // Background Wi-Fi wait; the only exit in this case is a cancel from the menu, which
            // returns to the no-Wi-Fi menu.
            case stateIdleSeventeen: // '\021'
            {
                moveToBackground();
                int action = installView.updateMenu();
                if (action == ACTION_CANCEL)
                {
                    inBackground = false;
                    unregisterWifiListener();
                    logInfo("End waitting for wifi");
                    state = stateIdleOne;
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_NO_WIFI), this);
                }
                break;
            }

            // Not-supported screen; choice 2 quits without launching.
            case statusCode20: // '\024'
            {
                int action = installView.updateMenu();
                if (action == confirmStatusTwo)
                {
                    state = 10;
                    wantInstall = false;
                }
                break;
            }

            // Reloads the Wi-Fi error text every frame; choice 1 returns to the no-Wi-Fi menu.
            case statusCode21: // '\025'
            {
                statusMessage = GLResLoader.getString(localizedStringId(R.string.ERROR_WIFI_NOT_ENABLE), this);
                int action = installView.updateMenu();
                if (action == confirmStatusOne)
                {
                    state = 1;
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_NO_WIFI), this);
                }
                break;
            }

            // Airplane-mode warning: choice 2 rechecks and, once airplane mode is off, downloads
            // over Wi-Fi or shows the no-Wi-Fi menu, staying here while it is still on. Choice 1
            // opens the close prompt.
            case statusCode22: // '\026'
            {
                int action = installView.updateMenu();
                if (action == confirmStatusTwo)
                {
                    if (!isAirplaneModeOn(this))
                    {
                        if (!isWifiAlive())
                        {
                            state = 1;
                            statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_NO_WIFI), this);
                        } else
                        {
                            currentNetUsed = 1;
                            statusMessage = getProgressText(R.string.DOWNLOADING);
                            subState = 0;
                            state = 6;
                        }
                    }
                } else if (action == confirmStatusOne)
                {
                    statusMessage = GLResLoader.getString(localizedStringId(R.string.CLOSE_APPLICATION), this);
                    state = 9;
                }
                cleanTouch();
                break;
            }

            // Waits until installView.loadResources succeeds, then picks the first screen: not
            // supported, the storage error with the size filled in, the airplane warning, or the
            // download prompt. It also starts the looping music unless soundPlaying is set.
            case 3: // '\003'
            {
                if (installView.loadResources(retryCounter++))
                {
                    if (!deviceSupported)
                    {
                        state = statusCode20;
                        statusMessage = GLResLoader.getString(localizedStringId(R.string.DEVICE_NOT_SUPPORTED), this);
                    } else
                    {
                        // A space shortage also lands here, because state 11 stored the free-space
                        // result in preflightResults[0], so it shares the no-storage message.
                        if (preflightResults[0] != 0)
                        {
                            state = stateIdleTwelve;
                            lastError = -3;
                            setErrorMessage();
                            statusMessage = replaceSizePlaceholder(statusMessage);
                        } else
                        {
                            if (preflightResults[1] != 0)
                            {
                                statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_FILES), this);
                            }
                            if (isAirplaneModeOn(this))
                            {
                                state = statusCode22;
                                statusMessage = GLResLoader.getString(localizedStringId(R.string.AIRPLANE_MODE_ENABLE), this);
                            } else
                            {
                                statusMessage = GLResLoader.getString(localizedStringId(R.string.DOWNLOAD_FILES), this);
                                state = stateIdleFive;
                            }
                        }
                        if (!soundPlaying)
                        {
                            GLMediaPlayer.playSoundBig(0, 1.0F);
                            GLMediaPlayer.setLoopBig(0, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the 1-based queue position and queue size to the view when one exists. The parameter
     * shadows the field of the same name, which stays unchanged.
     */
    public final void updateProgress(int queueIndex, int queueSize)
    {
        if (installView != null)
        {
            installView.setTouchPosition(queueIndex, queueSize);
        }
    }
}
