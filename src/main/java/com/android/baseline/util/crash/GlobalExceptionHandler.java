package com.android.baseline.util.crash;

/**
 * Logs any uncaught exception, then hands it to the handler that was installed before this one.
 */
public final class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * The previous handler must be read before this one is installed, or it would capture itself.
     */
    public GlobalExceptionHandler() {
        // 获取系统默认的UncaughtException处理器
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 处理异常
        handleException(ex);
        if (defaultHandler != null) {
            //再让系统默认的异常处理器来处理（结束进程）
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Returns true once logged, false when logging throws.
     */
    private boolean handleException(Throwable ex) {
        try {
            ex.printStackTrace();
            LogUtil.e("UncaughtException", ex);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
