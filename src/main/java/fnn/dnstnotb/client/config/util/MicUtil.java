package fnn.dnstnotb.client.config.util;

import fnn.dnstnotb.client.whisper.audio.MicStreamRecorder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/** Utilities to extract clean, unique microphone names for the UI. */
public final class MicUtil {
    private MicUtil() {}

    // Strip “0 - Microphone Array …” style leading indices
    private static final Pattern LEADING_INDEX = Pattern.compile("^\\s*\\d+\\s*[-–—]\\s*");

    /** Turn a raw mixer line into a user-friendly name. */
    public static String toPrettyName(String mixerLine) {
        if (mixerLine == null) return "";
        // Format from listInputDevices: "<name> | <description>"
        String left = leftPart(mixerLine);
        // Text in the last parentheses wins, so "Mic (USB Audio)" becomes "USB Audio". Empty "()"
        // or no parentheses falls back to the whole left part.
        String fromParens = lastParenContent(left);
        String base = (fromParens != null && !fromParens.isBlank()) ? fromParens : left;

        // Removes a leading index, so "0 - Mic" becomes "Mic".
        base = LEADING_INDEX.matcher(base).replaceFirst("");
        base = base.replaceAll("\\s+", " ").trim();
        return base;
    }

    /** Unique, pretty input device names (keeps first-seen order). */
    public static List<String> listPrettyInputDevices() {
        List<String> raw = MicStreamRecorder.listInputDevices();
        Set<String> pretty = new LinkedHashSet<>(); // keeps insertion order & dedups
        for (String line : raw) {
            String p = toPrettyName(line);
            // Blank names are dropped and never reach the UI list.
            if (!p.isBlank()) pretty.add(p);
        }
        return new ArrayList<>(pretty);
    }

    /** Map of PrettyName -> filter string (for passing to the recorder). */
    public static Map<String, String> listPrettyToFilterMap() {
        List<String> raw = MicStreamRecorder.listInputDevices();
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : raw) {
            String pretty = toPrettyName(line);
            if (pretty.isBlank()) continue;
            // The filter is the full left part, parentheses included. MicStreamRecorder.open
            // matches it as a case-insensitive substring of the mixer name or description.
            String filter = leftPart(line); // the part before " | "
            // keep the first filter for a given pretty name (stable)
            map.putIfAbsent(pretty, filter);
        }
        return map;
    }

    // --- helpers ---
    private static String leftPart(String s) {
        String x = s.trim();
        int idx = x.indexOf(" | ");
        // Without " | " the whole trimmed string is returned.
        return idx >= 0 ? x.substring(0, idx).trim() : x;
    }
    private static String lastParenContent(String s) {
        int r = s.lastIndexOf(')');
        if (r < 0) return null;
        // '(' is searched only before the last ')'. So "Mic (x" has no ')' and yields null.
        int l = s.lastIndexOf('(', r);
        if (l < 0) return null;
        String inside = s.substring(l + 1, r).trim();
        return inside.isEmpty() ? null : inside;
    }
}
