/*
 * Declares three behavior constants, 409 to 411, and two ints: abe, which starts as
 * AD_BEHAVIOR_NONE, and mai, which starts at 10.
 */
package com.obneza.beltalor;

public class BehaviorControl {
    public static final int AD_BEHAVIOR_ALL = 409;
    public static final int AD_BEHAVIOR_NEW = 410;
    public static final int AD_BEHAVIOR_NONE = 411;
    public int abe = AD_BEHAVIOR_NONE;
    public int mai = 10;

    BehaviorControl() {
    }
}
