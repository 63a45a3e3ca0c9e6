package com.dortarix.rtk.export;

/**
 * State of a GPX track recording, reported by RTKService to its TrackCallback.
 */
public enum TrackResponse {
    RUNNING,
    STOPPED,
    ERROR,
    SAVE_FAILED
}
