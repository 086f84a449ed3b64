/*
 * Shows a dialog that lists the folders and readable files of one directory, lets the user move up
 * and down the tree, and reports the file the user picks. The constructor wraps a ListView in an
 * AlertDialog and opens the start directory. Each navigateTo call lists a directory, filters its
 * files by extensionFilters and installs a new FileListAdapter. A click turns the row's name back
 * into a File through getFile, which resolves it against currentDirectory, so currentDirectory has
 * to match the listing on screen. Picking a file fires the listener and dismisses the dialog.
 */
package app.lansanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import app.drone.type.AppUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileBrowserDialog {

    /**
     * Optional; when it is null, picking a file only closes the dialog.
     */
    public OnFileSelectedListener fileSelectedListener;
    public Dialog dialog;
    public final Activity activity;
    public ListView listView;
    public FileListAdapter currentAdapter;
    /**
     * Changed only by navigateTo after a listing succeeds; getFile resolves every clicked name
     * against it.
     */
    public File currentDirectory;

    /**
     * Compared with FilenameUtils.getExtension output, which has no dot, using case-sensitive
     * List.contains: "jpg" matches "a.jpg" but not "a.JPG". An empty list lets every readable file
     * through. The list is read during navigateTo, so a change only shows after the next
     * navigation.
     */
    public List<String> extensionFilters = new ArrayList<>();

    /**
     * @param activity
     * @param title            to show at the top of the newly created dialog. Pass null for no title.
     * @param initialDirectory directory to show when opening the dialog
     */
    public FileBrowserDialog(Activity activity, String title, File initialDirectory) {
        this.activity = activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2131886306);

        if (title != null) {
            builder.setTitle(title);
        }

        listView = new ListView(activity);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are bare names or "..", so the row has to be turned back into a
                // File relative to the current directory.
                String fileName = (String) listView.getItemAtPosition(position);
                File selectedFile = getFile(fileName);
                // Directories, including the ".." entry, open in place and keep the dialog up; any
                // other entry is taken as the selection.
                if (selectedFile.isDirectory()) {
                    navigateTo(selectedFile);
                } else {
                    if (fileSelectedListener != null) {
                        fileSelectedListener.onFileSelected(selectedFile);
                    }
                    dialog.dismiss();
                }
            }
        });

        builder.setView(listView);

        dialog = builder.create();
        // Set after create(), so the dialog wraps its width and takes the full height.
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (currentAdapter != null) {
                    // The adapter tints the folder drawable with a color filter; clearing it on
                    // dismiss leaves the drawable untinted once the dialog is gone.
                    currentAdapter.folderIcon.clearColorFilter();
                }
            }
        });

        // just make sure we have a valid directory
        if (initialDirectory.length() == 0 || !initialDirectory.exists()) {
            // An empty or missing path falls back to the external storage root; initialDirectory
            // itself must not be null.
            initialDirectory = Environment.getExternalStorageDirectory();
        }
        navigateTo(initialDirectory);
    }

    /**
     * Navigates the dialog to a directory.
     *
     * @param directory to navigate to.
     */
    public final void navigateTo(File directory) {

        // A directory that no longer exists is ignored, and the previous listing and
        // currentDirectory stay as they were.
        if (directory.exists()) {
            File[] directories = directory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Unreadable folders are hidden, so navigation never enters a folder it cannot
                    // list.
                    return pathname.isDirectory() && pathname.canRead();
                }
            });

            File[] files = directory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory() || !pathname.canRead()) {
                        return false;
                    } else if (extensionFilters.isEmpty()) {
                        return true;
                    } else {
                        // A name with no extension yields "", so such files show only if "" is in
                        // the filter list.
                        String extension = org.apache.commons.io.FilenameUtils.getExtension(pathname.getName());
                        return extensionFilters.contains(extension);
                    }
                }
            });

            // listFiles gives null when the path cannot be listed; the error is shown and no state
            // changes.
            if (files == null) {
                AppUtils.showError(activity);
                return;
            }

            currentDirectory = directory;

            List<String> subFolders = new ArrayList<>();
            List<String> subFiles = new ArrayList<>();

            // File's natural order compares path strings, so entries sort alphabetically within
            // each group.
            Arrays.sort(directories);
            Arrays.sort(files);

            // ".." goes first unless the directory is a filesystem root, whose parent is null; for
            // /sdcard the list starts with "..", then the sorted subfolders.
            if (directory.getParentFile() != null) {
                subFolders.add("..");
            }

            for (File f : directories) {
                subFolders.add(f.getName());
            }

            for (File f : files) {
                subFiles.add(f.getName());
            }

            if (currentAdapter != null) {
                // The outgoing adapter's filter is cleared before the new adapter applies its own
                // tint.
                currentAdapter.folderIcon.clearColorFilter();
            }

            // Folders and files are passed separately so the adapter knows how many leading rows
            // get a folder icon; ".." counts as a folder.
            currentAdapter = new FileListAdapter(activity, subFolders, subFiles);

            listView.setAdapter(currentAdapter);
        }
    }

    /**
     * Convert a relative filename into an actual File object.
     */
    private File getFile(String fileName) {
        if (fileName.equals("..")) {
            // Cannot be null here, because ".." is only listed when the directory has a parent.
            return currentDirectory.getParentFile();
        } else {
            return new File(currentDirectory, fileName);
        }
    }

    /**
     * Implement this interface if you want to receive the selected file as a callback. Set it
     * through the {@code fileSelectedListener} field.
     */
    public interface OnFileSelectedListener {

        /**
         * Fired when the user selects a file.
         *
         * @param file
         *         The file the user selected.
         */
        void onFileSelected(File file);
    }
}
