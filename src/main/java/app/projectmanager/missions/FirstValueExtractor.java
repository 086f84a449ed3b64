package app.projectmanager.missions;

import a0.b.j0.h;

import com.synetec.datastructs.Position;

import f0.a.a.c.d.a;

/**
 * Function that pulls the accumulated Double out of a pair whose other half is a Position.
 */
public final class FirstValueExtractor implements h<a<Double, Position>, Double> {
    public static final FirstValueExtractor INSTANCE = new FirstValueExtractor();

    @Override
    public final Double apply(a<Double, Position> value) {
        return value.b;
    }

    private FirstValueExtractor() {
    }
}
