/*
 * Shows a full-screen camera preview with an AR overlay view stacked on top, and keeps the screen
 * bright while the activity is in the foreground. onCreate adds the CameraSurface first. Then,
 * only if mobile data or wifi is up or connecting, it adds an ArLayerView whose exit gesture asks
 * for confirmation before finishing. Pause, resume, destroy, state saving and key presses are
 * passed to that view when it exists. The nested surface callbacks open, preview and release the
 * device camera as the surface comes and goes.
 */
package com.dalrira.ar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.android.ar.followme.R;
import com.dalrira.ar.lib.ArLayerView;
import com.dalrira.ar.lib.SimpleArViewEventListener;

public class MainActivity extends Activity implements View.OnTouchListener {

    public final static String PREFS_NAME = "MyPrefsFileForMenuItems";
    public static final String TAG = "MainActivity";
    private ArLayerView mArView;
    /**
     * Time of the last back press that showed the quit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long mLastBackClickTime;
    private Context mContext;
    /**
     * Acquired in onResume and released in onPause, so the bright-screen lock is held only between
     * those two calls.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (camScreen == null) {
            camScreen = new CameraSurface(this);
        }
        // Added before the AR view, so the AR layer is stacked above the camera preview.
        addContentView(camScreen, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Without a network the AR view is never created, so mArView stays null and every later
        // lifecycle and key handler skips it.
        if (checkNetworkInfo()) {
            if (mArView == null) {
                mArView = new ArLayerView(this);
            }
            if (mArView != null) {
                mArView.setArViewGestureListener(new SimpleArViewEventListener() {
                    @Override
                    public void onArExit() {
                        // Only the positive button finishes the activity; the negative button has
                        // no listener and just dismisses the dialog.
                        new AlertDialog.Builder(MainActivity.this).setTitle("提示")
                                .setMessage("确定退出实景导航吗？").setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create().show();
                    }
                });
                addContentView(mArView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
        } else {
            Toast.makeText(mContext, "请检查是否已开启网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mArView != null) {
            mArView.onPause();
        }
        mWakeLock.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mArView != null) {
            Log.v("LHJ", "onDestroy");
            mArView.onDestroy();
            mArView = null;
        }
        System.gc();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mArView != null) {
            mArView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWakeLock.acquire();
        if (mArView != null) {
            mArView.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The AR view gets the back key first; if it consumes it, nothing else happens and
            // true is returned. Otherwise two presses within 2000 ms are needed. A press at
            // t=10000 after one at t=9000 finishes the activity. A press at t=12500 after one at
            // t=10000 only stores 12500, shows the quit hint and returns false.
            if (mArView == null || (mArView != null && !mArView.onKeyDown(keyCode, event))) {
                long currTime = System.currentTimeMillis();
                if (currTime - mLastBackClickTime > 2000) {
                    mLastBackClickTime = currTime;
                    Toast.makeText(this, getString(R.string.ar_tips_quit), Toast.LENGTH_SHORT).show();
                    return result;
                } else {
                    finish();
                }
            }
            result = true;
        } else if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mArView != null) {
                mArView.onKeyDown(keyCode, event);
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The single camera handle shared by the surface callbacks; it is null when closed or when
     * opening failed.
     */
    private Camera camera;
    private CameraSurface camScreen;

    /**
     * The surface callbacks own the camera: surfaceCreated opens it and binds the preview display,
     * surfaceChanged starts the preview, and surfaceDestroyed stops and releases it.
     */
    class CameraSurface extends SurfaceView implements SurfaceHolder.Callback {

        SurfaceHolder holder;

        CameraSurface(Context context) {
            super(context);
            try {
                holder = getHolder();
                holder.addCallback(this);
                // This is the legacy surface type that camera preview needs on old platform
                // levels; newer levels ignore it.
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            } catch (Exception ex) {

            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Any camera left from an earlier surface is released first, because Camera.open
                // fails while the device is already held.
                if (camera != null) {
                    try {
                        camera.stopPreview();
                    } catch (Exception ex) {

                    }
                    try {
                        camera.release();
                    } catch (Exception ex) {

                    }
                    camera = null;
                }
                camera = Camera.open();
                camera.setPreviewDisplay(holder);
            } catch (Exception ex) {
                // If opening or binding fails, the partly set-up camera is released and left null,
                // so the calls in surfaceChanged throw and are caught there.
                try {
                    if (camera != null) {
                        try {
                            camera.stopPreview();
                        } catch (Exception ex2) {

                        }
                        try {
                            camera.release();
                        } catch (Exception ex2) {

                        }
                        camera = null;
                    }
                } catch (Exception ex2) {

                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                if (camera != null) {
                    try {
                        camera.stopPreview();
                    } catch (Exception ex) {

                    }
                    try {
                        camera.release();
                    } catch (Exception ex) {

                    }
                    camera = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            try {
                // The preview is rotated a fixed 90 degrees whatever size is reported, then
                // started again on each surface change.
                camera.setDisplayOrientation(90);
                camera.startPreview();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Returns true when mobile data is connected or connecting, or else when wifi is. Any other
     * state, including a device with neither radio, gives false.
     */
    private boolean checkNetworkInfo() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Devices without a mobile or wifi radio report no NetworkInfo for it
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            return true;
        }
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return true;
        }
        return false;
    }

    Camera.PictureCallback myjpegCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            camera.stopPreview();
            camera.startPreview();
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
