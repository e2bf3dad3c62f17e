/*
 * Keeps the game's unlock state in one private SharedPreferences file and runs a blocking license
 * check. ValidateGame creates an XPlayer, waits until its request finishes and, on error code 0,
 * marks the game unlocked through saveUnlockGame and persistSubscriptionResults. Every preference
 * read and write goes through the static context, so setContext must run before them and release
 * clears it again. An SMS-style unlock code can be parsed from text and checked against the stored
 * random code.
 */
package com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.Billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsatra.android.ANMP.GloftAsphalt5.asphalt5.GLDebug;

import java.util.Date;

public class LicenseManagement {


    /**
     * Replaced with a new instance on each ValidateGame call, so only the latest request's
     * listener and player stay referenced.
     */
    static XPlayerListener listener;
    static XPlayer player;
    public static final String PREFS_NAME = "ASP5BInfo";
    public static final String PREF_KEY_GAME_UNLOCKED = "PREFERENCES_GAME_UNLOCKED";
    public static final String PREF_KEY_NEED_VALIDATION_ON_SERVER = "PREFERENCES_NEED_VALIDATION_ON_SERVER";
    public static final String PREF_KEY_GAME_UNLOCK_CODE = "PREFERENCES_GAME_UNLOCK_CODE";
    public static final String PREF_KEY_GAME_RANDOM_CODE = "PREFERENCES_GAME_RANDOM_CODE";
    public static final String PREF_KEY_GAME_MESSAGE_SEND = "PREFERENCES_GAME_MESSAGE_SEND";
    public static final String PREF_KEY_GAME_SERVER_NUMBER = "PREFERENCES_GAME_SERVER_NUMBER";

    public static final long NOT_SET_LONG = -999;

    public static final int UNLOCKED_VALUE = 1;
    public static final int LOCKED_VALUE = 0;

    public static final int MAX_DAY_OF_MONTH = 31;

    public static final long ZERO_MILLIS = 0;
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    /**
     * Multiplied as long because MILLIS_PER_DAY is long: 31 × 86,400,000 = 2,678,400,000 ms, which
     * would not fit in an int.
     */
    public static final long MILLIS_PER_31_DAYS = MAX_DAY_OF_MONTH * MILLIS_PER_DAY;

    public static final byte UNSET_BYTE_A = -1;
    public static final byte UNSET_BYTE_B = -1;
    public static final byte ZERO_BYTE = 0;

    /**
     * Shared by all preference helpers; while it is null, any read or write throws a
     * NullPointerException.
     */
    private static Context context = null;

    public static boolean ValidateGame() {
        listener = new XPlayerListener();
        player = new XPlayer(listener);
        // The request runs elsewhere; this thread only polls for completion.
        player.requestValidation();

        // Block until the validation request has completed
        while (!player.isRequestComplete()) {
            try {
                // Polls every 50 ms and blocks the calling thread until the request completes; an
                // interrupt is swallowed and polling continues.
                Thread.sleep(50L);
            } catch (Exception exception) {
            }
        }

        // Only error code 0 counts as a valid license; any other code returns false without
        // touching the stored unlock state.
        if (XPlayer.getLastErrorCode() == 0) {
            GLDebug.debugMessage(1, "ANDROID BILLING", "THIS IS A FULL VERSION PREVIOUSLY BILLED");
            saveUnlockGame();
            return true;
        } else {
            GLDebug.debugMessage(1, "ANDROID BILLING", "THIS IS NOT A FULL VERSION!!!!");
            return false;
        }

    }

    public static void debugSavedValues() {

        SUtils.log("PREFERENCES_NAME:\t\t\t\t\t\tASP5BInfo");
        // The -666 default makes a key that was never written show up clearly in the log.
        SUtils.log("PREFERENCES_GAME_UNLOCKED:\t\t\t\t" + getPreferenceInt(PREF_KEY_GAME_UNLOCKED, -666));
        SUtils.log("PREFERENCES_NEED_VALIDATION_ON_SERVER: " + getPreferenceBoolean(PREF_KEY_NEED_VALIDATION_ON_SERVER, false));
    }

    //====================\\
    //===PERSISTENCE======\\
    //====================\\
    //=========GETTERS=========\\
    protected static boolean getPreferenceBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, 0);
        return preferences.getBoolean(key, defaultValue);
    }

    protected static int getPreferenceInt(String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, 0);
        return preferences.getInt(key, defaultValue);
    }

    protected static long getPreferenceLong(String key, long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, 0);
        return preferences.getLong(key, defaultValue);
    }

    protected static String getPreferenceString(String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, 0);
        return preferences.getString(key, "");
    }


    public static int getRandomCodeNumber() {
        return getPreferenceInt(PREF_KEY_GAME_RANDOM_CODE, -1);
    }

    public static String getServerNumber() {
        return getPreferenceString(PREF_KEY_GAME_SERVER_NUMBER);
    }

    public static int getUnlockCodeNumber() {
        return getPreferenceInt(PREF_KEY_GAME_UNLOCK_CODE, -1);
    }

    /**
     * Accepts only String, Integer, Boolean or Long values; any other type writes nothing, though
     * commit still runs.
     */
    protected static void setPreference(String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // commit writes synchronously, so the value is stored before this method returns; its
        // boolean result is ignored.
        editor.commit();
    }

    public static void setRandomCodeNumber(int val) {
        setPreference(PREF_KEY_GAME_RANDOM_CODE, val);
    }

    public static void setServerNumber(String serverNumber) {
        setPreference(PREF_KEY_GAME_SERVER_NUMBER, serverNumber);
    }

    public static void setServerValidation(boolean serverValidation) {
    }

    public static void setUnlockCodeNumber(int val) {
        setPreference(PREF_KEY_GAME_UNLOCK_CODE, val);
    }

    public static boolean hasContext() {
        if (context == null) SUtils.log("NO CONTEXT ON LICENSE MANAGEMENT!!!");
        return context == null;
    }

    public static boolean isDemo() {
        return !isUnlocked();
    }

    public static boolean isServerValidationRequired() {
        // Defaults to true, so validation counts as required until a result has been persisted.
        return getPreferenceBoolean(PREF_KEY_NEED_VALIDATION_ON_SERVER, true);
    }

    public static boolean isUnlocked() {
        // A missing key reads as -1, so a fresh install counts as locked until UNLOCKED_VALUE (1)
        // is stored.
        return getPreferenceInt(PREF_KEY_GAME_UNLOCKED, -1) == UNLOCKED_VALUE;
    }

    public static boolean isValidCode(int code) {
        // The received code must equal the stored random code XORed with a fixed constant; with no
        // stored code, the random code reads as -1.
        return code == (getRandomCodeNumber() ^ 0xd0a4);
    }

    public static void lockGame() {
        setPreference(PREF_KEY_GAME_UNLOCKED, LOCKED_VALUE);
    }

    public static void persistSubscriptionResults(boolean needsServerValidation,
                                                  int dookyCode,
                                                  boolean onServer,
                                                  long countDownEpochTimeSeconds) {


        // Both branches store UNLOCKED_VALUE, so the game is marked unlocked whatever onServer
        // holds.
        if (onServer) {
            setPreference(PREF_KEY_GAME_UNLOCKED, UNLOCKED_VALUE);
        } else {
            setPreference(PREF_KEY_GAME_UNLOCKED, UNLOCKED_VALUE);
        }

        // Clears the flag so isServerValidationRequired returns false afterwards.
        setPreference(PREF_KEY_NEED_VALIDATION_ON_SERVER, false);

        debugSavedValues();
    }

    public static boolean readUnlockCode(String msg) {
        // The unlock code is the number enclosed in parentheses
        int code = 0;
        try {

            // Without "(" indexOf gives -1, so the substring starts at index 0.
            int initCode = msg.indexOf("(");

            // Takes the text between the first "(" and the first ")": "Code (1234) sent" yields
            // "1234". A missing ")" makes the end index -1, which throws and returns false.
            String codeText = msg.substring(initCode + 1, msg.indexOf(")"));

            // Non-numeric text throws NumberFormatException, which the catch turns into false.
            code = Integer.parseInt(codeText);
            SUtils.log("Unlock Code Found on String = " + codeText + " from Message: " + msg);
        } catch (Exception e) {
            SUtils.log("Error Reading Message" + e.toString());
            return false;
        }

        if (isValidCode(code)) {
            // Only a code that passes isValidCode is stored; an invalid one leaves the saved code
            // unchanged.
            setUnlockCodeNumber(code);
            return true;
        } else {
            return false;
        }
    }

    public static void release() {
        SUtils.log("*******LicenceManagement********* Release context");
        context = null;
    }

    public static void resetPreferences() {
        // Restores the locked state and clears the server-validation flag, the same two keys
        // persistSubscriptionResults writes.
        setPreference(PREF_KEY_GAME_UNLOCKED, LOCKED_VALUE);
        setPreference(PREF_KEY_NEED_VALIDATION_ON_SERVER, false);
    }

    public static void saveUnlockGame() {

        // Passes the current epoch time in milliseconds from today().
        persistSubscriptionResults(false, 0, false, today());
        SUtils.log("saveUnlockGame()");
    }

    public static void setContext(Context context) {
        SUtils.log("*******LicenceManagement********* Set Context");
        LicenseManagement.context = context;
    }

    public static long today() {
        Date today = new Date();
        // Milliseconds since the epoch, not the start of the current day.
        long milliseconds = today.getTime();
        return milliseconds;
    }
}
