/*
 * Stand-in for the Alipay SDK (not the real SDK): only the lock that H5AuthActivity notifies
 * when it finishes, so that a waiting auth call can go on.
 */
package com.alipay.sdk.app;

public class AuthTask {
    public static final Object a_2 = new Object();
}
