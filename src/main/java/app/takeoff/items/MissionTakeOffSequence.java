/*
 * Request that rebuilds a take-off checklist and announces it. It resets the current steps, builds
 * a fresh list of steps, attaches each one to the sequence, sends every step's initial item in one
 * list message through the request's channel, and then calls stop on each step. The sequence must
 * also be a TakeOffItemsComponent, because most steps come from its getters.
 */
package app.takeoff.items;

import app.takeoff.TakeOffItemsComponent;
import app.drone.control.ResponseSink;
import app.drone.control.channel.Request2;

import com.synetec.datastructs.MissionMode;
import com.synetec.datastructs.takeoffItem.TakeOffItem;
import com.synetec.datastructs.takeoffItem.TakeOffItemList;
import com.synetec.libplugins.protocol.message.response.TakeoffItemListMessage;

import java.util.ArrayList;
import java.util.List;

public class MissionTakeOffSequence extends Request2 {
    
    public final TakeOffSequence sequence;
    public final MissionMode missionMode;

    public MissionTakeOffSequence(TakeOffSequence sequence, MissionMode missionMode) {
        this.sequence = sequence;
        this.missionMode = missionMode;
    }

    /**
     * Resetting first detaches the old steps, so any late reportItem from them sends nothing.
     */
    @Override
    public void execute2() {
        //Step1: Reset items
        TakeOffSequence.resetItems(sequence);

        //Step2: Initialize Items
        List<TakeOffItemStep> items = new ArrayList<>();
        items.add(new ConnectionTakeOffItem(sequence.connection));
        // The mission upload check is added only for WAYPOINT missions, so the list holds 13 steps
        // in that mode and 12 otherwise, with the connection step always first.
        if (missionMode == MissionMode.WAYPOINT) {
            items.add(((TakeOffItemsComponent) sequence).getMissionUploadTakeOffItem());
        }
        TakeOffItemsComponent component = (TakeOffItemsComponent) sequence;
        items.addAll(kotlin.collections.CollectionsKt.listOf(new TakeOffItemStep[]{
                component.getCameraTakeOffItem(),
                component.getSatellitesTakeOffItem(),
                component.getBatteryLevelTakeOffItem(),
                component.getHomePositionTakeOffItem(),
                component.getStorageTakeOffItem(),
                component.getDroneGridDistanceTakeOffItem(),
                component.getMagnetometerCalibrationTakeOffItem(),
                component.getMagnetometerAlarmTakeOffItem(),
                component.getDroneFirmwareTakeOffItem(),
                component.getControllerFirmwareTakeOffItem(),
                component.getDronePositionTakeOffItem()
        }));
        for (TakeOffItemStep item : items) {
            // Steps need this back-reference before reportItem can send anything; while it is
            // null, reportItem returns early.
            item.sequence = sequence;
        }
        sequence.items = items;

        //Step3: Send items
        ResponseSink channel = getChannel();
        List<TakeOffItem> itemsToSend = new ArrayList<>();

        for (TakeOffItemStep item : sequence.items) {
            itemsToSend.add(item.buildItem());
        }
        TakeOffItemList list = new TakeOffItemList(itemsToSend);
        // One list message carries every step's current item; later changes are sent one item at a
        // time by reportItem.
        channel.onResponseMessage(new TakeoffItemListMessage(list));

        // Each step's stop is called only after the list message is sent; for the connection step,
        // stop is where its dispatcher listener is added, so its state reports follow the list.
        for (TakeOffItemStep item : sequence.items) {
            item.stop();
        }
    }
}
