/*
 * Lists the two dispatched app states, each paired with an int value that fromInt maps back to the
 * state.
 */
package com.xiaomi.gamecenter.sdk.anti;

/**
 * The app states that are dispatched, with their int values.
 */
public enum MiAntiState {
    STATE_APP_FOREGROUND(1),
    STATE_APP_BACKGROUND(2);

    private final int value;

    MiAntiState(int value) {
        this.value = value;
    }

    /**
     * The state of that value, or null for an unknown one.
     */
    public static MiAntiState fromInt(int value) {
        // A linear search through values(); for example, 2 gives STATE_APP_BACKGROUND and 3 gives
        // null.
        for (MiAntiState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
