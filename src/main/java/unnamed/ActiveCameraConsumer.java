/*
 * Rx consumer that only logs which camera has arrived, through VideoStreamController's logger:
 * kind 0 (THERMAL) logs the thermal-camera message and kind 1 (MAIN) the main-camera message. The
 * value is cast to Camera, so a value of any other type fails with a ClassCastException.
 */
package unnamed;

import app.factory.tracking.VideoStreamController;
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera;

public final class ActiveCameraConsumer<T>
implements io.reactivex.functions.Consumer {
    public static final ActiveCameraConsumer<Camera> THERMAL;
    public static final ActiveCameraConsumer<Camera> MAIN;
    public final int kind;

    @Override
    public final void accept(Object t) {
        switch (this.kind) {
            case 0:
                Camera it = (Camera)t;
                VideoStreamController.logger.debug("activeCameraSingle: got thermal camera");
                return;
            case 1:
                Camera it2 = (Camera)t;
                VideoStreamController.logger.debug("activeCameraSingle: got main camera");
                return;
            default:
                // Any kind other than 0 or 1 throws a NullPointerException, because throw null
                // raises one.
                throw null;
        }
    }

    static {
        THERMAL = new ActiveCameraConsumer(0);
        MAIN = new ActiveCameraConsumer(1);
    }

    public ActiveCameraConsumer(int n) {
        this.kind = n;
    }
}
