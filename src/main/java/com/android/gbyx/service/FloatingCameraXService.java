/*
 * Adds a small square TextureView in an overlay window when the service is created, opens the
 * camera once that view's surface exists and draws the preview into it. The camera is released
 * when the surface goes away or the service is destroyed, whichever comes first; stopPreview()
 * nulls the field, so a second release does nothing.
 */
package com.android.gbyx.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.TextureView;
import android.view.WindowManager;

/**
 * Shows the front camera's preview in a small floating window above other apps, while the screen
 * itself is being pushed.
 */
public class FloatingCameraXService extends Service {
    private WindowManager windowManager;
    private TextureView previewView;
    private Camera camera;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        previewView = new TextureView(this);
        previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPreview(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                stopPreview();
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // camera has stopped using it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // 120 density-independent pixels in pixels, e.g. 360 px at density 3.0.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        // Overlay window type on Android 8.0 and later, the phone type before; not focusable, so
        // key input stays with the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(previewView, params);
    }

    private void startPreview(SurfaceTexture surface) {
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (Exception e) {
            // If the preview setup fails after the camera opened, the camera is released here
            // instead of staying held.
            stopPreview();
        }
    }

    private void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        stopPreview();
        if (previewView != null) {
            // Removing the view can destroy its surface and call stopPreview again; the camera is
            // already null by then, so that call does nothing.
            windowManager.removeView(previewView);
            previewView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }
}
