/*
 * Mutable holder for one source row, with four text values set by the constructor and each
 * replaceable through its setter. SourceAdapter reads all four to fill a list row.
 */
package com.dortarix.rtk.rtk.source;

public class Source {
    private String identifier;
    private String mountPoint;
    private String country;
    /**
     * Kept as one string and never parsed into numbers, so it is shown exactly as given.
     */
    private String latLng;

    public Source(String identifier, String mountPoint, String country, String latLng) {
        this.identifier = identifier;
        this.mountPoint = mountPoint;
        this.country = country;
        this.latLng = latLng;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }


}
