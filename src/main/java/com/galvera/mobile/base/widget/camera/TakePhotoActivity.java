/*
 * Starts the camera straight from onCreate, writing into a new file in the app's external cache,
 * and finishes with the outcome as soon as the camera returns.
 */
package com.galvera.mobile.base.widget.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a photo (mediaType 257) or a video (258; 259 offers the photo) through the system camera,
 * and returns its path in "path", with "take_photo" telling whether it is a photo. quality is the
 * video's size limit in bytes.
 */
public class TakePhotoActivity extends AppCompatActivity {
    public static final String AUTHORITY = "com.galvera.android.component.app.provider";
    private static final int REQUEST_CAMERA = 1;
    private File output;
    private boolean photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value but 258 means a photo, and so does a missing extra.
        photo = getIntent().getIntExtra("mediaType", 257) != 258;
        File dir = new File(getExternalCacheDir(), "camera");
        dir.mkdirs();
        output = new File(dir, System.currentTimeMillis() + (photo ? ".jpg" : ".mp4"));
        // AUTHORITY must match a FileProvider declared for the app with a path that covers the
        // camera folder, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, output);
        Intent intent = new Intent(photo ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (!photo) {
            // EXTRA_SIZE_LIMIT is read as a long, hence the cast; without a quality extra the
            // limit is 1,600,000 bytes.
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) getIntent().getIntExtra("quality", 1600 * 1000));
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera can report success without writing anything, and a missing or empty file has
        // length 0, so that case also counts as cancelled.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && output.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("path", output.getAbsolutePath()).putExtra("take_photo", photo));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
