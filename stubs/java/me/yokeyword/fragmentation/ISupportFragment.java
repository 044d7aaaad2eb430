// Stand-in for the Fragmentation library's ISupportFragment (me.yokeyword:fragmentation, not on Maven Central).
package me.yokeyword.fragmentation;

/**
 * A support Fragment run through a SupportFragmentDelegate.
 */
public interface ISupportFragment {
    SupportFragmentDelegate getSupportDelegate();

    /**
     * Back pressed while this fragment is the shown one. True when handled here.
     */
    boolean onBackPressedSupport();
}
