// Stand-in for RongCloud IM 2.x io.rong.push.PushType (not the maker's code): which channel a push came
// through; only RongCloud's own here.
package io.rong.push;

public enum PushType {
    RONG
}
