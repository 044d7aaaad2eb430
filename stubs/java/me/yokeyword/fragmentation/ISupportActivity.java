// Stand-in for the Fragmentation library's ISupportActivity (me.yokeyword:fragmentation, not on Maven Central).
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * An activity whose fragments are run through a SupportActivityDelegate.
 */
public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    ExtraTransaction extraTransaction();

    FragmentAnimator getFragmentAnimator();

    void setFragmentAnimator(FragmentAnimator fragmentAnimator);

    FragmentAnimator onCreateFragmentAnimator();

    void onBackPressedSupport();

    void post(Runnable runnable);
}
