/*
 * Describes a pose: a 2D location, an above-ground altitude, a reference altitude, yaw, pitch,
 * roll and an index. Gson writes and reads each field under its SerializedName key.
 * getImageLocation folds the two altitudes into one value. The latitude, longitude and validity
 * getters delegate to mLocation2D, so they throw NullPointerException if it was built with null.
 */
package com.synetec.pix4dmapper.common.data;

import com.google.gson.annotations.SerializedName;

public class Location6DoF {
    
    /** The height above ground */
    @SerializedName("aboveGroundAltitude")
    public final double mAboveGroundAltitude;

    /** Latitude and longitude */
    @SerializedName("location2D")
    public final Location2D mLocation2D;

    /** Reference altitude, added to the height above ground in getImageLocation. */
    @SerializedName("altitudeReference")
    public double mAltitudeReference = 0;

    /** Orientation. */
    @SerializedName("yaw")
    public final double mYaw;
    @SerializedName("pitch")
    public final double mPitch;
    @SerializedName("roll")
    public final double mRoll;
    /**
     * Unlike the other fields mIndex is not final, so setIndex can renumber a location after it is
     * created.
     */
    @SerializedName("index")
    public int mIndex;

    public Location6DoF(Location2D location2D, double aboveGroundAltitude, double yaw, double pitch, double roll, int index) {
        mLocation2D = location2D;
        mAboveGroundAltitude = aboveGroundAltitude;
        mYaw = yaw;
        mPitch = pitch;
        mRoll = roll;
        mIndex = index;
    }

    /**
     * Runs the six-argument constructor first, then replaces the default reference of 0.
     */
    public Location6DoF(Location2D location2D, double aboveGroundAltitude, double altitudeReference, double yaw, double pitch, double roll, int index) {
        this(location2D, aboveGroundAltitude, yaw, pitch, roll, index);
        mAltitudeReference = altitudeReference;
    }

    public double getAboveGroundAltitude() {
        return mAboveGroundAltitude;
    }

    public double getAltitudeReference() {
        return mAltitudeReference;
    }

    public ImageLocation getImageLocation() {
        // Example: reference 400 and above-ground 50 give an ImageLocation with above-ground 450
        // and reference 0, so calling getImageLocation on that result yields 450 again.
        return new ImageLocation(mLocation2D, mAltitudeReference + mAboveGroundAltitude, mYaw, mPitch, mRoll, mIndex);
    }

    public int getIndex() {
        return mIndex;
    }

    public double getLatitude() {
        return mLocation2D.getLatitude();
    }

    public Location2D getLocation2D() {
        return mLocation2D;
    }

    public double getLongitude() {
        return mLocation2D.getLongitude();
    }

    public double getPitch() {
        return mPitch;
    }

    public double getRoll() {
        return mRoll;
    }

    public double getYaw() {
        return mYaw;
    }

    /**
     * Only the 2D location is checked; altitudes, angles and the index play no part.
     */
    public boolean isValid() {
        return mLocation2D.isValid();
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    @Override
    public String toString() {
        return "Location6DoF{" +
            "mAboveGroundAltitude=" + mAboveGroundAltitude +
            ", mLocation2D=" + mLocation2D +
            ", mAltitudeReference=" + mAltitudeReference +
            ", yaw=" + mYaw +
            ", pitch=" + mPitch +
            ", roll=" + mRoll +
            ", mIndex=" + mIndex +
            '}';
    }
}
