/*
 * Runs the launch screen: it shows the logo through Glide, replays an animation each time the
 * screen resumes, and when the animation ends asks for storage, phone-state and coarse-location
 * permissions through PermissionHelper. The helper answers through the IPermissionCallback
 * methods. A grant opens the main screen with the back stack cleared. A denial shows a toast
 * naming the app and closes the splash. The helper is built in onCreate, so it already exists when
 * the animation listener, set up later in onResume, uses it.
 */
package com.evmero.eyetv.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.permisssion.IPermissionCallback;
import com.evmero.eyetv.core.permisssion.PermissionHelper;
import com.evmero.eyetv.utils.ActivityUtils;
import com.evmero.eyetv.utils.LogUtils;

public class SplashScreenActivity extends AppCompatActivity implements IPermissionCallback {

    /**
     * Shared Glide options: crop to fill the view, cache both source and transformed images on
     * disk, and use the animation pool.
     */
    public static final RequestOptions OPTIONS = new RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .useAnimationPool(true);

    private PermissionHelper mPermissionHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        AppCompatImageView ivLogo = findViewById(R.id.img_logo);
        Glide.with(this)
                .load(R.drawable.img_launcher)
                .apply(OPTIONS)
                .into(ivLogo);
        mPermissionHelper = new PermissionHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
        //使用XML文件，单独设置Animation
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
                R.anim.hyperspace_jump);
        hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.d("--onAnimationEnd ----->startMainActivity");
                // The request waits for the animation to finish, so the whole animation is seen
                // first; because onResume starts the animation again, coming back to this screen
                // issues the request again.
                mPermissionHelper.requestPermission(SplashScreenActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        });
        parent.startAnimation(hyperspaceJumpAnimation);
    }

    protected void startMainActivity() {
        // Clearing the back stack means Back from the main screen does not return here.
        ActivityUtils.startActivityAndClearBackstack(this, EyeTVMainActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Back closes the splash directly, leaving any running animation or pending permission
        // request behind.
        finish();
    }

    @Override
    public void granted(String permission) {
        // Any grant the helper reports opens the main screen; the permission argument is not
        // checked.
        startMainActivity();
    }

    @Override
    public void denied(String permission) {

        // The hint resource is a format string whose placeholder receives the app name.
        Toast.makeText(this,
                String.format(getString(R.string.permission_require_hint), getString(R.string.app_name)),
                Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void neverAskAgain(String permission) {

    }
}
