/*
 * A static holder that other code reads in place of passed-in objects. Its context, services, log
 * pipeline, flags and GL programs are plain static fields with no locking, so they must be set
 * before anything reads them. It also reads version data from the package manager, maps plan
 * feedback onto analytics grid states, reads a mission's geotags and does spherical-Earth geodesy.
 * blockForResult turns a producer that calls back into a blocking call.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.gl.shader.DashedLineProgram;
import app.gl.shader.InvertedTextureProgram;
import app.gl.shader.SolidColorProgram;
import app.gl.shader.TextureProgram;
import app.log.LogPipeline;
import app.logging.FutureCallback;
import app.logging.Producer;
import app.logging.ResultHolder;
import app.module.AppServices;

import java.util.Locale;

/**
 * The application's static holder: the objects CaptureApp sets when it starts, the app's version
 * and build flags, and the geodesy helpers the map and plan code share.
 */
public final class AppContext {

    /** Mean Earth radius in metres. */
    public static final double EARTH_RADIUS = 6371008.8;

    /**
     * These are set when the app starts, and any read before that sees null.
     */
    public static Context context;
    public static Context applicationContext;
    public static AppServices appModule;
    public static LogPipeline logPipeline;
    /** Debug build: developer settings shown, errors rethrown. */
    public static boolean DEBUG;
    /** Set while the device has no network, so events are kept rather than sent. */
    public static volatile boolean isOffline;
    public static boolean photoTriggerEnabled;

    /** Shader programs of the map overlays, made by {@link #createPrograms()} on the GL thread. */
    public static DashedLineProgram dashedLineProgram;
    public static TextureProgram textureProgram;
    public static InvertedTextureProgram alternateTextureProgram;
    public static SolidColorProgram solidColorProgram;

    private AppContext() {
    }

    /** Compiles the overlay programs; runs on a thread with a current GL context. */
    public static void createPrograms() {
        // All four are rebuilt on each call, replacing the earlier objects, so a new GL context
        // gets programs of its own.
        dashedLineProgram = new DashedLineProgram();
        textureProgram = new TextureProgram();
        alternateTextureProgram = new InvertedTextureProgram();
        solidColorProgram = new SolidColorProgram();
    }

    /**
     * Both developer checks, and isGpxExtensionsEnabled, return the one DEBUG flag.
     */
    public static boolean isDeveloperBuild() {
        return DEBUG;
    }

    public static boolean isDeveloperMode() {
        return DEBUG;
    }

    /**
     * The mission's GPX track points carry the drone and camera attitudes and the velocity in
     * their extensions in developer builds.
     */
    public static boolean isGpxExtensionsEnabled() {
        return DEBUG;
    }

    private static PackageInfo packageInfo() {
        try {
            // Flag 0 asks for no extra package data. The app's own package is always installed, so
            // NameNotFoundException becomes an unchecked error.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each call asks the package manager again, and nothing is cached.
     */
    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    /**
     * The signed-in account's name (the user's email), or null when nobody is signed in.
     */
    public static String getCurrentUser() {
        android.accounts.Account[] accounts = app.authentication.AccountHelper.getAccounts();
        // When several accounts exist, only the first is used, and an empty array gives null.
        return accounts.length > 0 ? accounts[0].name : null;
    }

    public static String getVersionString() {
        // Example: version name 2.1 with code 40 gives "2.1 (40)".
        return getVersionName() + " (" + getVersionCode() + ")";
    }

    /**
     * A device or drone name as analytics keys it: trimmed, lower case, runs of other characters
     * than letters and digits as one underscore.
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return "";
        }
        // Example: "  My Drone-2 " gives "my_drone_2", and null gives an empty string. Locale.ROOT
        // keeps the result the same in every device language, and letters outside a to z, such as
        // é, become underscores.
        return name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public static double distanceBetween(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(lon2 - lon1);
        // a is the square of half the chord between the points, and the atan2 term is half the
        // central angle. One degree of latitude along a meridian comes to about 111,195 m.
        double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Initial bearing from the first point to the second, in degrees clockwise from north, 0 to
     * 360.
     */
    public static double bearingBetween(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLambda = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
        // atan2 gives a value from -180 to 180, and adding 360 then taking the remainder maps it
        // into 0 up to 360. Due west, -90, becomes 270.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * The point at a distance in metres along a bearing in degrees, as {latitude, longitude}.
     */
    public static double[] offsetCoordinates(double lat, double lon, double distance, double bearing) {
        // delta is the angular distance in radians, so 1,000 m gives about 0.000157.
        double delta = distance / EARTH_RADIUS;
        double theta = Math.toRadians(bearing);
        double phi1 = Math.toRadians(lat);
        double lambda1 = Math.toRadians(lon);
        double phi2 = Math.asin(Math.sin(phi1) * Math.cos(delta)
                + Math.cos(phi1) * Math.sin(delta) * Math.cos(theta));
        double lambda2 = lambda1 + Math.atan2(Math.sin(theta) * Math.sin(delta) * Math.cos(phi1),
                Math.cos(delta) - Math.sin(phi1) * Math.sin(phi2));
        // Adding 540, taking the remainder by 360 and subtracting 180 wraps the longitude into the
        // range -180 to 180. For example, 190 becomes -170.
        return new double[]{Math.toDegrees(phi2), (Math.toDegrees(lambda2) + 540) % 360 - 180};
    }

    /**
     * The point moved by metres to the north and to the east, as {latitude, longitude}.
     */
    public static double[] offsetLocation(double lat, double lon, double north, double east) {
        // atan2(east, north) measures clockwise from north, so 100 m east and 0 north give a
        // distance of 100 and a bearing of 90.
        return offsetCoordinates(lat, lon, Math.hypot(north, east), Math.toDegrees(Math.atan2(east, north)));
    }

    /**
     * The most severe status of the plan feedback the planning screen shows for this plan.
     */
    public static com.synetec.pix4dmapper.common.data.flightplan.WarningStatus calculateWarningState(
            app.common.log.AppPreferences preferences, app.flight.expert.ProductExpertRegistry registry,
            com.synetec.flightplanner.LansaNix plan, com.synetec.flightplanner.FlightPlan flightPlan,
            double photoBaseTime) {
        // Builds a new feedback factory on each call and returns the warning status of the
        // feedback that its getPriorityFeedback picks.
        return new com.synetec.pix4dmapper.common.data.flightplan.GridFeedbackFactory(preferences, registry)
                .getPriorityFeedback(plan, flightPlan, photoBaseTime).getWarningStatus();
    }

    /**
     * The plan's warning state as analytics reports it; a discouraged plan counts as a warning.
     */
    public static events.channel.ReportListener.GridStatus computeWarningState(
            app.common.log.AppPreferences preferences, app.flight.expert.ProductExpertRegistry registry,
            com.synetec.flightplanner.LansaNix plan, com.synetec.flightplanner.FlightPlan flightPlan,
            double photoBaseTime) {
        com.synetec.pix4dmapper.common.data.flightplan.WarningStatus status =
                calculateWarningState(preferences, registry, plan, flightPlan, photoBaseTime);
        // A null status reports as unknown. Every status other than OK and BAD falls to the
        // default branch.
        if (status == null) {
            return events.channel.ReportListener.GridStatus.GRID_STATUS_UNKNOWN;
        }
        switch (status) {
            case OK:
                return events.channel.ReportListener.GridStatus.GRID_STATUS_OK;
            case BAD:
                return events.channel.ReportListener.GridStatus.GRID_STATUS_BAD;
            default:
                return events.channel.ReportListener.GridStatus.GRID_STATUS_WARNING;
        }
    }

    /**
     * Where and when the mission's project was shot: the first image's position and absolute
     * altitude and the time the mission began; nulls for what the mission does not have.
     */
    public static app.capture.data.mission.GeoTags readProjectGeoTags(
            com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter mission) {
        java.util.Date began = mission.getDateMissionBegan();
        // A missing start date leaves the time null instead of failing.
        Long dateTime = began == null ? null : began.getTime();
        java.util.Iterator<com.synetec.pix4dmapper.common.data.ImageLocation> images =
                mission.getImageLocations().values().iterator();
        // With no images, position and altitude are null, and the time is still kept.
        if (!images.hasNext()) {
            return new app.capture.data.mission.GeoTags(null, null, null, dateTime);
        }
        // The first image is whatever the map's value iterator yields first, so which image is
        // chosen depends on the map's ordering.
        com.synetec.pix4dmapper.common.data.ImageLocation image = images.next();
        // The absolute altitude is the reference altitude plus the height above ground, for
        // example 420 m plus 50 m gives 470 m.
        return new app.capture.data.mission.GeoTags(image.getLatitude(), image.getLongitude(),
                image.getAltitudeReference() + image.getAboveGroundAltitude(), dateTime);
    }

    /**
     * Runs the producer and waits until it hands its result to the callback.
     */
    @SuppressWarnings("unchecked")
    public static <T> T blockForResult(Producer<T> producer) {
        // The holder starts with no result. The loop below needs the callback to set done and
        // notify on the holder's monitor.
        ResultHolder<T> holder = new ResultHolder<>(null);
        producer.produce(new FutureCallback(holder));
        synchronized (holder) {
            // Waiting on done, not on a single wake-up, covers spurious wake-ups and a producer
            // that calls back before the wait begins.
            while (!holder.done) {
                try {
                    holder.wait();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored for the caller, and the null returned cannot
                    // be told apart from a null result.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        // The cast is unchecked, so a value of the wrong type fails only where the caller uses it.
        return (T) holder.result;
    }
}
