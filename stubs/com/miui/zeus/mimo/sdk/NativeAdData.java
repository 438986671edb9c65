// Stand-in for the MiMo ad SDK, which is not rebuilt here: the fields of one loaded native ad,
// made from its request; small-image (212) and video (214) ads have no main image.
package com.miui.zeus.mimo.sdk;

import java.util.Collections;
import java.util.List;

public class NativeAdData {
    private final ADParams params;
    private final int style;

    NativeAdData(ADParams params, int style) {
        this.params = params;
        this.style = style;
    }

    public String getTitle() {
        return "Ad " + params.getUpId();
    }

    public String getDesc() {
        return "Native ad " + params.getWidth() + "x" + params.getHeight() + " for unit " + params.getUpId();
    }

    public List<String> getImageList() {
        if (style == 212 || style == 214) {
            return Collections.emptyList();
        }
        return Collections.singletonList("drawable://" + android.R.drawable.ic_menu_gallery);
    }

    public String getIconUrl() {
        return "drawable://" + android.R.drawable.sym_def_app_icon;
    }

    public String getButtonText() {
        return "Open";
    }

    public String getAdMark() {
        return "AD";
    }

    public String getVideoUrl() {
        return "";
    }

    public int getAdStyle() {
        return style;
    }

    public int getAdType() {
        return 1;
    }
}
