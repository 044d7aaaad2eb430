// Stand-in for the Fragmentation library's SupportActivityDelegate (me.yokeyword:fragmentation, not on Maven Central).
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Runs the fragments of one ISupportActivity (which must be a FragmentActivity): loads the root
 * fragment, dispatches back presses to the shown fragments, and posts work to the main thread.
 * Transactions are committed at once, so they are done when the call returns.
 */
public class SupportActivityDelegate {
    private final ISupportActivity mSupport;
    private final FragmentActivity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FragmentAnimator mFragmentAnimator;

    public SupportActivityDelegate(ISupportActivity support) {
        mSupport = support;
        mActivity = (FragmentActivity) support;
    }

    public void onCreate(Bundle savedInstanceState) {
        mFragmentAnimator = mSupport.onCreateFragmentAnimator();
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction();
    }

    public FragmentAnimator getFragmentAnimator() {
        return mFragmentAnimator.copy();
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mFragmentAnimator = fragmentAnimator;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /**
     * Puts the fragment into the container of the activity's layout, replacing what is there.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        final Fragment to = (Fragment) toFragment;
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, to, to.getClass().getName())
                .commitNowAllowingStateLoss();
    }

    /**
     * The shown fragment, then the shown fragments inside it, get the back press first; when none
     * handles it, the activity's onBackPressedSupport does.
     */
    public void onBackPressed() {
        if (dispatchBackPressed(getShownFragment(mActivity.getSupportFragmentManager()))) {
            return;
        }
        mSupport.onBackPressedSupport();
    }

    /**
     * Pops the back stack, or finishes the activity when it is empty.
     */
    public void onBackPressedSupport() {
        final FragmentManager fm = mActivity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(mActivity);
        }
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    private boolean dispatchBackPressed(ISupportFragment fragment) {
        if (fragment == null) {
            return false;
        }
        // The innermost shown fragment is asked first.
        if (dispatchBackPressed(getShownFragment(((Fragment) fragment).getChildFragmentManager()))) {
            return true;
        }
        return fragment.onBackPressedSupport();
    }

    private static ISupportFragment getShownFragment(FragmentManager fm) {
        final List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            final Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isResumed() && !fragment.isHidden()) {
                return (ISupportFragment) fragment;
            }
        }
        return null;
    }
}
