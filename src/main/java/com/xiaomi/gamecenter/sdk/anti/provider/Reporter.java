/*
 * Provided by the game to receive login and verify events. AntiManager calls it only if one has
 * been set.
 */
package com.xiaomi.gamecenter.sdk.anti.provider;

import com.xiaomi.gamecenter.sdk.anti.model.LoginEvent;
import com.xiaomi.gamecenter.sdk.anti.model.VerifyInfo;

/**
 * Handed in by the game: where the anti-addiction events are reported.
 */
public interface Reporter {
    void reportLogin(LoginEvent event);

    void reportVerify(VerifyInfo info);
}
