/*
 * Shows a choice panel inflated from the mio_dialog_verify_visitor layout, found by name through
 * ResourceUtils, with a verify button and a visitor button. Both buttons share one caller-supplied
 * listener, which tells them apart by comparing the clicked view's ID with getVerifyBtnId and
 * getVisitorBtnId.
 */
package com.xiaomi.gamecenter.sdk.verify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

public class VisitorVerifyView extends RelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View.OnClickListener listener;
    private TextView verifyBtn;
    private TextView visitorBtn;

    public VisitorVerifyView(Context context, View.OnClickListener onClickListener) {
        super(context);
        // Stored before initViews runs, because initViews attaches this listener to both buttons.
        this.listener = onClickListener;
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2096, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Passing this panel as the root inflates the layout into the panel itself, so both
        // buttons become its children.
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "mio_dialog_verify_visitor"), this);
        this.verifyBtn = view.findViewById(ResourceUtils.getViewId(getContext(), "mio_dialog_verify_visitor_verify"));
        this.verifyBtn.setOnClickListener(this.listener);
        this.visitorBtn = view.findViewById(ResourceUtils.getViewId(getContext(), "mio_dialog_verify_visitor_visitor"));
        this.visitorBtn.setOnClickListener(this.listener);
    }

    public int getVerifyBtnId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2097, new Class[0], Integer.TYPE);
        // Returns the inflated button's ID unless PatchProxy supplies a replacement value;
        // getVisitorBtnId works the same way.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : this.verifyBtn.getId();
    }

    public int getVisitorBtnId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2098, new Class[0], Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : this.visitorBtn.getId();
    }
}
