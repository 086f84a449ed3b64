/*
 * Stand-in for Sliding Intro Screen (com.matthew-tamlin:sliding-intro-screen, Apache-2.0), class
 * com.matthewtamlin.sliding_intro_screen_library.buttons.IntroButton: no registry reachable from
 * this build serves the library (it was published on JCenter only; `mvn dependency:get
 * -Dartifact=com.matthew-tamlin:sliding-intro-screen:3.2.0:aar` reports it missing).
 *
 * Holds only what the tree calls: the nested Behaviour / BehaviourAdapter types that
 * app/intro/SkipIntroAction extends (obfuscated there as IntroButton.d) and whose run() it
 * overrides, and the button itself, which runs its Behaviour when clicked. The library's
 * IntroActivity target (Behaviour.setActivity/getActivity), its Appearances, labels and icons and
 * its predefined Behaviours are left out: nothing in the tree uses them, and the tree holds no
 * IntroActivity (SkipIntroAction keeps its own activity).
 */
package com.matthewtamlin.sliding_intro_screen_library.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class IntroButton extends Button {

    private Behaviour behaviour;

    private OnClickListener externalOnClickListener;

    public IntroButton(Context context) {
        super(context);
        init();
    }

    public IntroButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntroButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The Behaviour runs first, then any listener registered through setOnClickListener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (behaviour != null) {
                    behaviour.run();
                }
                if (externalOnClickListener != null) {
                    externalOnClickListener.onClick(v);
                }
            }
        });
    }

    /** Sets the Behaviour run when this button is clicked. */
    public void setBehaviour(Behaviour behaviour) {
        if (behaviour == null) {
            throw new IllegalArgumentException("behaviour cannot be null");
        }
        this.behaviour = behaviour;
    }

    public Behaviour getBehaviour() {
        return behaviour;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        externalOnClickListener = l;
    }

    /** An action run when an IntroButton is clicked. */
    public interface Behaviour extends Runnable {
        @Override
        void run();
    }

    /** Base class for Behaviours: subclasses implement run(). */
    public abstract static class BehaviourAdapter implements Behaviour {
    }
}
