// Stand-in for XRecyclerView's com.jcodecraeer.xrecyclerview.ProgressStyle: the indicator style numbers
// the callers pass.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallRotate = 7;
    public static final int BallSpinFadeLoader = 22;
}
