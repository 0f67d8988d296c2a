// Stand-in for the camera's P2P SDK (a native library on the phone, and a device): a plain camera
// whose answers come from its own state, loaded from camera.properties beside this file.
package com.application;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Native {
    private static final String TAG = "Camera";
    private static final String[] CONFIG_TAGS = {"f", "t", "PIR", "THEFT", "VERSION", "LOCALIP",
            "LOCALMAC", "MCUVERSION", "SPEAKTYPE", "RECORDTIME", "VIDEOFLIP", "GREYCOLOR", "AUDIOVOL",
            "WLED", "DEVLED", "WIFILED", "DEV_LANG", "VIDEO_BITRATE", "DEV_ONLINE_TIME", "SNAP_COUNT"};
    /** The setters, by command code, and the config tag each one sets. */
    private static final Map<Character, String> SETTERS = new HashMap<>();
    private static final int RETRY = -20;
    private static final int CLOSED = -1;

    static {
        String[] pairs = {"T", "DEVLED", "<", "AUDIOVOL", "G", "GREYCOLOR", "=", "VIDEOFLIP",
                "F", "RECORDTIME", ";", "SPEAKTYPE", "V", "DEV_LANG", "X", "DEV_ONLINE_TIME",
                "W", "VIDEO_BITRATE", "Y", "SNAP_COUNT"};
        for (int i = 0; i < pairs.length; i += 2) {
            SETTERS.put(pairs[i].charAt(0), pairs[i + 1]);
        }
    }

    private static Properties state = load();
    private static boolean p2p;
    private static int lastSession;
    private static long lastCodec;
    private static final java.util.Set<Long> codecs = new java.util.HashSet<>();
    private static final Map<Integer, Playback> sessions = new HashMap<>();
    private static volatile boolean receiving;
    private static String messageDevice;

    /** What one open session plays from the SD card. */
    private static class Playback {
        int sessionId = -1;
        String record;
        int length;
        int position;
        int frame;
        boolean paused;
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = Native.class.getResourceAsStream("camera.properties")) {
            properties.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }

    /** Powers the camera off and on again: its state is read anew from the data file. */
    public static synchronized void reset() {
        state = load();
        p2p = false;
        sessions.clear();
        lastSession = 0;
        lastCodec = 0;
        codecs.clear();
        receiving = false;
        messageDevice = null;
    }

    private static List<String> list(String key) {
        return Arrays.asList(state.getProperty(key, "").split(","));
    }

    private static synchronized Playback session(int session) {
        return sessions.get(session);
    }

    public static synchronized int InitP2P(String initString) {
        if (initString == null || initString.isEmpty()) {
            return -1;
        }
        p2p = true;
        Log.i(TAG, "P2P up: " + initString);
        return 0;
    }

    public static synchronized void DeInitP2P() {
        p2p = false;
        sessions.clear();
        Log.i(TAG, "P2P released, sessions closed");
    }

    public static synchronized int ActivateDevice(String tms, String sn, String type) {
        boolean ok = p2p && tms != null && !tms.isEmpty() && list("sn").contains(sn);
        Log.i(TAG, "activate " + sn + " (" + type + ") at TMS " + tms + ": " + (ok ? 0 : 1));
        return ok ? 0 : 1;
    }

    public static synchronized int Connect(String did) {
        if (!p2p || !list("did").contains(did)) {
            Log.i(TAG, "connect " + did + " refused");
            return -1;
        }
        sessions.put(++lastSession, new Playback());
        Log.i(TAG, "connect " + did + ": session " + lastSession);
        return lastSession;
    }

    public static synchronized void Disconnect(int session) {
        if (sessions.remove(session) != null) {
            Log.i(TAG, "session " + session + " closed");
        }
    }

    public static String GetDeviceSN() {
        Log.i(TAG, "SN read: " + list("sn").get(0));
        return list("sn").get(0);
    }

    public static synchronized String Command(char ctl, String data, int length, int session) {
        if (!sessions.containsKey(session)) {
            return "TIME_OUT";
        }
        String reply = answer(ctl, data);
        Log.i(TAG, String.format("command 0x%02X '%s' -> %s", (int) ctl, data, reply));
        return reply;
    }

    public static String CommandByBytes(char ctl, byte[] data, int length, int session) {
        return Command(ctl, new String(data, 0, length, java.nio.charset.StandardCharsets.UTF_8), length, session);
    }

    private static String answer(char ctl, String data) {
        if (SETTERS.containsKey(ctl)) {
            return set(SETTERS.get(ctl), data);
        }
        switch (ctl) {
            case 0x30: // player on / restore play
            case 0x31: // camera sound / play
                return "0";
            case 0x34:
                return state.getProperty("upgrade");
            case 0x36:
                return state.getProperty("battery");
            case 0x37:
                return data.matches("[0-3]") ? set("PIR", data) : "1";
            case 0x38:
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CONFIG>");
                for (String tag : CONFIG_TAGS) {
                    xml.append('<').append(tag).append('>').append(state.getProperty(tag, ""))
                            .append("</").append(tag).append('>');
                }
                return xml.append("</CONFIG>").toString();
            case 0x3A:
                return data.matches("[01]") ? set("THEFT", data) : "1";
            case 0x50:
                return records(data, data);
            case 0x61:
                String[] range = data.split("\\|");
                return range.length == 2 ? records(range[0], range[1]) : "1";
            case 0x51:
                if (!"1".equals(data)) {
                    return "0"; // a lock command: the camera hands it to the lock
                }
                if ("1".equals(state.getProperty("t"))) {
                    return "1";
                }
                state.setProperty("f", state.getProperty("t"));
                for (String key : state.stringPropertyNames()) {
                    if (key.startsWith("records.")) {
                        state.remove(key);
                    }
                }
                return "0";
            case 'b':
                return data.equals(state.getProperty("password")) ? "0" : "1";
            case 'c':
                return set("password", data);
            case '`':
                return set("datatrans", data);
            default:
                return "";
        }
    }

    private static String set(String key, String value) {
        if (value == null || value.isEmpty()) {
            return "1";
        }
        state.setProperty(key, value);
        return "0";
    }

    /** The record list XML of the dates from..to (yyyyMMdd). */
    private static String records(String from, String to) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><list>");
        if (!"1".equals(state.getProperty("t"))) {
            for (String key : new java.util.TreeSet<>(state.stringPropertyNames())) {
                String date = key.substring(key.indexOf('.') + 1);
                if (key.startsWith("records.") && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                    for (String name : list(key)) {
                        xml.append("<fn>").append(name).append("</fn>");
                    }
                }
            }
        }
        return xml.append("</list>").toString();
    }

    public static synchronized int WifiSetupNew(byte[] ssid, int ssidLength, String password, int passwordLength,
                                                String tms, int tmsLength) {
        String name = new String(ssid, 0, ssidLength, java.nio.charset.StandardCharsets.UTF_8);
        Log.i(TAG, "Wi-Fi setup: ssid " + name + ", password " + password + ", TMS " + tms);
        if (name.isEmpty()) {
            return -1;
        }
        state.setProperty("wifi", name);
        return 0;
    }

    public static synchronized long InitCodec(int mode) {
        Log.i(TAG, "codec " + (lastCodec + 1) + (mode == 0 ? " H.265" : " H.264"));
        codecs.add(++lastCodec);
        return lastCodec;
    }

    public static synchronized void FreeCodec(long handler) {
        if (codecs.remove(handler)) {
            Log.i(TAG, "codec " + handler + " freed");
        }
    }

    /** The next live frame, RGB_565, about 15 a second; its size code, or -1 once the session is closed. */
    public static int GetVideoFrame(ByteBuffer buffer, long handler, int session) {
        Playback playback = session(session);
        if (playback == null) {
            return CLOSED;
        }
        pause(66);
        int code = Integer.parseInt(state.getProperty("resolution"));
        draw(buffer, code, playback.frame++, 0x2A6F);
        return code;
    }

    /** The next frame of the recording that GetBytesForFD chose for this session and id. */
    public static int GetVideoFrameSD(ByteBuffer buffer, long handler, int session, int sessionId) {
        Playback playback = session(session);
        if (playback == null || !receiving) {
            return CLOSED;
        }
        if (playback.record == null || playback.paused || playback.sessionId != sessionId
                || playback.position >= playback.length) {
            pause(20);
            return RETRY;
        }
        pause(66);
        draw(buffer, 1, playback.position, 0x8A22 ^ playback.record.hashCode() & 0x39E7);
        return 1;
    }

    /** The recording's next 20 ms of sound: 0 with 320 bytes of 8 kHz PCM in buffer, -20 to retry. */
    public static int AoutBufRecvSD(ByteBuffer buffer, int length, int session, int sessionId) {
        Playback playback = session(session);
        if (playback == null || !receiving) {
            return CLOSED;
        }
        pause(20);
        synchronized (Native.class) {
            if (playback.record == null || playback.paused || playback.sessionId != sessionId
                    || playback.position >= playback.length) {
                return RETRY;
            }
            for (int i = 0; i < length / 2; i++) {
                short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (playback.position * 160 + i) / 8000.0));
                buffer.put(2 * i, (byte) sample);
                buffer.put(2 * i + 1, (byte) (sample >> 8));
            }
            playback.position++;
        }
        return 0;
    }

    /** Chooses date/name for playback on this session; its size in 20 ms chunks, or -1 if there is none. */
    public static synchronized int GetBytesForFD(String path, int length, int session) {
        Playback playback = sessions.get(session);
        String[] parts = path.split("/");
        if (playback == null || parts.length != 2) {
            return CLOSED;
        }
        for (String name : list("records." + parts[0])) {
            if (name.startsWith(parts[1] + ".")) {
                playback.record = path;
                playback.length = Integer.parseInt(state.getProperty("record.seconds")) * 50;
                playback.position = 0;
                playback.paused = false;
                Log.i(TAG, "playing " + path + ", " + playback.length + " chunks");
                return playback.length;
            }
        }
        return CLOSED;
    }

    public static synchronized void SetSessionId(int sessionId, int session) {
        Playback playback = sessions.get(session);
        if (playback != null) {
            playback.sessionId = sessionId;
        }
    }

    public static synchronized void SeekToPos(int position, int session) {
        Playback playback = sessions.get(session);
        if (playback != null) {
            playback.position = position;
            Log.i(TAG, "seek to " + position);
        }
    }

    public static synchronized void PauseSD(int session) {
        Playback playback = sessions.get(session);
        if (playback != null) {
            playback.paused = true;
        }
    }

    public static void StartVeoRecv() {
        receiving = true;
    }

    public static void StopVeoRecv() {
        receiving = false;
    }

    public static void StartAviRecord(String path, int fps) {
        Log.i(TAG, "AVI record to " + path + " at " + fps + " fps");
    }

    public static void StopAviRecord() {
        Log.i(TAG, "AVI record stopped");
    }

    /** Switches the session to stream proto (0 HD 1280x720, else 640x360); a new codec, or -1. */
    public static synchronized long SwitchVideoStream(int session, int proto) {
        if (!sessions.containsKey(session)) {
            return -1;
        }
        state.setProperty("resolution", proto == 0 ? "2" : "1");
        return ++lastCodec;
    }

    public static synchronized int InitMess(String describe, char ctl, String deviceId, int length) {
        messageDevice = deviceId;
        Log.i(TAG, "message service for " + deviceId + ": " + describe);
        return 0;
    }

    /** Tells the message service's listener of an event; its reply, or "" when nobody listens. */
    public static synchronized String MessHandle(char ctl, String describe, int length, int session) {
        if (messageDevice == null || !sessions.containsKey(session)) {
            return "";
        }
        Log.i(TAG, "message to " + messageDevice + ": " + describe);
        return "0";
    }

    public static synchronized void DeInitMess() {
        messageDevice = null;
    }

    public static synchronized int BaBaiAddUser(String name, int length, String password, int session) {
        if (!sessions.containsKey(session)) {
            return -1;
        }
        Log.i(TAG, "lock user " + name + " with password " + password);
        return 0;
    }

    public static String GetJaJaCode(String uid, String key) {
        return "";
    }

    /** Draws frame n: a background of one colour with a white bar that moves across it. */
    private static void draw(ByteBuffer buffer, int code, int n, int colour) {
        int[][] sizes = {{320, 240}, {640, 360}, {1280, 720}, {1920, 1080}};
        int width = sizes[code][0];
        int height = sizes[code][1];
        ShortBuffer pixels = buffer.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer();
        int bar = (n * 8) % width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels.put(y * width + x, (short) (x >= bar && x < bar + width / 10 ? 0xFFFF : colour));
            }
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
