package sdk.module.base.api;

/**
 * The game's ad callback. Setting one in GameUtils.adListener means the game shows loaded ads
 * itself.
 */
public interface AdCallback {
}
