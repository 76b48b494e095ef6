/*
 * Nested class a_3 holds seven public int constants, s1 through s7, with consecutive values; a_2
 * itself declares nothing else.
 */
package com.google.android.gms.ads.c;

public final class a_2 {

    public static final class a_3 {
        public static final int s1 = 2131034113;
        public static final int s2 = 2131034114;
        public static final int s3 = 2131034115;
        public static final int s4 = 2131034116;
        public static final int s5 = 2131034117;
        public static final int s6 = 2131034118;
        public static final int s7 = 2131034119;
    }

}
