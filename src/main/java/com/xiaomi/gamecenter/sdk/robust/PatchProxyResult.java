/*
 * Holds the outcome of PatchProxy.proxy; result counts only when isSupported is true.
 */
package com.xiaomi.gamecenter.sdk.robust;

/**
 * Whether a patch replaced the method, and the result it gave.
 */
public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
