package app.lansanix;

import a0.b.g0.b_2;
import a0.b.h;

import android.content.SharedPreferences;

import b.m.c.c;
import b.m.c.d;

/**
 * Republishes each preference change as a key and string value. It registers on construction and
 * unregisters on dispose.
 */
public class PreferenceObserver implements SharedPreferences.OnSharedPreferenceChangeListener, b_2 {
    public final SharedPreferences preferences;
    public final d<f0.a.a.c.d.c<String, String>> changes = new c<f0.a.a.c.d.c<String, String>>().S();
    public boolean disposed;

    public PreferenceObserver(SharedPreferences preferences) {
        this.preferences = preferences;
        this.disposed = false;

        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * A value that is not numeric makes the stream fail with NumberFormatException.
     */
    public h<Double> observeDouble(final String key) {
        return observeString(key).t(Double::parseDouble);
    }

    /**
     * Keys are matched by suffix, so one key can match several preferences. Changes arriving
     * faster than they are consumed are dropped.
     */
    public final h<String> observeString(final String key) {
        return changes
                .P(a0.b.a.DROP)
                .m(change -> keyEndsWith(key, change))
                .t(change -> (String) ((f0.a.a.c.d.a) change).c);
    }

    @Override
    public void dispose() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        disposed = true;
    }

    @Override
    public boolean g() {
        return disposed;
    }

    /**
     * Probes the types in the order boolean, string, long; a wrong-type read throws
     * ClassCastException and falls through to the next. A long is read as raw double bits. A
     * removed key reads as false.
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences preferences, String key) {
        try {
            boolean value = preferences.getBoolean(key, false);
            changes.accept(new f0.a.a.c.d.a<>(key, Boolean.toString(value)));
            return;
        } catch (ClassCastException ignored) { }

        try {
            String value = preferences.getString(key, "");
            changes.accept(new f0.a.a.c.d.a<>(key, value));
            return;
        } catch (ClassCastException ignored) { }

        try {
            double value = Double.longBitsToDouble(preferences.getLong(key, 0));
            changes.accept(new f0.a.a.c.d.a<>(key, Double.toString(value)));
        } catch (ClassCastException ignored) { }
    }

    public static boolean keyEndsWith(String key, f0.a.a.c.d.c<String, String> change) {
        return ((String) ((f0.a.a.c.d.a) change).b).endsWith(key);
    }
}
