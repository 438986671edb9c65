/*
 * Shows a tip panel inflated from the mio_dialog_verify_tip layout, found by name through
 * ResourceUtils, with a tip text and two buttons. One caller-supplied click listener serves both
 * buttons, so the listener tells them apart by comparing the clicked view's ID with getVerifyBtnId
 * and getOkBtnId. The setters change the button and tip texts after construction.
 */
package com.xiaomi.gamecenter.sdk.verify;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

public class VerifyTipView extends RelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private View.OnClickListener listener;
    private TextView okBtn;
    private TextView tipsTextView;
    private TextView verifyBtn;

    public VerifyTipView(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        // The listener must be stored before initViews runs, because initViews attaches it to both
        // buttons; swapping these lines would register null.
        this.listener = onClickListener;
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2091, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Inflating with this panel as the root adds the layout as its child, so the later lookups
        // find the buttons inside it.
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "mio_dialog_verify_tip"), this);
        this.verifyBtn = view.findViewById(ResourceUtils.getViewId(getContext(), "mio_dialog_verify_tips_verify"));
        this.verifyBtn.setOnClickListener(this.listener);
        this.okBtn = view.findViewById(ResourceUtils.getViewId(getContext(), "mio_dialog_verify_tips_backBtn"));
        this.okBtn.setOnClickListener(this.listener);
        this.tipsTextView = view.findViewById(ResourceUtils.getViewId(getContext(), "mio_dialog_verify_tips_tipsTextView"));
    }

    public int getOkBtnId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2095, new Class[0], Integer.TYPE);
        // Returns the inflated button's ID, or the patched value when PatchProxy supplies one;
        // getVerifyBtnId works the same way.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : this.okBtn.getId();
    }

    public int getVerifyBtnId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2094, new Class[0], Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : this.verifyBtn.getId();
    }

    public void setOkBtnText(String text) {
        // Null or empty text is ignored, which leaves the layout's own label in place; setTipText
        // follows the same rule.
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 2093, new Class[]{String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(text)) {
            return;
        }
        this.okBtn.setText(text);
    }

    public void setTipText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 2092, new Class[]{String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(text)) {
            return;
        }
        this.tipsTextView.setText(text);
    }
}
