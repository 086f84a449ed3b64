package com.synetec.pix4dmapper.frontend.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import app.common.log.AppPreferences;

import c0.a.a.a.a;
import c0.a.a.a.e;

import com.synetec.pix4dmapper.R;

import java.io.File;
import java.util.BitSet;

/**
 * Preference that picks or creates a directory through a chooser dialog and stores the path as its
 * text.
 */
public class DirectoryPreference extends EditTextPreference implements e.i {
    public String selectedDirectory;
    public e folderDialog;

    public DirectoryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectoryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void a() {
        folderDialog.dismiss();
    }

    @Override
    public void b(String path) {
        // The root path is refused, as is any path ensureDirectory cannot provide; the chooser
        // stays open and an error dialog is shown.
        if (path.equals("/") || !AppPreferences.ensureDirectory(new File(path), false)) {
            new AlertDialog.Builder(getContext(), R.style.AppTheme_DialogButtons)
                    .setTitle(R.string.error)
                    .setMessage(String.format(getContext().getString(R.string.folder_create_error), path))
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        // Dismissing the error only closes it; the user can choose again.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        } else {
            selectedDirectory = path;

            folderDialog.dismiss();
            // The chooser completes without the base dialog, so the close handling is invoked here
            // to persist the path.
            onDialogClosed(true);
        }
    }

    @Override
    public void showDialog(Bundle state) {
        // Required-property check of the chooser configuration
        BitSet setProperties = new BitSet();
        setProperties.set(1);
        setProperties.set(3);
        setProperties.set(2);
        // All four bits are always set, so the cardinality check below never throws.
        setProperties.set(0);
        setProperties.set(3);
        setProperties.set(2);
        setProperties.set(1);
        if (setProperties.cardinality() < 4) {
            String[] propertyNames = {"newDirectoryName", "initialDirectory", "allowReadOnlyDirectory",
                    "allowNewDirectoryNameModification"};
            StringBuilder missing = new StringBuilder();
            for (int index = 0; index < 4; index++) {
                if (!setProperties.get(index)) {
                    missing.append(' ');
                    missing.append(propertyNames[index]);
                }
            }
            throw new IllegalStateException("Missing required properties:" + missing);
        }

        // Chooser starts at "/" with "sampleDir" as the proposed new folder name.
        a config = new a("sampleDir", "/", false, true);
        e dialog = new e();
        Bundle arguments = new Bundle();
        arguments.putParcelable("CONFIG", config);
        dialog.setArguments(arguments);

        folderDialog = dialog;
        // Registers this preference to receive the chooser callbacks a() and b().
        dialog.d = new b.l.a.a.b_2<>(this);
        folderDialog.show(((Activity) getContext()).getFragmentManager(), null);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Nothing is saved until a path has been accepted, or when a change listener vetoes it.
        if (selectedDirectory != null && callChangeListener(selectedDirectory)) {
            setText(selectedDirectory);
        }
    }
}
