/*
 * Builds the answer a patched method checks before it runs its own body. A null redirect or an
 * unsupported method number leaves isSupported false and result null.
 */
package com.xiaomi.gamecenter.sdk.robust;

/**
 * Asked at the top of a method: when a patch is set that replaces it, the patch runs instead and
 * its result comes back as supported.
 */
public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult proxyResult = new PatchProxyResult();
        // accessDispatch runs only after isSupported accepts the same number, arguments and
        // receiver. isStatic, paramTypes and returnType are not read here.
        if (redirect != null && redirect.isSupported(methodNumber, args, current)) {
            proxyResult.isSupported = true;
            proxyResult.result = redirect.accessDispatch(methodNumber, args, current);
        }
        return proxyResult;
    }
}
