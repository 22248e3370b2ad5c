/*
 * Holds the custom permission string the app uses for JPush messages.
 */
package com.quametec.eexpress.courier;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quametec.eexpress.courier.permission.JPUSH_MESSAGE";
    }
}
