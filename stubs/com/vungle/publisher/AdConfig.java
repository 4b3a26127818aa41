/*
 * Stand-in for the Vungle SDK's play options, an ad service that is not rebuilt here.
 */
package com.vungle.publisher;

/**
 * Setters store four play options; only toString reads them, joined on one line.
 */
public class AdConfig {

    private Orientation orientation;
    private boolean immersiveMode;
    private boolean soundEnabled;
    private boolean incentivized;

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    @Override
    public String toString() {
        return "orientation = " + orientation + ", immersive = " + immersiveMode
                + ", sound = " + soundEnabled + ", incentivized = " + incentivized;
    }
}
