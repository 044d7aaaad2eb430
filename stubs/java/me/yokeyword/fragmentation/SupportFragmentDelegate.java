// Stand-in for the Fragmentation library's SupportFragmentDelegate (me.yokeyword:fragmentation, not on Maven Central).
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Runs the transactions of one ISupportFragment (which must be a support Fragment): root
 * fragments go into containers of its own layout (its child fragments), a replacement goes into
 * the container that holds the fragment itself. Transactions are committed at once.
 */
public class SupportFragmentDelegate {
    private final Fragment mFragment;

    public SupportFragmentDelegate(ISupportFragment support) {
        mFragment = (Fragment) support;
    }

    /**
     * Puts the fragment into a container of this fragment's layout, replacing what is there.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        final Fragment to = (Fragment) toFragment;
        mFragment.getChildFragmentManager().beginTransaction()
                .replace(containerId, to, to.getClass().getName())
                .commitNowAllowingStateLoss();
    }

    /**
     * Adds all fragments to one container of this fragment's layout; only the one at showPosition
     * is shown, the others start hidden.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        final FragmentTransaction ft = mFragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            final Fragment to = (Fragment) toFragments[i];
            ft.add(containerId, to, to.getClass().getName());
            if (i != showPosition) {
                ft.hide(to);
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Replaces this fragment in its container with another one. With addToBackStack, back brings
     * this fragment again.
     */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        final Fragment to = (Fragment) toFragment;
        final FragmentManager fm = mFragment.getFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final FragmentActivity activity = mFragment.getActivity();
        if (activity instanceof ISupportActivity) {
            final FragmentAnimator animator = ((ISupportActivity) activity).getFragmentAnimator();
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
        ft.replace(mFragment.getId(), to, to.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(to.getClass().getName());
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        } else {
            ft.commitNowAllowingStateLoss();
        }
    }

    /**
     * Shows one child fragment of this fragment and hides another.
     */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        mFragment.getChildFragmentManager().beginTransaction()
                .show((Fragment) showFragment)
                .hide((Fragment) hideFragment)
                .commitNowAllowingStateLoss();
    }
}
