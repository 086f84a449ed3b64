// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.internal.sim;

import android.location.Location;

import com.renrinix.drone.groundsdk.Ref;
import com.renrinix.drone.groundsdk.device.DeviceState;
import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.RemoteControl;
import com.renrinix.drone.groundsdk.device.instrument.Alarms;
import com.renrinix.drone.groundsdk.device.instrument.Altimeter;
import com.renrinix.drone.groundsdk.device.instrument.AttitudeIndicator;
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo;
import com.renrinix.drone.groundsdk.device.instrument.Compass;
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators;
import com.renrinix.drone.groundsdk.device.instrument.Gps;
import com.renrinix.drone.groundsdk.device.instrument.Instrument;
import com.renrinix.drone.groundsdk.device.instrument.Speedometer;
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith3StepCalibration;
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer;
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera;
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore;
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral;
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage;
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer;
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo;
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera;
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl;
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera;
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure;
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto;
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraWhiteBalance;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDestination;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDownloader;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaTaskStatus;
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive;
import com.renrinix.drone.groundsdk.device.pilotingitf.Activable;
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf;
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf;
import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf;
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf;
import com.renrinix.drone.groundsdk.facility.AutoConnection;
import com.renrinix.drone.groundsdk.facility.FirmwareManager;
import com.renrinix.drone.groundsdk.facility.firmware.FirmwareIdentifier;
import com.renrinix.drone.groundsdk.facility.firmware.FirmwareInfo;
import com.renrinix.drone.groundsdk.facility.firmware.FirmwareVersion;
import com.renrinix.drone.groundsdk.mavlink.ChangeSpeedCommand;
import com.renrinix.drone.groundsdk.mavlink.DelayCommand;
import com.renrinix.drone.groundsdk.mavlink.LandCommand;
import com.renrinix.drone.groundsdk.mavlink.MavlinkCommand;
import com.renrinix.drone.groundsdk.mavlink.MavlinkFiles;
import com.renrinix.drone.groundsdk.mavlink.MountControlCommand;
import com.renrinix.drone.groundsdk.mavlink.NavigateToWaypointCommand;
import com.renrinix.drone.groundsdk.mavlink.SetRoiCommand;
import com.renrinix.drone.groundsdk.mavlink.SetStillCaptureModeCommand;
import com.renrinix.drone.groundsdk.mavlink.SetViewModeCommand;
import com.renrinix.drone.groundsdk.mavlink.StartPhotoCaptureCommand;
import com.renrinix.drone.groundsdk.mavlink.StopPhotoCaptureCommand;
import com.renrinix.drone.groundsdk.mavlink.TakeOffCommand;
import com.renrinix.drone.groundsdk.value.EnumSetting;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One simulated drone and its remote control, shared by every session of the process.
 *
 * <p>Settings (system property, else the environment variable in upper case with '_' for '.'):
 * {@code sim.drone.model} (a Drone.Model name, default the first, ANAFI_4K), {@code sim.drone.location}
 * ("lat,lon" of the take-off point), {@code sim.drone.timescale} (simulated seconds per real second,
 * default 10), {@code sim.drone.firmware} (installed firmware of drone and remote, default 1.8.2),
 * {@code sim.firmware.latest} (what the firmware manager offers, default the installed one).
 *
 * <p>State changes happen under this object's lock; observers are called on the one simulation
 * thread, which also advances the flight every 100 ms.
 */
public final class DroneSim {
    private static final Logger LOG = Logger.getLogger(DroneSim.class.getName());
    private static final double TICK_S = 0.1, M_PER_DEG = 111_320, GROUND_AMSL = 400, TAKE_OFF_ALT = 1.5;
    private static final double CLIMB = 3, DESCENT = 2, DEFAULT_SPEED = 5, RTH_SPEED = 10, RTH_ALT = 30;
    private static final long STORAGE_BYTES = 32_000_000_000L, PHOTO_BYTES = 5_600_000;

    private static DroneSim instance;

    public static synchronized DroneSim get() {
        if (instance == null) instance = new DroneSim();
        return instance;
    }

    /** For tests: drops the drone; the next session gets a fresh one on the ground. */
    public static synchronized void reset() {
        if (instance != null) instance.exec.shutdownNow();
        instance = null;
    }

    private final ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "drone-sim");
        t.setDaemon(true);
        return t;
    });
    public final Components facilities = new Components(exec);
    private final double timescale;
    private final String firmware;

    private final Instruments instruments = new Instruments();
    private final Battery droneBattery = new Battery(), rcBattery = new Battery();
    private final Cam mainCam, thermalCam;
    private final Thermal thermal;
    private final Storage storage = new Storage();
    private final Media media = new Media();
    private final Magneto magneto = new Magneto();
    private final Streams streams = new Streams();
    private final Manual manual = new Manual();
    private final Rth rth = new Rth();
    private final Plan plan = new Plan();
    private final AutoConn autoConnection = new AutoConn();
    private final SimDrone drone;
    private final SimRc rc;

    // flight state: written under the lock, read by getters
    private volatile boolean connected, remotePlugged = true;
    private volatile double lat, lon, alt, yaw, vNorth, vEast, vUp, gimbalPitch = -90, battery = 100, speed = DEFAULT_SPEED;
    private volatile double homeLat, homeLon;
    private volatile FlyingIndicators.State flyState = FlyingIndicators.State.LANDED;
    private volatile FlyingIndicators.FlyingState flyingState = FlyingIndicators.FlyingState.NONE;
    private volatile ReturnHomePilotingItf.Reason rthReason = ReturnHomePilotingItf.Reason.NONE;
    private volatile boolean capturing;
    private enum Kind { NONE, MANUAL, PLAN, RTH }
    private volatile Kind kind = Kind.NONE;
    private Step step;
    private boolean dirty;
    // capture and plan settings
    private SetStillCaptureModeCommand.Mode lapseMode = SetStillCaptureModeCommand.Mode.TIMELAPSE;
    private double lapse = 2, sinceShot;
    private SetViewModeCommand.Mode viewMode = SetViewModeCommand.Mode.CONTINUE;
    private double[] roi;
    private String runUid = "00000000";
    private int runs;
    private volatile int photos;

    /**
     * For tests: a pilot flying the drone by hand (sticks) to the point the given metres north and east of it, at
     * the default speed; it hovers there. Taken only while manual piloting is in charge.
     */
    public synchronized void flyBy(double north, double east) {
        if (!connected || kind != Kind.NONE && kind != Kind.MANUAL) return;
        double cos = Math.cos(Math.toRadians(lat));
        setActivity(Kind.MANUAL, goTo(lat + north / M_PER_DEG, lon + east / (M_PER_DEG * cos), Math.max(alt, TAKE_OFF_ALT), 0, 0));
    }

    /**
     * For the start command: the remote controller's USB cable pulled out (the remote and the drone through it
     * go out of reach) or plugged in again (auto-connection, when started, connects them again).
     */
    public synchronized void plugRemote(boolean plugged) {
        remotePlugged = plugged;
        if (plugged) {
            autoConnection.connectLater();
        } else if (connected) {
            connected = false;
            facilities.changed(autoConnection);
            setActivity(kind, step);
        }
    }

    private DroneSim() {
        Drone.Model model = Drone.Model.valueOf(setting("sim.drone.model", Drone.Model.values()[0].name()).toUpperCase(Locale.ROOT));
        String[] location = setting("sim.drone.location", "46.5191,6.5668").split(",");
        homeLat = lat = Double.parseDouble(location[0].trim());
        homeLon = lon = Double.parseDouble(location[1].trim());
        timescale = Double.parseDouble(setting("sim.drone.timescale", "10"));
        firmware = setting("sim.drone.firmware", "1.8.2");
        boolean hasThermal = model == Drone.Model.ANAFI_THERMAL;
        mainCam = new MainCam();
        thermalCam = hasThermal ? new ThermalCam() : null;
        thermal = hasThermal ? new Thermal() : null;
        rcBattery.level = 87;
        RemoteControl.Model rcModel = model == Drone.Model.ANAFI_UA || model == Drone.Model.ANAFI_USA
                ? RemoteControl.Model.SKY_CONTROLLER_UA : RemoteControl.Model.SKY_CONTROLLER_3;
        drone = new SimDrone(model);
        rc = new SimRc(rcModel);
        Components d = drone.parts;
        d.put(instruments, Gps.class, Altimeter.class, AttitudeIndicator.class, Compass.class, Speedometer.class,
                FlyingIndicators.class, Alarms.class);
        d.put(droneBattery, BatteryInfo.class);
        d.put(mainCam, MainCamera.class);
        if (hasThermal) {
            d.put(thermalCam, ThermalCamera.class);
            d.put(thermal, ThermalControl.class);
        }
        d.put(storage, RemovableUserStorage.class);
        d.put(media, MediaStore.class);
        d.put(magneto, Magnetometer.class, MagnetometerWith3StepCalibration.class);
        d.put(new Info(firmware, "SIMDRONE0001"), SystemInfo.class);
        d.put(streams, StreamServer.class);
        d.put(manual, ManualCopterPilotingItf.class);
        d.put(rth, ReturnHomePilotingItf.class);
        d.put(plan, FlightPlanPilotingItf.class);
        rc.parts.put(rcBattery, BatteryInfo.class);
        rc.parts.put(new Info(firmware, "SIMREMOTE0001"), SystemInfo.class);
        facilities.put(autoConnection, AutoConnection.class);
        facilities.put(new Firmwares(FirmwareVersion.parse(setting("sim.firmware.latest", firmware))), FirmwareManager.class);
        exec.scheduleAtFixedRate(this::tick, 100, 100, TimeUnit.MILLISECONDS);
    }

    private static String setting(String key, String fallback) {
        String value = System.getProperty(key);
        if (value == null) value = System.getenv(key.toUpperCase(Locale.ROOT).replace('.', '_'));
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    // ---------------------------------------------------------------- flight

    private interface Step {
        /** Advances by dt simulated seconds; true when finished. */
        boolean run(double dt);
    }

    private void tick() {
        try {
            synchronized (this) {
                if (!connected) return;
                double dt = TICK_S * timescale;
                if (step != null && step.run(dt)) stepDone();
                else if (step == null && flyState != FlyingIndicators.State.LANDED) travel(lat, lon, alt, dt);
                if (flyState != FlyingIndicators.State.LANDED) {
                    int before = (int) Math.ceil(battery);
                    battery = Math.max(1, battery - dt / 15);
                    if ((int) Math.ceil(battery) != before) drone.parts.changed(droneBattery);
                }
                if (dirty) {
                    dirty = false;
                    drone.parts.changed(instruments);
                }
            }
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "simulation step failed", e);
        }
    }

    private void stepDone() {
        Kind done = kind;
        step = null; // finished: nothing to pause
        if (done == Kind.PLAN) {
            plan.paused = null;
            setCapturing(false);
            if (flyState == FlyingIndicators.State.LANDED) {
                setActivity(Kind.NONE, null);
            } else {
                rthReason = ReturnHomePilotingItf.Reason.NONE;
                setActivity(Kind.RTH, returnHome());
            }
        } else {
            if (done == Kind.RTH) rthReason = ReturnHomePilotingItf.Reason.FINISHED;
            setActivity(Kind.NONE, null);
        }
    }

    /** Starts an activity; a running flight plan is paused, to be resumed with activate(false). */
    private void setActivity(Kind newKind, Step newStep) {
        if (kind == Kind.PLAN && newKind != Kind.PLAN && step != null) {
            plan.paused = (PlanRun) step;
            plan.paused.wasCapturing = capturing;
            setCapturing(false);
        }
        kind = newKind;
        step = newStep;
        if (newStep == null) {
            vNorth = vEast = vUp = 0;
            dirty = true;
            if (flyState != FlyingIndicators.State.LANDED) setFlying(FlyingIndicators.FlyingState.WAITING);
        }
        drone.parts.changed(manual);
        drone.parts.changed(rth);
        drone.parts.changed(plan);
    }

    private void setFlying(FlyingIndicators.FlyingState state) {
        if (flyingState != state) {
            flyingState = state;
            dirty = true;
        }
    }

    private void leaveGround() {
        if (flyState != FlyingIndicators.State.LANDED) return;
        homeLat = lat;
        homeLon = lon;
        runUid = String.format("%08X", 0x5100_0000 + ++runs);
        flyState = FlyingIndicators.State.FLYING;
        setFlying(FlyingIndicators.FlyingState.TAKING_OFF);
        drone.parts.changed(rth);
        drone.parts.changed(manual);
    }

    private Step takeOff() {
        return dt -> {
            // The step that leaves the ground does not end the take-off: like a real drone, it
            // reports TAKING_OFF for a while, even when one step climbs the whole way.
            boolean leaving = flyState == FlyingIndicators.State.LANDED;
            leaveGround();
            setFlying(FlyingIndicators.FlyingState.TAKING_OFF);
            return moveTo(lat, lon, Math.max(alt, TAKE_OFF_ALT), 0, dt) && !leaving;
        };
    }

    private Step goTo(double tLat, double tLon, double tAlt, double holdTime, double speedOverride) {
        double[] held = {0};
        return dt -> {
            if (flyState == FlyingIndicators.State.LANDED) leaveGround();
            if (held[0] == 0 && !moveTo(tLat, tLon, tAlt, speedOverride > 0 ? speedOverride : speed, dt)) {
                setFlying(FlyingIndicators.FlyingState.FLYING);
                return false;
            }
            held[0] += dt + 1e-9;
            setFlying(FlyingIndicators.FlyingState.WAITING);
            return held[0] > holdTime;
        };
    }

    private Step hover(double seconds) {
        double[] left = {seconds};
        return dt -> {
            setFlying(FlyingIndicators.FlyingState.WAITING);
            travel(lat, lon, alt, dt);
            left[0] -= dt;
            return left[0] <= 0;
        };
    }

    private Step land() {
        return dt -> {
            if (flyState == FlyingIndicators.State.LANDED) return true;
            setFlying(FlyingIndicators.FlyingState.LANDING);
            if (!moveTo(lat, lon, 0, 0, dt)) return false;
            flyState = FlyingIndicators.State.LANDED;
            flyingState = FlyingIndicators.FlyingState.NONE;
            setCapturing(false);
            vNorth = vEast = vUp = 0;
            dirty = true;
            drone.parts.changed(rth);
            return true;
        };
    }

    private Step returnHome() {
        Step back = goTo(homeLat, homeLon, Math.max(alt, RTH_ALT), 0, RTH_SPEED);
        Step down = land();
        boolean[] home = {false};
        return dt -> {
            if (!home[0]) {
                home[0] = back.run(dt);
                return false;
            }
            return down.run(dt);
        };
    }

    /** Moves towards the target at the given horizontal speed; true once there. */
    private boolean moveTo(double tLat, double tLon, double tAlt, double hSpeed, double dt) {
        double cos = Math.cos(Math.toRadians(lat));
        double north = (tLat - lat) * M_PER_DEG, east = (tLon - lon) * M_PER_DEG * cos;
        double distance = Math.hypot(north, east), h = Math.min(distance, hSpeed * dt);
        double up = Math.max(-DESCENT * dt, Math.min(CLIMB * dt, tAlt - alt));
        double nLat = h >= distance ? tLat : lat + north / distance * h / M_PER_DEG;
        double nLon = h >= distance ? tLon : lon + east / distance * h / (M_PER_DEG * cos);
        if (h > 0.01 && viewMode != SetViewModeCommand.Mode.ROI) yaw = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
        travel(nLat, nLon, alt + up, dt);
        return h >= distance && Math.abs(tAlt - alt) < 1e-6;
    }

    /** Moves to the new position in dt seconds, taking the photos a running capture asks for on the way. */
    private void travel(double nLat, double nLon, double nAlt, double dt) {
        double cos = Math.cos(Math.toRadians(lat));
        double north = (nLat - lat) * M_PER_DEG, east = (nLon - lon) * M_PER_DEG * cos;
        double distance = Math.hypot(north, east);
        if (capturing && lapse > 0) {
            boolean byDistance = lapseMode == SetStillCaptureModeCommand.Mode.GPSLAPSE;
            double covered = byDistance ? distance : dt, done = 0;
            while (sinceShot + covered - done >= lapse) {
                done += lapse - sinceShot;
                sinceShot = 0;
                double f = covered == 0 ? 1 : done / covered;
                photo(lat + (nLat - lat) * f, lon + (nLon - lon) * f, alt + (nAlt - alt) * f);
            }
            sinceShot += covered - done;
        }
        if (dt > 0) {
            vNorth = north / dt;
            vEast = east / dt;
            vUp = (nAlt - alt) / dt;
        }
        if (viewMode == SetViewModeCommand.Mode.ROI && roi != null) {
            yaw = (Math.toDegrees(Math.atan2((roi[1] - nLon) * cos, roi[0] - nLat)) + 360) % 360;
        }
        lat = nLat;
        lon = nLon;
        alt = nAlt;
        dirty = true;
    }

    private void setCapturing(boolean on) {
        if (capturing == on) return;
        capturing = on;
        sinceShot = 0;
        drone.parts.changed(mainCam);
        if (thermalCam != null) drone.parts.changed(thermalCam);
    }

    private void startCapture(SetStillCaptureModeCommand.Mode mode, double interval) {
        lapseMode = mode;
        lapse = interval;
        boolean wasCapturing = capturing;
        setCapturing(true);
        if (!wasCapturing) photo(lat, lon, alt);
    }

    private void photo(double pLat, double pLon, double pAlt) {
        int n = ++photos;
        String name = String.format("P%07d.JPG", n);
        Date now = new Date();
        Location where = location(pLat, pLon, GROUND_AMSL + pAlt);
        byte[] jpeg = Photos.jpeg(pLat, pLon, GROUND_AMSL + pAlt, pAlt, (pLon - homeLon) * M_PER_DEG * Math.cos(Math.toRadians(pLat)),
                (pLat - homeLat) * M_PER_DEG, yaw, gimbalPitch, now);
        Item item = new Item(String.format("%08d", n), name, runUid, now);
        item.resources = Collections.singletonList(new Res(item, name, now, where, jpeg));
        List<MediaItem> list = new ArrayList<>();
        list.add(item);
        list.addAll(media.items.value);
        media.items.set(Collections.unmodifiableList(list));
        mainCam.latestMediaId = item.uid;
        drone.parts.changed(thermalCam != null && thermalCam.isActive() ? thermalCam : mainCam);
        drone.parts.changed(storage);
        drone.parts.changed(media);
    }

    private static Location location(double lat, double lon, double altitude) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(altitude);
        l.setAccuracy(1.5f);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    // ---------------------------------------------------------------- flight plan run

    private final class PlanRun implements Step {
        final List<MavlinkCommand> items;
        int next, index = -1;
        Step current;
        boolean wasCapturing, ending;

        PlanRun(List<MavlinkCommand> items) {
            this.items = items;
        }

        @Override
        public boolean run(double dt) {
            if (flyState == FlyingIndicators.State.LANDED && current == null && next == 0) current = takeOff();
            while (true) {
                if (current != null) {
                    if (!current.run(dt)) return false;
                    current = null;
                    dt = 0;
                    executed(index);
                }
                if (next >= items.size()) {
                    if (ending) return true;
                    // the plan stays active a tick after its last item, which the drone reports first
                    ending = true;
                    return false;
                }
                index = next++;
                current = start(items.get(index));
                if (current == null) executed(index);
            }
        }

        private void executed(int i) {
            if (i >= 0 && i > plan.latestItem) {
                plan.latestItem = i;
                drone.parts.changed(plan);
            }
        }

        /** The step an item takes, or null once an instant item is applied. */
        private Step start(MavlinkCommand c) {
            if (c instanceof TakeOffCommand) return flyState == FlyingIndicators.State.LANDED ? takeOff() : null;
            if (c instanceof NavigateToWaypointCommand) {
                NavigateToWaypointCommand w = (NavigateToWaypointCommand) c;
                if (viewMode == SetViewModeCommand.Mode.ABSOLUTE) yaw = (w.getYaw() % 360 + 360) % 360;
                return goTo(w.getLatitude(), w.getLongitude(), w.getAltitude(), w.getHoldTime(), 0);
            }
            if (c instanceof LandCommand) return land();
            if (c instanceof DelayCommand) return hover(((DelayCommand) c).getDelay());
            if (c instanceof ChangeSpeedCommand && ((ChangeSpeedCommand) c).getSpeed() > 0) speed = ((ChangeSpeedCommand) c).getSpeed();
            if (c instanceof MountControlCommand) gimbalPitch = ((MountControlCommand) c).getTiltAngle();
            if (c instanceof SetRoiCommand) roi = new double[]{((SetRoiCommand) c).getLatitude(), ((SetRoiCommand) c).getLongitude()};
            if (c instanceof SetViewModeCommand) viewMode = ((SetViewModeCommand) c).getMode();
            if (c instanceof SetStillCaptureModeCommand) {
                lapseMode = ((SetStillCaptureModeCommand) c).getMode();
                lapse = ((SetStillCaptureModeCommand) c).getInterval();
            }
            if (c instanceof StartPhotoCaptureCommand) {
                double interval = ((StartPhotoCaptureCommand) c).getInterval();
                if (interval > 0) startCapture(SetStillCaptureModeCommand.Mode.TIMELAPSE, interval);
                else startCapture(lapseMode, lapse);
            }
            if (c instanceof StopPhotoCaptureCommand) setCapturing(false);
            return null;
        }
    }

    // ---------------------------------------------------------------- devices

    private abstract class Device implements Instrument.Provider, Peripheral.Provider {
        final Components parts = new Components(exec);
        final String uid, name;

        Device(String uid, String name) {
            this.uid = uid;
            this.name = name;
        }

        public String getUid() { return uid; }

        public String getName() { return name; }

        public DeviceState getState() {
            DeviceState.ConnectionState state = connected ? DeviceState.ConnectionState.CONNECTED
                    : DeviceState.ConnectionState.DISCONNECTED;
            return () -> state;
        }

        @Override public <I extends Instrument> I getInstrument(Class<I> type) { return parts.get(type); }

        @Override
        public <I extends Instrument> Ref<I> getInstrument(Class<I> type, Ref.Observer<? super I> observer) {
            return parts.observe(type, observer);
        }

        @Override public <P extends Peripheral> P getPeripheral(Class<P> type) { return parts.get(type); }

        @Override
        public <P extends Peripheral> Ref<P> getPeripheral(Class<P> type, Ref.Observer<? super P> observer) {
            return parts.observe(type, observer);
        }

        @Override public String toString() { return name + " " + getState().getConnectionState(); }
    }

    private final class SimDrone extends Device implements Drone {
        final Model model;

        SimDrone(Model model) {
            super("SIMDRONE0001", "Simulated drone");
            this.model = model;
        }

        @Override public Model getModel() { return model; }
        @Override public <I extends PilotingItf> I getPilotingItf(Class<I> type) { return parts.get(type); }

        @Override
        public <I extends PilotingItf> Ref<I> getPilotingItf(Class<I> type, Ref.Observer<? super I> observer) {
            return parts.observe(type, observer);
        }
    }

    private final class SimRc extends Device implements RemoteControl {
        final Model model;

        SimRc(Model model) {
            super("SIMREMOTE0001", "Simulated remote control");
            this.model = model;
        }

        @Override public Model getModel() { return model; }
    }

    private final class AutoConn implements AutoConnection {
        volatile Status status = Status.STOPPED;

        @Override public Status getStatus() { return status; }
        @Override public Drone getDrone() { return connected ? drone : null; }
        @Override public RemoteControl getRemoteControl() { return connected ? rc : null; }

        @Override
        public boolean start() {
            synchronized (DroneSim.this) {
                if (status == Status.STARTED) return false;
                status = Status.STARTED;
                facilities.changed(this);
            }
            connectLater();
            return true;
        }

        /** Connects the remote and the drone through it shortly, when started and the remote is plugged in. */
        void connectLater() {
            exec.schedule(() -> {
                synchronized (DroneSim.this) {
                    if (status != Status.STARTED || connected || !remotePlugged) return;
                    connected = true;
                    dirty = true;
                    facilities.changed(this);
                    setActivity(kind, step);
                }
            }, 200, TimeUnit.MILLISECONDS);
        }

        @Override
        public boolean stop() {
            synchronized (DroneSim.this) {
                if (status == Status.STOPPED) return false;
                status = Status.STOPPED;
                connected = false;
                facilities.changed(this);
                setActivity(kind, step);
                return true;
            }
        }
    }

    private final class Firmwares implements FirmwareManager {
        final Set<Entry> entries = new LinkedHashSet<>();

        Firmwares(FirmwareVersion latest) {
            List<com.renrinix.drone.groundsdk.device.DeviceModel> models = new ArrayList<>();
            Collections.addAll(models, Drone.Model.values());
            Collections.addAll(models, RemoteControl.Model.values());
            for (com.renrinix.drone.groundsdk.device.DeviceModel m : models) {
                FirmwareInfo info = new FirmwareInfo(new FirmwareIdentifier(m, latest), 300_000_000L);
                entries.add(new Entry() {
                    @Override public FirmwareInfo info() { return info; }
                    @Override public String toString() { return info.toString(); }
                });
            }
        }

        @Override public boolean queryRemoteFirmwares() { return true; }
        @Override public Set<Entry> firmwares() { return Collections.unmodifiableSet(entries); }
    }

    // ---------------------------------------------------------------- instruments

    private final class Instruments implements Gps, Altimeter, AttitudeIndicator, Compass, Speedometer, FlyingIndicators, Alarms {
        @Override public boolean isFixed() { return true; }
        @Override public Location lastKnownLocation() { return location(lat, lon, GROUND_AMSL + alt); }
        @Override public int getSatelliteCount() { return 14; }
        @Override public double getTakeOffRelativeAltitude() { return alt; }
        @Override public double getVerticalSpeed() { return vUp; }
        @Override public double getPitch() { return -Math.min(20, Math.hypot(vNorth, vEast) * 1.5); }
        @Override public double getRoll() { return 0; }
        @Override public double getHeading() { return yaw; }
        @Override public double getGroundSpeed() { return Math.hypot(vNorth, vEast); }
        @Override public double getNorthSpeed() { return vNorth; }
        @Override public double getEastSpeed() { return vEast; }
        @Override public double getDownSpeed() { return -vUp; }
        @Override public State getState() { return flyState; }
        @Override public FlyingState getFlyingState() { return flyingState; }
        @Override public Alarm getAlarm(Alarm.Kind kind) { return new Alarm(kind, Alarm.Level.OFF); }
    }

    private final class Battery implements BatteryInfo {
        volatile int level = -1;

        @Override public int getBatteryLevel() { return level >= 0 ? level : (int) Math.ceil(battery); }
        @Override public boolean isCharging() { return false; }
    }

    // ---------------------------------------------------------------- peripherals

    private static final class Info implements SystemInfo {
        final String version, serial;

        Info(String version, String serial) {
            this.version = version;
            this.serial = serial;
        }

        @Override public String getFirmwareVersion() { return version; }
        @Override public boolean isFirmwareBlacklisted() { return false; }
        @Override public String getSerialNumber() { return serial; }
    }

    private abstract class Cam implements Camera {
        final boolean isThermal;
        final EnumSetting<Mode> mode = new EnumSetting<>(EnumSet.allOf(Mode.class), Mode.PHOTO, this::changed);
        final Set<CameraPhoto.Format> formats;
        volatile CameraExposure.Mode exposure = CameraExposure.Mode.AUTOMATIC;
        volatile CameraWhiteBalance.Mode whiteBalance = CameraWhiteBalance.Mode.AUTOMATIC;
        volatile CameraPhoto.Mode photoMode = CameraPhoto.Mode.SINGLE;
        volatile CameraPhoto.Format format = CameraPhoto.Format.FULL_FRAME;
        volatile CameraPhoto.FileFormat fileFormat = CameraPhoto.FileFormat.JPEG;
        volatile String latestMediaId;

        private final CameraExposure.Setting exposureSetting = new CameraExposure.Setting() {
            @Override public CameraExposure.Mode mode() { return exposure; }

            @Override public CameraExposure.Setting setMode(CameraExposure.Mode m) {
                exposure = m;
                changed();
                return this;
            }

            @Override public String toString() { return String.valueOf(exposure); }
        };

        private final CameraWhiteBalance.Setting whiteBalanceSetting = new CameraWhiteBalance.Setting() {
            @Override public CameraWhiteBalance.Mode mode() { return whiteBalance; }

            @Override public CameraWhiteBalance.Setting setMode(CameraWhiteBalance.Mode m) {
                whiteBalance = m;
                changed();
                return this;
            }

            @Override public String toString() { return String.valueOf(whiteBalance); }
        };

        private final CameraPhoto.Setting photoSetting = new CameraPhoto.Setting() {
            @Override public CameraPhoto.Mode mode() { return photoMode; }
            @Override public CameraPhoto.Format format() { return format; }
            @Override public CameraPhoto.FileFormat fileFormat() { return fileFormat; }
            @Override public Set<CameraPhoto.Format> supportedFormats() { return Collections.unmodifiableSet(formats); }

            @Override public CameraPhoto.Setting setMode(CameraPhoto.Mode m) {
                photoMode = m;
                changed();
                return this;
            }

            @Override public CameraPhoto.Setting setFormat(CameraPhoto.Format f) {
                if (formats.contains(f)) format = f;
                changed();
                return this;
            }

            @Override public CameraPhoto.Setting setSingleMode(CameraPhoto.Format f, CameraPhoto.FileFormat ff) {
                photoMode = CameraPhoto.Mode.SINGLE;
                if (formats.contains(f)) format = f;
                fileFormat = ff;
                changed();
                return this;
            }

            @Override public String toString() { return photoMode + " " + format + " " + fileFormat; }
        };

        Cam(boolean isThermal) {
            this.isThermal = isThermal;
            formats = isThermal ? EnumSet.of(CameraPhoto.Format.FULL_FRAME) : EnumSet.allOf(CameraPhoto.Format.class);
        }

        void changed() { drone.parts.changed(this); }

        @Override
        public boolean isActive() {
            boolean thermalOn = thermal != null && thermal.mode.getValue() == ThermalControl.Mode.STANDARD;
            return isThermal == thermalOn;
        }

        @Override public EnumSetting<Mode> mode() { return mode; }
        @Override public CameraExposure.Setting exposure() { return exposureSetting; }
        @Override public CameraWhiteBalance.Setting whiteBalance() { return whiteBalanceSetting; }
        @Override public CameraPhoto.Setting photo() { return photoSetting; }

        @Override
        public CameraPhoto.State photoState() {
            CameraPhoto.State.FunctionState state = !isActive() || !connected ? CameraPhoto.State.FunctionState.UNAVAILABLE
                    : capturing ? CameraPhoto.State.FunctionState.STARTED : CameraPhoto.State.FunctionState.STOPPED;
            int count = photos;
            String latest = mainCam.latestMediaId;
            return new CameraPhoto.State() {
                @Override public FunctionState get() { return state; }
                @Override public int photoCount() { return count; }
                @Override public String latestMediaId() { return latest; }
                @Override public String toString() { return state + " (" + count + ")"; }
            };
        }

        @Override
        public boolean canStartPhotoCapture() {
            return photoState().get() == CameraPhoto.State.FunctionState.STOPPED && mode.getValue() == Mode.PHOTO
                    && storage.getAvailableSpace() >= PHOTO_BYTES;
        }

        @Override public boolean canStopPhotoCapture() { return capturing; }

        /** SINGLE: one photo now; TIME_LAPSE: one every 2 s; GPS_LAPSE: one every 10 m, until stopped. */
        @Override
        public void startPhotoCapture() {
            synchronized (DroneSim.this) {
                if (!canStartPhotoCapture()) return;
                if (photoMode == CameraPhoto.Mode.SINGLE) DroneSim.this.photo(lat, lon, alt);
                else if (photoMode == CameraPhoto.Mode.GPS_LAPSE) startCapture(SetStillCaptureModeCommand.Mode.GPSLAPSE, 10);
                else startCapture(SetStillCaptureModeCommand.Mode.TIMELAPSE, 2);
            }
        }

        @Override
        public void stopPhotoCapture() {
            synchronized (DroneSim.this) {
                setCapturing(false);
            }
        }
    }

    private final class MainCam extends Cam implements MainCamera {
        MainCam() { super(false); }

        @Override public String toString() { return "MainCamera(active=" + isActive() + ")"; }
    }

    private final class ThermalCam extends Cam implements ThermalCamera {
        ThermalCam() { super(true); }

        @Override public String toString() { return "ThermalCamera(active=" + isActive() + ")"; }
    }

    /** STANDARD makes the thermal camera the active one. */
    private final class Thermal implements ThermalControl {
        final EnumSetting<Mode> mode = new EnumSetting<>(EnumSet.allOf(Mode.class), Mode.DISABLED, () -> {
            drone.parts.changed(this);
            drone.parts.changed(mainCam);
            drone.parts.changed(thermalCam);
        });

        @Override public EnumSetting<Mode> mode() { return mode; }
    }

    private final class Storage implements RemovableUserStorage {
        @Override public PhysicalState getPhysicalState() { return PhysicalState.AVAILABLE; }
        @Override public FileSystemState getFileSystemState() { return FileSystemState.READY; }
        @Override public long getAvailableSpace() { return STORAGE_BYTES - photos * PHOTO_BYTES; }
    }

    private final class Magneto implements MagnetometerWith3StepCalibration {
        volatile MagnetometerCalibrationState state = MagnetometerCalibrationState.CALIBRATED;
        volatile CalibrationProcessState process;
        private ScheduledFuture<?> next;

        @Override public MagnetometerCalibrationState calibrationState() { return state; }
        @Override public CalibrationProcessState getCalibrationProcessState() { return process; }

        /** The simulated user turns the drone about each axis in turn, one second each. */
        @Override
        public synchronized void startCalibrationProcess() {
            if (process != null) return;
            step(CalibrationProcessState.Axis.ROLL, EnumSet.noneOf(CalibrationProcessState.Axis.class));
        }

        private synchronized void step(CalibrationProcessState.Axis current, Set<CalibrationProcessState.Axis> done) {
            Set<CalibrationProcessState.Axis> axes = Collections.unmodifiableSet(EnumSet.copyOf(done));
            process = new CalibrationProcessState() {
                @Override public Axis getCurrentAxis() { return current; }
                @Override public Set<Axis> getCalibratedAxes() { return axes; }
                @Override public boolean failed() { return false; }
                @Override public String toString() { return "current " + current + ", done " + axes; }
            };
            if (current == CalibrationProcessState.Axis.NONE) state = MagnetometerCalibrationState.CALIBRATED;
            drone.parts.changed(this);
            if (current == CalibrationProcessState.Axis.NONE) return;
            EnumSet<CalibrationProcessState.Axis> now = EnumSet.copyOf(axes.isEmpty() ? EnumSet.of(current) : axes);
            now.add(current);
            CalibrationProcessState.Axis following = current == CalibrationProcessState.Axis.ROLL
                    ? CalibrationProcessState.Axis.PITCH : current == CalibrationProcessState.Axis.PITCH
                    ? CalibrationProcessState.Axis.YAW : CalibrationProcessState.Axis.NONE;
            next = exec.schedule(() -> step(following, now), 1, TimeUnit.SECONDS);
        }

        @Override
        public synchronized void cancelCalibrationProcess() {
            if (next != null) next.cancel(false);
            if (process == null) return;
            process = null;
            drone.parts.changed(this);
        }
    }

    private final class Streams implements StreamServer {
        volatile boolean enabled;
        final Components.Box<CameraLive> live = new Components.Box<>(exec, null);

        Streams() {
            live.value = new Live();
        }

        /** Turning streaming off stops the live stream; its observers are told (its video size changes). */
        @Override
        public void enableStreaming(boolean enable) {
            if (enabled == enable) return;
            enabled = enable;
            if (!enable) ((Live) live.value).state = CameraLive.PlayState.NONE;
            live.changed();
        }
        @Override public boolean streamingEnabled() { return enabled; }
        @Override public Ref<CameraLive> live(Ref.Observer<? super CameraLive> observer) { return live.observe(observer); }

        final class Live implements CameraLive {
            volatile PlayState state = PlayState.NONE;

            private boolean to(PlayState s) {
                if (state == s) return false;
                state = s;
                live.changed();
                return true;
            }

            @Override public PlayState playState() { return state; }
            @Override public boolean play() { return enabled && (to(PlayState.PLAYING) || state == PlayState.PLAYING); }
            @Override public boolean pause() { return to(PlayState.PAUSED); }
            @Override public void stop() { to(PlayState.NONE); }
            // The drone's live stream is 720p (the recording resolution does not change it).
            @Override public int videoWidth() { return enabled ? 1280 : 0; }
            @Override public int videoHeight() { return enabled ? 720 : 0; }
        }
    }

    // ---------------------------------------------------------------- media

    private final class Media implements MediaStore {
        final Components.Box<List<MediaItem>> items = new Components.Box<>(exec, Collections.emptyList());

        @Override public IndexingState getIndexingState() { return IndexingState.INDEXED; }
        @Override public int getPhotoMediaCount() { return items.value.size(); }
        @Override public Ref<List<MediaItem>> browse(Ref.Observer<? super List<MediaItem>> observer) { return items.observe(observer); }

        @Override
        public Ref<MediaDownloader> download(List<? extends MediaItem.Resource> resources, MediaDestination destination,
                                             Ref.Observer<? super MediaDownloader> observer) {
            List<MediaItem.Resource> todo = new ArrayList<>(resources);
            Components.Box<MediaDownloader> box = new Components.Box<>(exec, new Download(MediaTaskStatus.RUNNING, todo.size(), 0, null, null));
            Ref<MediaDownloader> observed = box.observe(observer);
            java.util.concurrent.atomic.AtomicBoolean closed = new java.util.concurrent.atomic.AtomicBoolean();
            // Closing the ref cancels the download: the files not yet written are not written.
            Ref<MediaDownloader> ref = new Ref<MediaDownloader>() {
                @Override public MediaDownloader get() { return observed.get(); }
                @Override public void close() { closed.set(true); observed.close(); }
            };
            exec.execute(() -> {
                int done = 0;
                for (MediaItem.Resource r : todo) {
                    if (closed.get()) return;
                    File file = new File(destination.getDirectory(), r.getUid());
                    try {
                        Files.createDirectories(destination.getDirectory().toPath());
                        Files.write(file.toPath(), ((Res) r).jpeg);
                    } catch (IOException | RuntimeException e) {
                        LOG.log(Level.WARNING, "download failed", e);
                        box.set(new Download(MediaTaskStatus.ERROR, todo.size(), done, null, null));
                        return;
                    }
                    box.set(new Download(MediaTaskStatus.FILE_PROCESSED, todo.size(), ++done, file, r));
                }
                box.set(new Download(MediaTaskStatus.COMPLETE, todo.size(), done, null, null));
            });
            return ref;
        }
    }

    private static final class Download implements MediaDownloader {
        final MediaTaskStatus status;
        final int total, current;
        final File file;
        final MediaItem.Resource resource;

        Download(MediaTaskStatus status, int total, int current, File file, MediaItem.Resource resource) {
            this.status = status;
            this.total = total;
            this.current = current;
            this.file = file;
            this.resource = resource;
        }

        @Override public MediaTaskStatus getStatus() { return status; }
        @Override public int getTotalMediaCount() { return total; }
        @Override public int getCurrentMediaCount() { return current; }
        @Override public int getTotalProgress() { return total == 0 ? 100 : current * 100 / total; }
        @Override public File getDownloadedFile() { return file; }
        @Override public MediaItem.Resource getDownloadedResource() { return resource; }
        @Override public String toString() { return status + " " + current + "/" + total; }
    }

    private static final class Item implements MediaItem {
        final String uid, name, runUid;
        final Date date;
        List<Resource> resources;

        Item(String uid, String name, String runUid, Date date) {
            this.uid = uid;
            this.name = name;
            this.runUid = runUid;
            this.date = date;
        }

        @Override public String getUid() { return uid; }
        @Override public String getName() { return name; }
        @Override public String getRunUid() { return runUid; }
        @Override public Date getCreationDate() { return new Date(date.getTime()); }
        @Override public Type getType() { return Type.PHOTO; }
        @Override public List<Resource> getResources() { return resources; }
        @Override public String toString() { return name; }
    }

    private static final class Res implements MediaItem.Resource {
        final Item media;
        final String uid;
        final Date date;
        final Location location;
        final byte[] jpeg;

        Res(Item media, String uid, Date date, Location location, byte[] jpeg) {
            this.media = media;
            this.uid = uid;
            this.date = date;
            this.location = location;
            this.jpeg = jpeg;
        }

        @Override public String getUid() { return uid; }
        @Override public MediaItem getMedia() { return media; }
        @Override public Date getCreationDate() { return new Date(date.getTime()); }
        @Override public Location getLocation() { return new Location(location); }
        @Override public long getSize() { return jpeg.length; }
        @Override public String toString() { return uid; }
    }

    // ---------------------------------------------------------------- piloting interfaces

    private final class Manual implements ManualCopterPilotingItf {
        @Override
        public State getState() {
            return !connected ? State.UNAVAILABLE : kind == Kind.NONE || kind == Kind.MANUAL ? State.ACTIVE : State.IDLE;
        }

        @Override public boolean deactivate() { return false; }
        @Override public boolean canTakeOff() { return connected && flyState == FlyingIndicators.State.LANDED; }
        @Override public boolean canLand() { return connected && flyState != FlyingIndicators.State.LANDED; }

        @Override
        public void takeOff() {
            synchronized (DroneSim.this) {
                if (canTakeOff() && kind == Kind.NONE) setActivity(Kind.MANUAL, DroneSim.this.takeOff());
            }
        }

        @Override
        public void land() {
            synchronized (DroneSim.this) {
                if (canLand()) setActivity(Kind.MANUAL, DroneSim.this.land());
            }
        }

        @Override public String toString() { return "ManualCopterPilotingItf " + getState(); }
    }

    private final class Rth implements ReturnHomePilotingItf {
        @Override
        public State getState() {
            return !connected ? State.UNAVAILABLE : kind == Kind.RTH ? State.ACTIVE
                    : flyState == FlyingIndicators.State.LANDED ? State.UNAVAILABLE : State.IDLE;
        }

        @Override
        public boolean activate() {
            synchronized (DroneSim.this) {
                if (getState() != State.IDLE) return false;
                rthReason = Reason.USER_REQUESTED;
                setActivity(Kind.RTH, returnHome());
                return true;
            }
        }

        @Override
        public boolean deactivate() {
            synchronized (DroneSim.this) {
                if (kind != Kind.RTH) return false;
                setActivity(Kind.NONE, null);
                return true;
            }
        }

        @Override public Location getHomeLocation() { return location(homeLat, homeLon, 0); }
        @Override public Reason getReason() { return rthReason; }
        @Override public String toString() { return "ReturnHomePilotingItf " + getState() + " " + rthReason; }
    }

    private final class Plan implements FlightPlanPilotingItf {
        volatile List<MavlinkCommand> commands = Collections.emptyList();
        volatile UploadState upload = UploadState.NONE;
        volatile ActivationError error = ActivationError.NONE;
        volatile int latestItem = -1;
        volatile PlanRun paused;

        @Override
        public State getState() {
            return kind == Kind.PLAN && connected ? State.ACTIVE : getUnavailabilityReasons().isEmpty() && connected
                    ? State.IDLE : State.UNAVAILABLE;
        }

        @Override
        public Set<UnavailabilityReason> getUnavailabilityReasons() {
            Set<UnavailabilityReason> reasons = EnumSet.noneOf(UnavailabilityReason.class);
            if (commands.isEmpty()) reasons.add(UnavailabilityReason.MISSING_FLIGHT_PLAN_FILE);
            if (magneto.state != Magnetometer.MagnetometerCalibrationState.CALIBRATED) {
                reasons.add(UnavailabilityReason.DRONE_NOT_CALIBRATED);
            }
            return reasons;
        }

        /** Reads the file now; the drone reports UPLOADING, then UPLOADED (or FAILED) half a second later. */
        @Override
        public void uploadFlightPlan(File file) {
            List<MavlinkCommand> read;
            try {
                read = MavlinkFiles.parse(file);
            } catch (IOException | RuntimeException e) {
                LOG.log(Level.WARNING, "flight plan unreadable: " + file, e);
                read = null;
            }
            List<MavlinkCommand> parsed = read;
            synchronized (DroneSim.this) {
                upload = UploadState.UPLOADING;
                drone.parts.changed(this);
            }
            exec.schedule(() -> {
                synchronized (DroneSim.this) {
                    if (parsed == null || kind == Kind.PLAN) {
                        upload = UploadState.FAILED;
                    } else {
                        commands = Collections.unmodifiableList(parsed);
                        upload = UploadState.UPLOADED;
                        paused = null;
                        latestItem = -1;
                    }
                    setActivity(kind, step);
                }
            }, 500, TimeUnit.MILLISECONDS);
        }

        @Override
        public boolean activate(boolean restart) {
            synchronized (DroneSim.this) {
                if (getState() != State.IDLE) return false;
                if (commands.isEmpty()) {
                    error = ActivationError.INCORRECT_FLIGHT_PLAN_FILE;
                    return false;
                }
                error = ActivationError.NONE;
                PlanRun run = restart || paused == null ? new PlanRun(commands) : paused;
                if (run != paused) latestItem = -1;
                paused = null;
                setActivity(Kind.PLAN, run);
                if (run.wasCapturing) setCapturing(true);
                return true;
            }
        }

        @Override
        public boolean deactivate() {
            synchronized (DroneSim.this) {
                if (kind != Kind.PLAN) return false;
                setActivity(Kind.NONE, null);
                return true;
            }
        }

        @Override public boolean isPaused() { return paused != null; }
        @Override public UploadState getLatestUploadState() { return upload; }
        @Override public int getLatestMissionItemExecuted() { return latestItem; }
        @Override public ActivationError getLatestActivationError() { return error; }

        @Override
        public String toString() {
            return "FlightPlanPilotingItf " + getState() + " upload " + upload + " item " + latestItem + "/" + commands.size();
        }
    }
}
