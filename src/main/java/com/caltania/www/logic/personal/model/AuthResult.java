/*
 * Parses a result map into four fields. The status is taken directly, and the other three are
 * pulled from an ampersand-separated key=value string. All parsing happens once in the
 * constructor; the getters return what it found, null where a key was missing.
 */
package com.caltania.www.logic.personal.model;

import java.util.Map;

/**
 * The result map of Alipay's AuthTask.authV2: resultStatus ("9000" done) and result, a string of
 * key=value pairs joined by '&' from which result_code ("200" granted), auth_code and user_id are
 * read. With removeBrackets the quotes around each value are dropped.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Splits on every '&'. Pairs without '=' are skipped, and a later duplicate key overwrites
        // an earlier one. Example: result_code="200"&user_id="7" with removeBrackets gives
        // resultCode 200 and userId 7.
        for (String pair : result.split("&")) {
            // Only the first '=' separates key from value, so a value may itself contain '='.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            // The length check stops a lone quote character, which both starts and ends with a
            // quote, from reaching substring(1, 0), which would throw.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            switch (pair.substring(0, eq)) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                case "user_id":
                    userId = value;
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};resultCode={" + resultCode + "};authCode={"
                + authCode + "};userId={" + userId + "}";
    }
}
