/*
 * Text preference whose dialog is a directory chooser instead of a text field. showDialog opens
 * the chooser at "/" and registers this object for its callbacks. A chosen path is kept only when
 * it is not the root and passes AppPreferences.ensureDirectory. It is then stored in
 * selectedDirectory and passed on through onDialogClosed, which saves it as the preference text if
 * the change listener agrees. A rejected path shows an error dialog and leaves the chooser open.
 */
package com.synetec.pix4dmapper.frontend.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import app.common.log.AppPreferences;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

import com.synetec.pix4dmapper.R;

import java.io.File;

public class DirectoryPreference extends EditTextPreference implements DirectoryChooserFragment.OnFragmentInteractionListener {
    public String selectedDirectory;
    public DirectoryChooserFragment folderDialog;

    public DirectoryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectoryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCancelChooser() {
        folderDialog.dismiss();
    }

    @Override
    public void onSelectDirectory(String path) {
        // The filesystem root is rejected outright; any other path is accepted or refused by the
        // result of ensureDirectory(file, false).
        if (path.equals("/") || !AppPreferences.ensureDirectory(new File(path), false)) {
            new AlertDialog.Builder(getContext(), R.style.AppTheme_DialogButtons)
                    .setTitle(R.string.error)
                    .setMessage(String.format(getContext().getString(R.string.folder_create_error), path))
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        // OK only closes the error dialog; folderDialog is not dismissed in this
                        // branch, so another folder can be picked.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        } else {
            selectedDirectory = path;

            folderDialog.dismiss();
            onDialogClosed(true);
        }
    }

    @Override
    public void showDialog(Bundle state) {
        DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName("sampleDir")
                .initialDirectory("/")
                .allowReadOnlyDirectory(false)
                .allowNewDirectoryNameModification(true)
                .build();
        DirectoryChooserFragment dialog = DirectoryChooserFragment.newInstance(config);

        folderDialog = dialog;
        // Registers this preference to receive the chooser callbacks onCancelChooser() and onSelectDirectory().
        dialog.setDirectoryChooserListener(this);
        folderDialog.show(((Activity) getContext()).getFragmentManager(), null);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Before any selection selectedDirectory is null and nothing is saved; a false from
        // callChangeListener keeps the old text.
        if (selectedDirectory != null && callChangeListener(selectedDirectory)) {
            setText(selectedDirectory);
        }
    }
}
