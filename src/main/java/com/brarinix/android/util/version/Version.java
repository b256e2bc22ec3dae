/*
 * Parses a dotted string into integers and compares them left to right.
 */
package com.brarinix.android.util.version;

/**
 * A dotted version such as "1.05", compared number by number; a missing part counts as 0.
 */
public class Version implements Comparable<Version> {
    private final int[] parts;

    public Version(String version) {
        String[] strings = version.trim().split("\\.");
        parts = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            // Parsing drops leading zeros, so "1.05" becomes [1, 5] and equals "1.5"; a part that
            // is not a number throws NumberFormatException.
            parts[i] = Integer.parseInt(strings[i]);
        }
    }

    @Override
    public int compareTo(Version that) {
        // The shorter version is padded with zeros, so "1.2" equals "1.2.0", and "1.10" is newer
        // than "1.9" because 10 > 9.
        for (int i = 0; i < Math.max(parts.length, that.parts.length); i++) {
            int thisPart = i < parts.length ? parts[i] : 0;
            int thatPart = i < that.parts.length ? that.parts[i] : 0;
            if (thisPart != thatPart) {
                return Integer.compare(thisPart, thatPart);
            }
        }
        return 0;
    }
}
