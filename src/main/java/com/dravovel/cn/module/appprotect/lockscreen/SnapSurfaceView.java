/*
 * Takes one front-camera photo when the view is made visible with a package name set, writes the
 * JPEG into the app's files/intruder directory and reports the path or the failure to the
 * listener. setVisibility arms a capture, surfaceChanged fires it once, takePhoto opens the camera
 * and previews into this view's holder, and the picture callback saves the bytes and calls
 * notifyResult. takePhoto and release share the camera field; release runs when the surface is
 * destroyed, on any failure and as soon as the picture arrives. setIntrudePackageName must be
 * called before setVisibility(VISIBLE), or no capture is armed.
 */
package com.dravovel.cn.module.appprotect.lockscreen;

import android.content.Context;
import android.hardware.Camera;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lannotix.ads.AppLogger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The intruder camera. Made visible with a package set, it takes one photo with the front camera
 * as soon as its surface is ready, saves it under files/intruder/ and reports the path, or reports
 * the failure.
 */
public class SnapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "LockLog.SnapSurfaceView";

    public interface OnPhotoTakenListener {
        void onPhotoTaken(String mediaPath);

        void onPhotoFailed();
    }

    private OnPhotoTakenListener listener;
    private String intrudePackageName;
    /**
     * Set only in setVisibility and cleared before takePhoto, so a later surfaceChanged, such as a
     * resize, does not take a second photo.
     */
    private boolean capturePending;
    private Camera camera;

    public SnapSurfaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPhotoTakenListener(OnPhotoTakenListener listener) {
        this.listener = listener;
    }

    public void setIntrudePackageName(String packageName) {
        intrudePackageName = packageName;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Re-evaluated on every visibility change, so hiding the view before the surface is ready
        // disarms the capture; a null or empty package name never arms it.
        capturePending = visibility == VISIBLE && !TextUtils.isEmpty(intrudePackageName);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged is always called at least once after surfaceCreated, so the holder has a
        // real surface by the time setPreviewDisplay runs.
        if (capturePending) {
            capturePending = false;
            takePhoto();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private void takePhoto() {
        // The name is copied for the callback and then cleared, so showing the view again takes no
        // photo until a new package name is set.
        final String packageName = intrudePackageName;
        intrudePackageName = null;
        try {
            int cameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Stops at the first front-facing camera; on a device with only back cameras cameraId
            // stays -1 and the catch below reports the failure.
            for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                }
            }
            if (cameraId < 0) {
                throw new IllegalStateException("no front camera");
            }
            camera = Camera.open(cameraId);
            // The preview must be running in this view's holder before takePicture is called,
            // which is why these three steps keep this order.
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    // The camera is freed before the file is written, so it is released whether or
                    // not the save works; release nulls the field, so a later surfaceDestroyed
                    // does nothing.
                    release();
                    File dir = new File(getContext().getFilesDir(), "intruder");
                    // For package "p" the file is named "p_" plus the current time in milliseconds
                    // plus ".jpg", so repeated captures for one package do not overwrite each
                    // other.
                    File photo = new File(dir, packageName + "_" + System.currentTimeMillis() + ".jpg");
                    try {
                        // The result of mkdirs is not checked; if the directory is missing, the
                        // FileOutputStream throws and the catch reports a failure.
                        dir.mkdirs();
                        try (FileOutputStream out = new FileOutputStream(photo)) {
                            out.write(data);
                        }
                    } catch (Exception e) {
                        AppLogger.d(TAG, "photo not saved: " + e);
                        notifyResult(null);
                        return;
                    }
                    notifyResult(photo.getAbsolutePath());
                }
            });
        } catch (Exception e) {
            // Any failure while finding, opening, previewing or triggering the camera frees
            // whatever was opened and reports the failure through notifyResult(null).
            AppLogger.d(TAG, "takePhoto() failed: " + e);
            release();
            notifyResult(null);
        }
    }

    /**
     * A null path means failure; with no listener set, the result is dropped.
     */
    private void notifyResult(String path) {
        if (listener != null) {
            if (path != null) {
                listener.onPhotoTaken(path);
            } else {
                listener.onPhotoFailed();
            }
        }
    }

    /**
     * Public so the owner can free the camera early; when no camera is held it does nothing.
     */
    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
