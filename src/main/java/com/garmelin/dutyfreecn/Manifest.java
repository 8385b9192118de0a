/*
 * Defines the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.garmelin.dutyfreecn;

/**
 * 앱 권한 이름 정의
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garmelin.dutyfreecn.permission.C2D_MESSAGE";
    }
}
