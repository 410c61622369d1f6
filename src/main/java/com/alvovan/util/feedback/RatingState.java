/*
 * The states of the rating prompt; each carries a fixed int, so a stored value doesn't depend on
 * declaration order.
 */
package com.alvovan.util.feedback;

/**
 * The state of the rate-the-app prompt, stored as its int value.
 */
public enum RatingState {
    STATE_INITIAL(0);

    private final int value;

    RatingState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
