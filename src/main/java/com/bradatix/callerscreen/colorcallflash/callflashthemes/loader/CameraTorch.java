/*
 * Blinks the camera flash on a background thread while a SurfaceView supplies the preview surface.
 * getInstance creates the single shared instance, and the constructor tries to open the camera at
 * once. startFlashing sets running and starts a loop that calls enableTorch, waits 300 ms, calls
 * disableTorch and waits 300 ms, until running is cleared. releaseInstance clears running, frees
 * the camera and drops the instance, so the next getInstance opens the camera again. enableTorch
 * and releaseCamera lock on the instance, and disableTorch does not.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.Logger;

public class CameraTorch {
    private static CameraTorch instance;
    private Camera camera;
    private Runnable flasher;
    /**
     * Volatile so the blink thread sees the change. It is cleared by releaseCamera or by any
     * failure in enableTorch.
     */
    private volatile boolean running = false;
    /**
     * Keeps enableTorch, which runs every 600 ms, from stacking a new holder callback on each
     * blink.
     */
    private boolean callbackAdded;

    private CameraTorch() {
        try {
            // If opening fails, camera stays null and enableTorch tries to open it again on its
            // first blink.
            this.camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CameraTorch getInstance() {
        if (instance == null) {
            instance = new CameraTorch();
        }
        return instance;
    }

    public static void releaseInstance() {
        if (instance != null) {
            instance.releaseCamera();
            instance = null;
        }
    }

    /**
     * The SurfaceHolder callback is added once for each surface. Once releaseCamera has cleared
     * running, the camera is not opened again.
     */
    private synchronized void enableTorch(final SurfaceView view) {
        if (!this.running) {
            return;
        }
        try {
            // Also covers a camera that surfaceCreated released and nulled after setPreviewDisplay
            // failed.
            if (this.camera == null) {
                this.camera = Camera.open();
            }
            this.camera.startPreview();
            Camera.Parameters p = this.camera.getParameters();
            final SurfaceHolder holder = view.getHolder();
            // Older camera previews require the push-buffers surface type.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            if (!this.callbackAdded) {
                this.callbackAdded = true;
                // Attaching the preview display only when the surface exists lets startPreview
                // work again on the new surface.
                holder.addCallback(new SurfaceHolder.Callback() {
                    public void surfaceCreated(SurfaceHolder surfaceHolder) {
                        try {
                            CameraTorch.this.camera.setPreviewDisplay(holder);
                        } catch (Exception e) {
                            CameraTorch.this.camera.release();
                            CameraTorch.this.camera = null;
                        }
                        try {
                            CameraTorch.this.camera.startPreview();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                    }

                    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                        // The next blink adds it again for a new surface.
                        CameraTorch.this.callbackAdded = false;
                        try {
                            surfaceHolder.removeCallback(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // The torch mode is set after startPreview has been called on every pass, so a
            // reopened camera also lights.
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            this.camera.setParameters(p);
        } catch (Exception e2) {
            e2.printStackTrace();
            if (Logger.debugEnabled) {
                Logger.logError("wbb", "Exception: " + e2.getMessage());
            }
            // Ends the blink loop after its current on/off cycle. Only a new startFlashing call
            // restarts it.
            this.running = false;
        }
    }

    /**
     * Any exception, including a null camera after release, is caught and printed, so the loop
     * keeps going until running is false.
     */
    private void disableTorch() {
        try {
            Camera.Parameters p = this.camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            this.camera.setParameters(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing running first lets the blink loop end once it next checks; enableTorch shares this
     * lock, so it does not reopen the camera afterwards.
     */
    private synchronized void releaseCamera() {
        this.running = false;
        this.flasher = null;
        try {
            if (this.camera != null) {
                this.camera.stopPreview();
                if (this.camera != null) {
                    this.camera.release();
                }
                this.camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts another thread. One cycle takes about 600 ms: 300 ms on and 300 ms off.
     */
    public void startFlashing(final SurfaceView view) {
        this.running = true;
        this.flasher = new Runnable() {
            public void run() {
                while (CameraTorch.this.running) {
                    CameraTorch.this.enableTorch(view);
                    try {
                        // An interrupt is only printed. The loop stops only when running becomes
                        // false.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    CameraTorch.this.disableTorch();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
        new Thread(this.flasher).start();
    }
}
