/*
 * A full-screen pager that shows the images of one mission folder. The intent carries the folder
 * path and the index to open first. Page changes record the selected picture index in the loaded
 * mission files, and onPause writes those files back as JSON so the selection is saved.
 */
package com.synetec.pix4dmapper.frontend.projectmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.cloud.session.CloudActivity;
import app.ui.EdgeToEdge;
import app.projectmanager.missions.PictureViewerPagerAdapter;

import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;

import java.io.File;

import javax.inject.Inject;

public class PictureViewerActivity extends CloudActivity {

    @Inject public MissionFilesManager missionFilesManager;
    public MissionFilesAdapter missionFiles;

    /**
     * imageList is a directory path that is later passed to loadFromDir, and imageToPreview is the
     * index of the first page shown.
     */
    public static Intent createIntent(Context context, String imageList, int imageToPreview) {
        Intent intent = new Intent(context, PictureViewerActivity.class);
        intent.putExtra("imageList", imageList);
        intent.putExtra("currentSelection", imageToPreview);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first so that missionFilesManager is set before it is used below.
        getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        String imageList = getIntent().getStringExtra("imageList");
        // Without the imageList extra, getStringExtra returns null and new File throws, so this
        // activity must be started with an intent built like createIntent's.
        missionFiles = missionFilesManager.loadFromDir(new File(imageList));
        // Defaults to the first image when the extra is missing.
        int indexToPreview = getIntent().getIntExtra("currentSelection", 0);
        setContentView(R.layout.activity_picture_viewer);
        EdgeToEdge.applyEdgeToEdge(this, this.findViewById(android.R.id.content), true);
        ViewPager viewPager = findViewById(R.id.picture_viewer);
        viewPager.setAdapter(new PictureViewerPagerAdapter(this, viewPager, missionFiles.getImageFiles(), indexToPreview));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Not useful.
            }

            @Override
            public void onPageSelected(int position) {
                missionFiles.setSelectedPictureIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // Not useful.
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        missionFiles.writeJsonFiles();
    }
}
