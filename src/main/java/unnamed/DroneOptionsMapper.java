package unnamed;

import app.device.monitor.MainCameraSource;
import app.device.monitor.ThermalCameraSource;

import com.renrinix.drone.groundsdk.device.Drone;

public final class DroneOptionsMapper<T, R> implements a0.b.j0.h {
    public final int kind;
    /**
     * Stored but not read by apply.
     */
    public final Object drone;

    @Override
    public final Object apply(Object o) {
        Drone it;
        a0.b.s source;
        // Kind 0 wraps the main camera source and kind 1 the thermal one, each in a new observable
        // per drone.
        switch (kind) {
            case 0:
                it = (Drone) o;
                b0.r.c.i.f(it, "it");
                source = a0.b.s.k(new MainCameraSource<>(it));
                b0.r.c.i.b(source, "Observable.create<Option\u2026              }\n        }");
                break;
            case 1:
                it = (Drone) o;
                b0.r.c.i.f(it, "it");
                source = a0.b.s.k(new ThermalCameraSource<>(it));
                b0.r.c.i.b(source, "Observable.create<Option\u2026              }\n        }");
                break;
            default:
                throw null;
        }
        return source;
    }

    public DroneOptionsMapper(int kind, Object drone) {
        this.kind = kind;
        this.drone = drone;
    }
}
