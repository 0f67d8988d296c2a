package cn.quarovia.nativelibs;

public final class R {
     public static final class array {
        public static final int http_code_tip = 0x7f0d0000;
    }
}
