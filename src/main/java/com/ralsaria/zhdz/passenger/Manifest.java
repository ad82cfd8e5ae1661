/*
 * Exposes a single custom permission name as a constant for code to reference.
 */
package com.ralsaria.zhdz.passenger;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ralsaria.zhdz.passenger.permission.JPUSH_MESSAGE";
    }
}
