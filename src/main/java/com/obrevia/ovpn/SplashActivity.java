/*
 * Shows the logo full screen for about a second, then opens the VPN screen if a login is stored or
 * the login screen if not, and closes itself. The wait runs as a background task, and its result
 * callback does the routing.
 */
package com.obrevia.ovpn;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obrevia.base.BaseActivity;
import com.obrevia.base.BaseTask;
import com.obrevia.utils.CommonUtils;
import com.obrevia.utils.GraphicsUtils;
import com.obrevia.utils.Storage;

public class SplashActivity extends BaseActivity {


    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // set requirement for background image
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        imageView = (ImageView) findViewById(R.id.imageView);
        GraphicsUtils.scaleLogoDefault(imageView);

        onPauseDisplay();
    }

    private void initialize_app() {
        startMain();
    }

    // redirection the application page
    private void startMain() {
        Intent intent = new Intent();
        // The stored login is checked when the wait ends, not when the screen is created.
        if (Storage.isLoggedIn()) {
            intent.setClass(this,VpnActivity.class);
        } else {
            intent.setClass(this,MainActivity.class);
        }
        startActivity(intent);
        // Finishing means back from the next screen does not return to the splash.
        finish();
    }

    // wait in the background, then continue
    private void onPauseDisplay() {
        BaseTask.run(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskId, Object param) {

            }

            @Override
            public Object onTaskRunning(int taskId, Object param) {
                // Waits 1000 ms, so the logo stays up for about one second.
                long waitTime = 1000L;
                CommonUtils.sleep(waitTime);
                return null;
            }

            @Override
            public void onTaskProgress(int taskId, Object... param) {

            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                // The user may leave during the wait; routing is skipped if this activity is
                // finishing or destroyed, so no screen is started from an activity that is gone.
                if (!isFinishing() && !isDestroyed()) initialize_app();
            }

            @Override
            public void onTaskCancelled(int taskId) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
