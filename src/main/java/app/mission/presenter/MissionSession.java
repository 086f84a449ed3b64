package app.mission.presenter;

import android.content.Context;

import com.synetec.flightplanner.LansaNix;
import com.synetec.pix4dmapper.common.data.Location2D;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.AbstractLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;

import io.reactivex.Flowable;

import java.io.File;

/**
 * Main entity that holds the data actively used in GUI, and helps after that to add accompanying data before saving the mission.
 */
public abstract class MissionSession {

    /** Get a nice name describing this mission. */
    public abstract String getName(Context ctx);

    /** Get a description of this mission. */
    public abstract String getDescription( Context ctx, boolean isConnected);

    /** Get mission type. */
    public abstract MissionType getMissionType();

    /** Get mission spacing. */
    public abstract double getSpacing();

    /** Get observable of events that affect the contents of this session. */
    public abstract Flowable<SessionEvent> getObservable();

    /**Set center point of this mission. */
    public abstract void setCenter(Location2D location2D);

    /** Set drone speed. */
    public abstract void setSpeed(double speed);

    /** Get mission dir. */
    public abstract File getMissionDir();

    /** Set mission dir. */
    public abstract void setMissionDir(File missionDir);

    /** Get files adapter. */
    public abstract MissionFilesAdapter getFilesAdapter();

    /*Set files adapter */
    public abstract void setFilesAdapter(MissionFilesAdapter adapter);

    /** Reset session. */
    public abstract void reset(int altitudeOverride);

    /** Get mission plan. */
    public abstract AbstractLansaNix getLansaNix();


    /** Update mission plan. */
    public abstract void updatePlan(LansaNix plan);
    /**
     * Returns the session that getSession and resetSession hand out. Both implementations shown
     * here return this.
     */
    public abstract MissionSession getSelf();
}
