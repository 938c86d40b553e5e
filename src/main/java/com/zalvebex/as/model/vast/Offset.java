/*
 * Parses a VAST time string into whole milliseconds when it is constructed.
 */
package com.zalvebex.as.model.vast;

/**
 * A VAST time offset, "HH:MM:SS" or "HH:MM:SS.mmm".
 */
public class Offset {

    private final int totalMilliseconds;

    public Offset(String time) {
        String[] parts = time.trim().split(":");
        if (parts.length != 3) {
            throw new NumberFormatException("offset is not HH:MM:SS[.mmm]: " + time);
        }
        // Hours and minutes must be integers, while seconds may have a fraction. For example,
        // "00:01:30.5" gives 90.5 s, which rounds to 90500 ms.
        double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
        totalMilliseconds = (int) Math.round(seconds * 1000);
    }

    public int getTotalMilliseconds() {
        return totalMilliseconds;
    }
}
