package com.caltania.www.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.baseline.util.KVDBHelper;
import com.caltania.www.MyApplication;
import com.caltania.www.ui.user.LoginActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 通用工具：请求体、格式校验、登录判断、日期、尺寸、编码
 */
public class MyUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Text part of a multipart request; null is sent as "".
     */
    public static RequestBody setBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), value == null ? "" : value);
    }

    /**
     * One file part named "file" for each local path, carrying the file's name; null gives no
     * parts.
     */
    public static List<MultipartBody.Part> setMultipartBody(List<String> paths) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                File file = new File(path);
                parts.add(MultipartBody.Part.createFormData("file", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file)));
            }
        }
        return parts;
    }

    /**
     * 手机号：11 digits starting with 13 to 19
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 邮箱格式
     */
    public static boolean checkEmaile(String email) {
        return StringUtils.isEmail(email);
    }

    /**
     * Whether a user is logged in, without any prompt.
     */
    public static boolean onlyCheckUserIsLogin() {
        return new KVDBHelper().getBoolean("isLogin", false)
                && MyApplication.getsInstance().getUserInfo() != null;
    }

    /**
     * Whether a user is logged in; if not, LoginActivity is opened.
     */
    public static boolean userIsLogin(Context context) {
        if (onlyCheckUserIsLogin()) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    public static boolean userIsLogin(Fragment fragment) {
        if (onlyCheckUserIsLogin()) {
            return true;
        }
        fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
        return false;
    }

    /**
     * Strips script and style blocks and every HTML tag, e.g. "<p>a<b>b</b></p>" gives "ab".
     */
    public static String delHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ")
                .trim();
    }

    /**
     * True when date is not later than now.
     */
    public static boolean compareData(Date now, Date date) {
        return !date.after(now);
    }

    /**
     * Full years from a "yyyy-MM-dd" birth date to today; 0 when the date cannot be read.
     */
    public static int getAge(String birth) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birth));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return Math.max(age, 0);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 刚刚 under a minute, then N分钟前, N小时前, N天前 up to a month, else yyyy-MM-dd.
     */
    public static String getFriendlytime(Date date) {
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 30 * 86400L) {
            return diff / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Opens the soft keyboard for the view's window.
     */
    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Text to send: URL-encoded UTF-8, so emoji survive the server, e.g. "好" gives "%E5%A5%BD".
     */
    public static String toUTF(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Reverse of toUTF for received text; text that does not decode is shown as it is.
     */
    public static String forUTF(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
