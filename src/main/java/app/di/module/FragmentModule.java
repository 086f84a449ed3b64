/*
 * Holds the fragment whose class names the fragment-scoped logger.
 */
package app.di.module;

import androidx.fragment.app.Fragment;

public class FragmentModule {

    public final Fragment fragment;

    public FragmentModule(Fragment fragment){

        this.fragment = fragment;

    }

}
