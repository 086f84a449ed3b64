/*
 * Stand-in for the Guardian's option library (com.gu:option), interface com.gu.option.UnitFunction:
 * no registry reachable from this build serves it (`mvn dependency:get -Dartifact=com.gu:option:1.3`
 * reports it missing), and the folder chooser (net.rdrei.android.dirchooser 3.2, used by the
 * settings' DirectoryPreference) implements it for its listener calls.
 *
 * A function run for its effect on the value of an Option.
 */
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
