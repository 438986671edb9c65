/*
 * A patch object implements this contract: isSupported picks the method numbers it takes over, and
 * accessDispatch computes their result.
 */
package com.xiaomi.gamecenter.sdk.robust;

/**
 * A hot-fix patch, set on a class's changeQuickRedirect field: it tells which of the class's
 * methods, by number, it replaces, and runs the replacement.
 */
public interface ChangeQuickRedirect {
    boolean isSupported(int methodNumber, Object[] args, Object current);

    Object accessDispatch(int methodNumber, Object[] args, Object current);
}
