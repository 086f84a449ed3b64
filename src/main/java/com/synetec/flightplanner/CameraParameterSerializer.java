package com.synetec.flightplanner;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CameraParameterSerializer {

    /**
     * Deserialize camera parameters generated in toJson to create an equivalent object.
     */
    public static native CameraParameters fromJson(String json);

    /**
     * Serialize camera parameters to a json text which can be deserialized with fromJson to create
     * an equivalent object.
     */
    public static native String toJson(CameraParameters p);

    /**
     * Owns one native object through nativeRef; destroy frees it, and finalize calls destroy in
     * case no one did.
     */
    public static final class CppProxy extends com.synetec.flightplanner.CameraParameterSerializer
    {
        public final long nativeRef;
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Zero names no native object, so such a proxy is refused at construction.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet lets only the first call, even from racing threads or finalize, free the
            // native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        private native void nativeDestroy(long nativeRef);
    }
}
