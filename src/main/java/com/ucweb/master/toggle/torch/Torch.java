/*
 * Turns a flashlight on and off using the camera's torch flash mode. When the camera cannot be
 * opened or offers no torch mode, it falls back to a full-screen white window at maximum
 * brightness. All state is static: camera and cameraParams hold the open camera, torchOn tells
 * whether light is shown, and torchReady is false while the overlay is the light source. A wake
 * lock is acquired whenever light is turned on. Dismissals started from the overlay itself are
 * broadcast through stateCallback to listeners such as ToggleService's notification.
 */
package com.ucweb.master.toggle.torch;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.PowerManager;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.ucweb.base.AppContext;
import com.ucweb.base.event.core.EventDispatcher;

import java.io.IOException;
import java.util.List;

public final class Torch {
    /**
     * Package-visible so SurfaceCallback can attach the preview. It is null whenever no camera is
     * held.
     */
    static Camera camera;
    private static Camera.Parameters cameraParams;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams overlayParams;
    private static TorchOverlay overlayView;
    private static PowerManager.WakeLock wakeLock;
    /**
     * True while light is shown, either by torch mode or by the overlay.
     */
    static boolean torchOn = false;
    /**
     * Starts true and is set true only when torch mode is applied. It is set false by showOverlay
     * and by dismissOverlay.
     */
    static boolean torchReady = true;
    /**
     * Created lazily by getStateCallback. The overlay's dispatches read this field directly.
     */
    static EventDispatcher<Void, Boolean> stateCallback;

    public static boolean isTorchOn() {
        return torchOn;
    }

    public static void turnOn() {
        // Repeated calls while lit do nothing.
        if (!torchOn) {
            // The overlay and its window parameters are created once and reused on later turnOn
            // calls.
            if (overlayView == null) {
                overlayView = new TorchOverlay(AppContext.getAppContext());
                overlayView.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View v) {
                        // The icon acts only in overlay mode: it removes the overlay and tells
                        // listeners that the light is off, with event -1.
                        if (!Torch.torchReady) {
                            dismissOverlay();
                            EventDispatcher.dispatch(stateCallback, null, -1, Boolean.valueOf(false));
                        }
                    }
                });
                // Push-buffer surface for the 1x1 preview. SurfaceCallback attaches it to the
                // camera once the surface exists.
                SurfaceHolder holder = overlayView.preview.getHolder();
                holder.addCallback(new SurfaceCallback());
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                overlayParams = new WindowManager.LayoutParams();
                overlayParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                overlayParams.format = PixelFormat.RGBA_8888;
                // Initial parameters are zero-sized and neither focusable nor touchable.
                // showOverlay adds the window with these, then enlarges it and replaces the flags.
                overlayParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                overlayParams.width = 0;
                overlayParams.height = 0;
                overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            if (camera == null) {
                try {
                    // Camera.open throws RuntimeException when the camera is unavailable. In that
                    // case camera stays null and the overlay is used.
                    camera = Camera.open();
                } catch (final RuntimeException ignored) {
                }
            }

            windowManager = AppContext.getWindowManager();
            if (camera == null) {
                showOverlay();
            } else {
                // A null parameter set or a missing torch flash mode releases the camera and falls
                // back to the overlay.
                camera.startPreview();
                cameraParams = camera.getParameters();

                if (cameraParams == null) {
                    releaseCamera();
                    showOverlay();
                } else {
                    List<String> params = cameraParams.getSupportedFlashModes();
                    if (params == null) {
                        releaseCamera();
                        showOverlay();
                    } else {
                        String flashMode = cameraParams.getFlashMode();

                        // If the camera already reports torch mode, nothing is set in this block
                        // and torchOn keeps its value.
                        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                            if (params.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                                torchReady = true;
                                torchOn = true;
                                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(cameraParams);
                                acquireWakeLock();
                            } else {
                                releaseCamera();
                                showOverlay();
                            }
                        }
                    }
                }
            }
        }
    }

    public static void turnOff() {
        // In overlay mode the overlay is removed here. Every overlay path in turnOn leaves camera
        // null, so the block below is skipped.
        if (!torchReady) {
            dismissOverlay();
        }

        if (camera != null && cameraParams != null) {
            List<String> params = cameraParams.getSupportedFlashModes();
            String flashMode = cameraParams.getFlashMode();

            if (params != null) {
                // The camera is released and torchOn cleared only when the flash is not already
                // off and OFF is supported. Otherwise the camera stays held.
                if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                    if (params.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(cameraParams);
                        camera.stopPreview();
                        camera.release();
                        releaseWakeLock();

                        camera = null;
                        cameraParams = null;
                        torchOn = false;
                    }
                }
            }
        }
    }

    // Without a usable flash, light up a full-screen white overlay at maximum brightness instead.
    private static void showOverlay() {
        // The view is added with the zero-size params first. It is then resized to the display and
        // relaid out with only FLAG_KEEP_SCREEN_ON, which makes it touchable and focusable for the
        // icon and the back key.
        windowManager.addView(overlayView, overlayParams);
        torchOn = true;
        torchReady = false;
        overlayParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        Display display = AppContext.getWindowManager().getDefaultDisplay();
        overlayParams.width = display.getWidth();
        overlayParams.height = display.getHeight();
        // 1.f is the maximum window brightness override.
        overlayParams.screenBrightness = 1.f;
        overlayView.setBackgroundColor(Color.WHITE);
        acquireWakeLock();
        AppContext.getWindowManager().updateViewLayout(overlayView, overlayParams);
    }

    /**
     * Partial wake lock, created once and acquired on each successful turnOn. releaseWakeLock
     * releases it and nulls the field.
     */
    private static void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager)AppContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TORCH_WAKE_LOCK");
        }
        wakeLock.acquire();
    }

    /**
     * Requires a non-null camera. It clears both camera fields so a later turnOn reopens the
     * camera.
     */
    private static void releaseCamera() {
        camera.stopPreview();
        camera.release();
        camera = null;
        cameraParams = null;
    }

    private static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Package-visible for TorchOverlay's back-key handling. It leaves torchReady false and does
     * not touch the camera.
     */
    static void dismissOverlay() {
        torchOn = false;
        torchReady = false;
        releaseWakeLock();
        AppContext.getWindowManager().removeView(overlayView);
    }

    /**
     * Hands the overlay's 1x1 preview surface to the camera once it exists.
     */
    private static final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public final void surfaceCreated(final SurfaceHolder holder) {
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(holder);
                } catch (final IOException ignored) {
                }
            }
        }

        @Override
        public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        }

        @Override
        public final void surfaceDestroyed(final SurfaceHolder holder) {
        }
    }

    /**
     * Lazily creates the shared dispatcher. ToggleService clears it and registers its listener in
     * buildNotification.
     */
    public static EventDispatcher<Void, Boolean> getStateCallback() {
        if (stateCallback == null) {
            stateCallback = new EventDispatcher<Void, Boolean>();
        }
        return stateCallback;
    }
}
