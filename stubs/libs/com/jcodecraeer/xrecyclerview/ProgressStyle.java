// Stand-in for XRecyclerView's com.jcodecraeer.xrecyclerview.ProgressStyle: the indicator style numbers
// the callers pass (they also pass 22 and 7 directly).
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallRotate = 7;
    public static final int BallSpinFadeLoader = 22;
}
