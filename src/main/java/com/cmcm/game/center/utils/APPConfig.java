/*
 * Groups compile-time settings: network connect and read timeouts in milliseconds with a default
 * charset, and one visibility flag per log level, all false here.
 */
package com.cmcm.game.center.utils;

/**
 * Constants config of app
 */
public class APPConfig
{
    public final static class NetConfig
    {
        /**
         * 50000 ms gives 50 s to connect; reads allow 60 s.
         */
        public static final int CONNECT_TIME_OUT = 50000; // ms
        public static final int READ_TIME_OUT = 60000; // ms

        public final static String DEFAULT_CHAR_SET = "utf-8";
    }

    public final static class LogConfig {
        //非模块开发者关闭日志
        public static final boolean isVVisible = false;
        public static final boolean isDVisible = false;
        public static final boolean isIVisible = false;
        public static final boolean isWVisible = false;
        public static final boolean isEVisible = false;
    }
}
