package com.android.itsm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name for the push service. It must match the manifest exactly.
     */
    public static final class permission {
        /**
         * 应用推送相关permission
         */
        public static final java.lang.String itsm = "getui.permission.GetuiService.com.android.itsm";
    }
}
