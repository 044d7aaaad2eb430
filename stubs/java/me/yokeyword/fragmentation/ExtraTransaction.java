// Stand-in for the Fragmentation library's ExtraTransaction (me.yokeyword:fragmentation, not on Maven Central).
package me.yokeyword.fragmentation;

/**
 * Extra options for the next transaction of an activity. The app sets none, so it carries nothing.
 */
public class ExtraTransaction {
    ExtraTransaction() {
    }
}
