/*
 * Maps a text id to a source kind by an exact, case-sensitive name match; any other id, including
 * null, gives UNKNOWN.
 */
package com.dortarix.rtk.rtk.source;

public enum SourceType {
    UNKNOWN,
    STR,
    CAS,
    NET;

    public static SourceType getSourceType(String id){
        SourceType sourceType = UNKNOWN;
        for (SourceType type : values()) {
            if (type.name().equals(id)){
                sourceType = type;
                break;
            }
        }
        return sourceType;
    }
}
