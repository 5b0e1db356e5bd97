/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.symevo.aoboscanner;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.symevo.aoboscanner.permission.C2D_MESSAGE";
    }
}
