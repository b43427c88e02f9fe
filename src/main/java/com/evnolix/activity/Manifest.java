package com.evnolix.activity;

public final class Manifest {
    public static final class permission {
        /**
         * The string ends with the package name com.evnolix.activity.
         */
        public static final String activity="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.evnolix.activity";
    }
}
