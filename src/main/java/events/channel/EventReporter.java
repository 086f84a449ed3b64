/*
 * Turns report calls into analytics events. Each method builds a JSON payload with the injected
 * EventJsonBuilder and passes it to the EventChannel with the label of the matching capture
 * section: UI, project, mission or synchronize. A JSONException thrown inside a method's try block
 * is logged and that event is dropped, while other exceptions reach the caller. The reporter holds
 * no state beyond its two collaborators.
 */
package events.channel;

import app.analytics.json.EventJsonBuilder;
import app.capture.data.mission.MissionSummary;
import app.capture.data.tag.CaptureSection;

import com.synetec.pix4dmapper.common.data.oldprojectdetails.ProjectDetails;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends UI, Project, Mission and Synchronize analytics events via an
 * {@link EventChannel}.
 */
public class EventReporter implements ReportListener {

    public static final Logger LOGGER = LoggerFactory.getLogger(EventReporter.class);

    public EventChannel eventSink;
    public EventJsonBuilder eventPayloads;

    @Inject
    public EventReporter(EventChannel eventSink, EventJsonBuilder eventPayloads) {
        this.eventSink = eventSink;
        this.eventPayloads = eventPayloads;
    }

    @Override
    public void reportUiEvent(UiEventType eventUiType) {
        try {
            // The UI payload is the builder's base event with only a type field added, holding the
            // enum constant.
            JSONObject eventPayload = eventPayloads.baseEventJson();
            eventPayload.put("type", eventUiType);
            eventSink.sendEvent(CaptureSection.UI.label, eventPayload);
        } catch (JSONException jsone) {
            LOGGER.error("Failed sending UI event", jsone);
        }
    }

    @Override
    public void reportProjectEvent(ProjectDetails project,
                                   ProjectAction projectAction,
                                   int multimediaItemsToDownload,
                                   int multimediaItemsToUpload) {
        try {
            // The download and upload counts are passed unchanged to the payload builder.
            JSONObject eventPayload = eventPayloads.projectEventJson(project, projectAction, multimediaItemsToDownload, multimediaItemsToUpload);
            eventSink.sendEvent(CaptureSection.PROJECT.label, eventPayload);
        } catch (JSONException jsone) {
            LOGGER.error("Failed sending Project event", jsone);
        }
    }

    @Override
    public void reportMissionEvent(ProjectDetails project,
                                   MissionSummary missionSummary,
                                   String missionType,
                                   Boolean landedManually,
                                   int multimediaItemsToDownload,
                                   int multimediaItemsToUpload,
                                   MissionResult missionResult) {

        try {
            // The zero-image check only logs, and the mission event is still sent. missionSummary
            // is read here only for a SUCCESS result, but it is always passed to missionEventJson.
            if (MissionResult.SUCCESS == missionResult && missionSummary.countImagesTaken == 0) {
                LOGGER.error("Unexpected successful mission with 0 images.");
            }

            JSONObject eventPayload = eventPayloads.missionEventJson(project, missionSummary, missionType, landedManually, multimediaItemsToDownload, multimediaItemsToUpload, missionResult);
            eventSink.sendEvent(CaptureSection.MISSION.label, eventPayload);
        } catch (JSONException jsone) {
            LOGGER.error("Failed sending Mission event", jsone);
        }
    }

    @Override
    public void reportSynchronizeEvent(ProjectDetails project,
                                       TransferDirection transferDirection,
                                       SyncResult syncResult,
                                       int multimediaItemsTransferred) {

        try {
            // The synchronize payload carries the transfer direction, the result and a single
            // count of items moved.
            JSONObject eventPayload = eventPayloads.synchronizeEventJson(project, transferDirection, syncResult, multimediaItemsTransferred);
            eventSink.sendEvent(CaptureSection.SYNCHRONIZE.label, eventPayload);
        } catch (JSONException jsone) {
            LOGGER.error("Failed sending Synchronize event", jsone);
        }
    }

}
