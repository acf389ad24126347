/*
 * Gathers unrelated helpers: a rectangle hit test held per instance, lyric parsing and lookup over
 * AppData.lyrics, a literal-separator split used by the parsing and URL helpers, building and
 * searching "key=value;" strings, percent-encoding, pixel-width text wrapping, HTTP connections
 * through a fixed proxy address with the target host in X-Online-Host, and RecordStore opening and
 * id lookup. parseLyrics must run before getBestTime, because getBestTime reads the AppData.lyrics
 * array that parseLyrics fills.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class Utils {
    private int left;
    private int top;
    private int width;
    private int height;

    public Utils(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final boolean isInside(int x, int y) {
        boolean inside = false;
        // Edges are inclusive, so left 10 and width 20 accept x from 10 through 30.
        if (x >= this.left && x <= this.left + this.width && y >= this.top && y <= this.top + this.height) {
            inside = true;
            System.out.println("\u5728\u533a\u57df\u5185");
        }
        return inside;
    }

    /**
     * Returns the latest lyric time not after currentTime, as "mm:ss". Lyrics at 00:10, 00:25 and
     * 00:40 with currentTime "00:30" fill times with [10, 25, 0] and give "00:25". When no lyric
     * is reached, or there are none, the result is "00:00".
     */
    public static String getBestTime(String currentTime) {
        int[] times = new int[AppData.lyrics.length];
        for (int i = 0; i < AppData.lyrics.length; ++i) {
            boolean reached;
            reached = Utils.parseTimeSeconds(AppData.lyrics[i].getTime()) <= Utils.parseTimeSeconds(currentTime);
            // lyrics are in time order; stop at the first one not yet reached
            if (!reached) break;
            times[i] = Utils.parseTimeSeconds(AppData.lyrics[i].getTime());
        }
        int best = 0;
        for (int i = 0; i < times.length; ++i) {
            if (times[i] < best) continue;
            best = times[i];
        }
        int seconds = best;
        StringBuffer stringBuffer = new StringBuffer();
        // Each part is zero-padded to two digits, but minutes over 99 print in full: 6000 s gives
        // "100:00".
        if (seconds / 60 < 10) {
            stringBuffer.append(0);
        }
        stringBuffer.append(seconds / 60);
        stringBuffer.append(":");
        if (seconds % 60 < 10) {
            stringBuffer.append(0);
        }
        stringBuffer.append(seconds % 60);
        String result = stringBuffer.toString();
        return result;
    }

    /**
     * Expects "m:s" with plain integers: text with no colon throws ArrayIndexOutOfBoundsException,
     * and "12.34" seconds throws NumberFormatException, which is why parseLyrics strips the
     * fraction first.
     */
    private static int parseTimeSeconds(String time) {
        String[] parts = Utils.split(time, ":");
        int minutes = Integer.parseInt(parts[0]);
        int seconds = Integer.parseInt(parts[1]);
        int total = minutes * 60 + seconds;
        return total;
    }

    /**
     * Parses LRC-style lyrics: the leading "[" is dropped, then the text is split on "[" into
     * "time]text" chunks, keeping only whole seconds from "mm:ss.xx". A chunk with no "]" or no
     * time is left out.
     */
    public static void parseLyrics(String text) {
        StringBuffer stringBuffer = new StringBuffer(text);
        // An empty text throws StringIndexOutOfBoundsException here.
        stringBuffer.deleteCharAt(0);
        String body = stringBuffer.toString();
        // "[00:12.34]Hi[00:15.00]Yo" becomes "00:12.34]Hi[00:15.00]Yo", then the chunks
        // "00:12.34]Hi" and "00:15.00]Yo", which give time "00:12" with text "Hi" and time "00:15"
        // with text "Yo".
        String[] lines = Utils.split(body, "[");
        Vector parsed = new Vector();
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            String[] parts = Utils.split(line, "]");
            try {
                String timePart = parts[0];
                // Text that itself holds "]" keeps only the part before it: "00:01]a]b" gives text
                // "a".
                String lyricText = parts[1];
                String[] timeParts = Utils.split(timePart, ".");
                String time = timeParts[0];
                // a tag such as [by:...] is no time; it would fail in getBestTime
                Utils.parseTimeSeconds(time);
                Lyric lyric = new Lyric();
                lyric.setTime(time);
                lyric.setText(lyricText);
                parsed.addElement(lyric);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // AppData.lyrics is replaced whole, in input order, which the early stop in getBestTime
        // relies on.
        AppData.lyrics = new Lyric[parsed.size()];
        parsed.copyInto(AppData.lyrics);
    }

    /**
     * Returns the value of the first entry whose key equals key in an "a=1;b=2" string, or null if
     * none does. Each entry is split at every "=", so "a=b=c" yields "b" for key "a".
     */
    public static String findParam(String params, String key) {
        String result = null;
        String[] entries = Utils.split(params, ";");
        int count = entries.length;
        int index = 0;
        while (index < count) {
            if (entries[index] != null) {
                String[] pair = Utils.split(entries[index], "=");
                if (pair[0].equals(key)) {
                    System.out.println(new StringBuffer().append("\u641c\u7d22\u5230\u7b2c:").append(index).append("\u6761").toString());
                    result = pair[1];
                    System.out.println(pair[1]);
                    System.out.println("------");
                    break;
                }
            }
            ++index;
        }
        return result;
    }

    /**
     * Produces the format that findParam reads: two entries a/1 and b/2 give "a=1;b=2". An empty
     * array leaves the buffer empty, so deleteCharAt(-1) throws.
     */
    public static String buildQuery(Session[] entries) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < entries.length; ++i) {
            stringBuffer.append(entries[i].name);
            stringBuffer.append("=");
            stringBuffer.append(entries[i].value);
            stringBuffer.append(";");
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        String result = stringBuffer.toString();
        return result;
    }

    /**
     * Splits on a literal string, not a pattern, keeps empty pieces and always returns at least
     * one: "a;;b" gives [a, "", b], "a;" gives [a, ""], and text without the separator gives
     * [text]. The separator must be non-empty, or indexOf finds it at the same spot again and the
     * loop never ends.
     */
    public static String[] split(String text, String separator) {
        Vector vector = new Vector();
        int start = 0;
        int pos = text.indexOf(separator);
        while (pos < text.length() && pos != -1) {
            vector.addElement(text.substring(start, pos));
            pos = pos + separator.length();
            start = pos;
            pos = text.indexOf(separator, pos);
        }
        vector.addElement(text.substring(start));
        String[] result = new String[vector.size()];
        for (int i = 0; i < vector.size(); ++i) {
            result[i] = (String)vector.elementAt(i);
        }
        return result;
    }

    /**
     * Every UTF-8 byte is encoded, letters and digits included: "a" becomes "%61", and a
     * three-byte character becomes three %XX groups.
     */
    public static String urlEncode(String text) {
        byte[] bytes = null;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        }
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        while (i < bytes.length) {
            stringBuffer.append('%');
            // Masking before the shift drops the sign extension of a negative byte: 0xE4 (-28)
            // gives the high digit E and the low digit 4.
            stringBuffer.append("0123456789ABCDEF".charAt((bytes[i] & 0xF0) >> 4));
            stringBuffer.append("0123456789ABCDEF".charAt(bytes[i] & 0xF));
            ++i;
        }
        String result = stringBuffer.toString();
        return result;
    }

    /**
     * Greedy wrap to maxWidth-10 pixels, with as many lines as the text needs: a line ends where
     * the next character would not fit, so the count can't be told from the total width alone.
     */
    public static String[] wrapText(String text, int maxWidth, Font font) {
        Vector found = new Vector();
        int start = 0;
        int length = 0;
        while (start < text.length()) {
            // grow the line while it still fits into the available width
            while (font.substringWidth(text, start, length + 1) <= maxWidth - 10) {
                if (start + ++length != text.length()) continue;
                break;
            }
            found.addElement(text.substring(start, start + length));
            start += length;
            length = 0;
        }
        String[] lines = new String[found.size()];
        found.copyInto(lines);
        int i = 0;
        while (i < lines.length) {
            System.out.println(lines[i]);
            ++i;
        }
        return lines;
    }

    /**
     * Opens a read-only connection to the fixed proxy address followed by path, and names the
     * target host in the X-Online-Host header. The connection is returned unopened for streams and
     * unclosed.
     */
    public static HttpConnection sendWithHost(String path, String host) throws IOException {
        HttpConnection httpConnection = (HttpConnection)Connector.open(new StringBuffer().append("http://10.0.0.172/").append(path).toString(), Connector.READ);
        httpConnection.setRequestProperty("X-Online-Host", host);
        return httpConnection;
    }

    public static HttpConnection sendRequest(String url) throws IOException {
        HttpConnection httpConnection = (HttpConnection)Connector.open(new StringBuffer().append("http://10.0.0.172/").append(Utils.getHost(url)).toString(), Connector.READ);
        httpConnection.setRequestProperty("X-Online-Host", Utils.getPathRest(url));
        return httpConnection;
    }

    private static String[] splitPath(String path) {
        String[] parts = Utils.split(path, "/");
        return parts;
    }

    public static String getHost(String url) {
        String[] parts = Utils.splitPath(url);
        String host = parts[2];
        return host;
    }

    /**
     * Joins the pieces after the host: "a/b" for "http://host/a/b".
     */
    public static String getPathRest(String url) {
        String[] parts = Utils.splitPath(url);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 3; i < parts.length; ++i) {
            stringBuffer.append(new StringBuffer().append(parts[i]).append("/").toString());
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        String rest = stringBuffer.toString();
        return rest;
    }

    /**
     * Names over 32 characters, the RMS limit, are refused up front. A RecordStoreException is
     * printed and null is returned, because the return in finally replaces any exception thrown in
     * the try.
     */
    public static RecordStore openRecordStoreCreate(String name) {
        RecordStore recordStore = null;
        if (name.length() > 32) {
            return null;
        }
        try {
            recordStore = RecordStore.openRecordStore(name, true);
        } catch (RecordStoreFullException recordStoreFullException) {
            recordStoreFullException.printStackTrace();
        } catch (RecordStoreNotFoundException recordStoreNotFoundException) {
            recordStoreNotFoundException.printStackTrace();
        } catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        } finally {
            return recordStore;
        }
    }

    /**
     * The id of the record at this position in id order, deleted ids passed over, as loadServers
     * reads the server list. Past the last record it gives the next id, which holds none.
     */
    public static int getRecordId(RecordStore recordStore, int index) throws RecordStoreException {
        // Record ids start at 1, and getRecordSize serves only to test whether an id exists; a
        // deleted id throws InvalidRecordIDException and is not counted. With ids 1, 2 and 4
        // present and 3 deleted, index 2 gives 4.
        int id = 1;
        while (id < recordStore.getNextRecordID()) {
            try {
                recordStore.getRecordSize(id);
                if (index-- == 0) {
                    break;
                }
            } catch (InvalidRecordIDException deleted) {
            }
            ++id;
        }
        return id;
    }

    /**
     * Works like openRecordStoreCreate but never creates a store, so a missing store prints
     * RecordStoreNotFoundException and gives null.
     */
    public static RecordStore openRecordStore(String name) {
        RecordStore recordStore = null;
        if (name.length() > 32) {
            return null;
        }
        try {
            recordStore = RecordStore.openRecordStore(name, false);
        } catch (RecordStoreFullException recordStoreFullException) {
            recordStoreFullException.printStackTrace();
        } catch (RecordStoreNotFoundException recordStoreNotFoundException) {
            recordStoreNotFoundException.printStackTrace();
        } catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        } finally {
            return recordStore;
        }
    }
}
