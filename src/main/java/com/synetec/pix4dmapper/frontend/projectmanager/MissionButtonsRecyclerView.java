/*
 * A horizontal RecyclerView that builds its own MissionSelectorAdapter at construction. Callers
 * use it to set the mission list and to register index-change listeners, which are added straight
 * to the adapter's listener list.
 */
package com.synetec.pix4dmapper.frontend.projectmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.projectmanager.missions.IndexChangeListener;
import app.projectmanager.missions.MissionSelectorAdapter;

import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;

import java.util.List;

public class MissionButtonsRecyclerView extends RecyclerView {

    public OnLayoutChangeListener layoutChangeListener;
    public MissionSelectorAdapter adapter;

    public MissionButtonsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter receives this view as well as the context.
        adapter = new MissionSelectorAdapter(getContext(), this);
        setAdapter(adapter);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    @Override
    public void removeAllViews() {
        // Unregisters the stored layout listener before clearing the children, then drops the
        // reference.
        removeOnLayoutChangeListener(layoutChangeListener);
        super.removeAllViews();
        layoutChangeListener = null;
    }

    public void addIndexChangedListener(IndexChangeListener listener) {
        // Listeners are held by the adapter and stay registered until removed through
        // removeIndexChangedListener.
        adapter.listeners.add(listener);
    }

    public void removeIndexChangedListener(IndexChangeListener listener) {
        adapter.listeners.remove(listener);
    }

    public void setMissionDetailsList(List<MissionFilesAdapter> missions) {
        adapter.setMissionDetailsList(missions);
    }

}
