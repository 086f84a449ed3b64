package com.synetec.pix4dmapper.frontend.startmission;

import android.content.Context;
import android.util.AttributeSet;

import app.mapper.capture.ui.popup.BasePopup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UI popup for warning when starting a Yuneec mission.
 */
public class StartMissionPopupYuneecWarning extends BasePopup {

    /**
     * This logger is declared but not used by the code shown here.
     */
    private static final Logger LOG = LoggerFactory.getLogger(StartMissionPopupYuneecWarning.class);

    /**
     * Constructor - call the BasePopup constructor.
     * @param context - the context.
     * @param attrs - the attributes if it is used like an inflatable XML component.
     */
    public StartMissionPopupYuneecWarning(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
