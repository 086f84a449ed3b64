package app.mission.presenter;

import com.synetec.pix4dmapper.common.data.missiondetails.dto.AbstractLansaNix;

/**
 * Event for a changed mission plan.
 */
public class PlanChangedEvent implements SessionEvent {
    /**
     * The plan argument is not kept.
     */
    public PlanChangedEvent(AbstractLansaNix plan) { }
}
