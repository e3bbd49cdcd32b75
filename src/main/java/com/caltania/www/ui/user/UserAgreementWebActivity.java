/*
 * Shows the platform usage agreement: the WebView renders an HTML string held in the class, and
 * nothing is fetched.
 */
package com.caltania.www.ui.user;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;

/**
 * APP平台使用协议, opened from the registration page.
 */
public class UserAgreementWebActivity extends BasicActivity {
    /**
     * Plain HTML with a heading and five numbered clauses; changing the terms means editing this
     * string.
     */
    private static final String AGREEMENT = "<html><body>"
            + "<h3>APP平台使用协议</h3>"
            + "<p>1. 用户注册时应提供真实、准确的个人信息，并妥善保管账号和密码。</p>"
            + "<p>2. 医生用户须上传真实有效的资格证书，平台审核通过后方可提供问诊服务。</p>"
            + "<p>3. 平台上的问诊与健康知识仅供参考，不能代替线下就医。</p>"
            + "<p>4. 用户不得发布违法、虚假或侵犯他人权益的内容，否则平台有权冻结账号。</p>"
            + "<p>5. 平台依法保护用户隐私，未经同意不会向第三方提供用户个人信息。</p>"
            + "</body></html>";

    @ViewInject(R.id.agreement_web)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement_web);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "使用协议", false);
        // Passing no base URL and declaring UTF-8 lets the Chinese text render from the inline
        // string.
        webView.loadDataWithBaseURL(null, AGREEMENT, "text/html", "UTF-8", null);
    }
}
