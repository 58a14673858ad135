/*
 * Deletes one image chosen in GridActivity when the dialog button is pressed, then updates the
 * grid and asks the system media scanner to recheck the path. The path is read from
 * gridActivity.adHelper.pathList at an index fixed at construction, and the recycler view or the
 * empty-state text is shown depending on what is left.
 */
package com.image.object.remover;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import app.gallery.DeletablePhotoAdapter;

import java.io.File;

class GridDeleteListener implements DialogInterface.OnClickListener {
    final GridActivity gridActivity;
    /**
     * Index into adHelper.pathList, captured when the dialog is built. The list must not shift
     * before the click, or a different path is deleted.
     */
    final int position;
    GridDeleteListener(GridActivity gridActivity, int position) {
        this.gridActivity = gridActivity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            File file = new File(gridActivity.adHelper.pathList.get(position));
            if (file.exists()) {
                // The entry is removed only after a successful delete, which keeps the list in
                // step with the files on disk.
                if (file.delete()) {
                    gridActivity.adHelper.pathList.remove(position);
                    // Example: with three paths, deleting position 1 leaves two and the grid is
                    // refreshed. Deleting the last path leaves zero and switches to the empty
                    // text.
                    if (gridActivity.adHelper.pathList.size() > 0) {
                        if (gridActivity.imageAdapter == null) {
                            gridActivity.imageAdapter = new DeletablePhotoAdapter(gridActivity, gridActivity.adHelper.pathList, gridActivity);
                            gridActivity.recyclerView.setAdapter(gridActivity.imageAdapter);
                        } else {
                            gridActivity.imageAdapter.refresh();
                        }

                        gridActivity.recyclerView.setVisibility(View.VISIBLE);
                        gridActivity.emptyText.setVisibility(View.GONE);
                    } else {
                        gridActivity.recyclerView.setVisibility(View.GONE);
                        gridActivity.emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Reached even when the file was missing or not deleted. Newer releases get a scan
            // request for this one file; older ones get a media-mounted broadcast for the public
            // Pictures directory.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent =  new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(file));
                    gridActivity.sendBroadcast(intent);
                } else {
                    gridActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // An out-of-range position makes pathList.get throw before anything changes, and the
            // trace is only printed.
            e.printStackTrace();
        }
    }
}
