package app.usb.accessory;

/**
 * Only wraps the completable it is given.
 */
public class CompletableHolder {

    public final a0.b.c completable;

    public CompletableHolder(a0.b.c completable2) {
        this.completable = completable2;
    }
}
