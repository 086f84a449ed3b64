package com.synetec.flightplanner;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LansaNixSerializer {

    /**
     * Deserialize a LansaNix generated in toJson to create an equivalent object.
     */
    public static native LansaNix fromJson(String json);

    /**
     * Serialize a LansaNix to a json text which can be deserialized with fromJson to create
     * an equivalent object.
     */
    public static native String toJson(LansaNix p);

    /**
     * Owns one native object through nativeRef; destroy frees it, and finalize calls destroy in
     * case no one did.
     */
    public static final class CppProxy extends com.synetec.flightplanner.LansaNixSerializer
    {
        public final long nativeRef;
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero reference names no native object, so construction fails early.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet lets only the first call, even under races, free the native object.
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
