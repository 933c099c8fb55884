/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.galdevel.hilitari.maps2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.hilitari.gocompanion.permission.C2D_MESSAGE";
    }
}
