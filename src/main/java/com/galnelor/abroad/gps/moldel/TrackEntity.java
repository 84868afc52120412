/*
 * Holds one track's values, all set once through the constructor. When UploadTrackData is
 * serialized, Gson reads these private fields and uses each field name as a JSON key, so renaming
 * a field changes the request.
 */
package com.galnelor.abroad.gps.moldel;

/**
 * One track in the gPSData#upload request, copied from a TB_Track_DATA row.
 */
public class TrackEntity {

    private String uid;
    private int sportsType;
    private String sportsName;
    private long timeStart;
    private long timeEnd;
    private long duration;
    private double distance;
    private double maxSpeed;
    private double calorie;
    private double avgSpeed;
    private double avgPace;

    /**
     * Stores each argument unchanged, in field order. Swapping two arguments of the same type,
     * such as timeStart and timeEnd, still compiles but puts the values in the wrong fields.
     */
    public TrackEntity(String uid, int sportsType, String sportsName, long timeStart, long timeEnd, long duration, double distance, double maxSpeed, double calorie, double avgSpeed, double avgPace) {
        this.uid = uid;
        this.sportsType = sportsType;
        this.sportsName = sportsName;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.duration = duration;
        this.distance = distance;
        this.maxSpeed = maxSpeed;
        this.calorie = calorie;
        this.avgSpeed = avgSpeed;
        this.avgPace = avgPace;
    }
}
