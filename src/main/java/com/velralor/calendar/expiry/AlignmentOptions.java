/*
 * Mutable pair of alignment flags with chainable setters; by default alignment is on and aligning
 * forwards is off, so alignment runs backwards unless changed.
 */
package com.velralor.calendar.expiry;

public class AlignmentOptions {
    private boolean align = true;
    private boolean alignForwards = false;

    public boolean isAlign() {
        return align;
    }

    public AlignmentOptions setAlign(boolean align) {
        this.align = align;
        return this;
    }

    public boolean isAlignForwards() {
        return alignForwards;
    }

    public AlignmentOptions setAlignForwards(boolean alignForwards) {
        this.alignForwards = alignForwards;
        return this;
    }
}
