// Stand-in for Banner 1.4 (com.youth.banner.Transformer): the page animation names the callers pass;
// the stand-in Banner keeps the choice and pages without it.
package com.youth.banner;

public enum Transformer {
    DepthPage
}
