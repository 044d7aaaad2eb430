// Stand-in for the Fragmentation library's FragmentAnimator (me.yokeyword:fragmentation, not on Maven Central).
package me.yokeyword.fragmentation.anim;

/**
 * The four animation resources (0 = none) used when fragments are replaced.
 */
public class FragmentAnimator {
    private final int mEnter;
    private final int mExit;
    private final int mPopEnter;
    private final int mPopExit;

    public FragmentAnimator() {
        this(0, 0, 0, 0);
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        mEnter = enter;
        mExit = exit;
        mPopEnter = popEnter;
        mPopExit = popExit;
    }

    public FragmentAnimator copy() {
        return new FragmentAnimator(mEnter, mExit, mPopEnter, mPopExit);
    }

    public int getEnter() {
        return mEnter;
    }

    public int getExit() {
        return mExit;
    }

    public int getPopEnter() {
        return mPopEnter;
    }

    public int getPopExit() {
        return mPopExit;
    }
}
