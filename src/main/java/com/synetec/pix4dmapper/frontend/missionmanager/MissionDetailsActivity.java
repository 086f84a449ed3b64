package com.synetec.pix4dmapper.frontend.missionmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.cloud.session.CloudActivity;

import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;

/**
 * The mission screen: plans and flies one mission of the type it is opened with
 * ("STATE_MISSION_MODE", the mission type's ordinal), in the project folder it is given
 * ("ROOT_DIRECTORY_PATH"), or in a new project when it is given none.
 */
public class MissionDetailsActivity extends CloudActivity {

    public static final String STATE_MISSION_MODE = "STATE_MISSION_MODE";
    public static final String ROOT_DIRECTORY_PATH = "ROOT_DIRECTORY_PATH";

    public MissionType missionType;
    public String projectDirPath;
    public boolean isExistingProject;

    public static Intent createIntent(Context context, MissionType missionType) {
        Intent intent = new Intent(context, MissionDetailsActivity.class);
        intent.putExtra(STATE_MISSION_MODE, missionType.ordinal());
        return intent;
    }

    public static Intent createIntentWithRoot(Context context, MissionType missionType, String rootDirectoryPath) {
        return createIntent(context, missionType).putExtra(ROOT_DIRECTORY_PATH, rootDirectoryPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        missionType = MissionType.values()[getIntent().getIntExtra(STATE_MISSION_MODE, MissionType.GRID.ordinal())];
        projectDirPath = getIntent().getStringExtra(ROOT_DIRECTORY_PATH);
        isExistingProject = projectDirPath != null;
    }
}
