/*
 * Holds the two-digit string codes "01" to "05" that mark each device kind; compare them as
 * strings, not numbers.
 */
package cn.quarovia.nativelibs.common;

public class DevConstants {


    public static class DEV_TYPE {
        public static final String DOOR_BELL = "01";
        public static final String CAT_EYES = "02";
        public static final String DOOR_CONTROL = "03";
        public static final String ONO_LOCK = "04";
        public static final String DSC = "05";
    }

}
