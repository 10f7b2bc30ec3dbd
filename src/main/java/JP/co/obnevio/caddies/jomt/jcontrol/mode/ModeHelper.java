package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import unnamed.ScalableTarget;
import unnamed.ModeTarget;
import unnamed.KeyEventTarget;

/**
 * 
 * Common utility for mode targets.
 * 
 */
public class ModeHelper {

    /**
     * Restores the mode target unless AppContext2 is enabled.
     * 
     * @param mode
     */
    public static void cleanupModeState(ModeTarget mode) {
        // Only a restore happens here; the enabled case does nothing, unlike endModeOperation,
        // which resets instead.
        if (!AppContext2.isEnabled()) {
            mode.restore();
        }
    }

    /**
     * Restores and refreshes the mode target, or resets it when AppContext2
     * is enabled.
     * 
     * @param mode
     */
    public static void endModeOperation(ModeTarget mode) {
        if (!AppContext2.isEnabled()) {
            mode.restore();
            mode.refresh();
        } else {
            // With AppContext2 enabled the target is fully reset rather than restored, so state
            // left from the operation does not carry over.
            resetModeState(mode);
        }
    }

    /**
     * Reset the mode state.
     * 
     * @param m
     *            Mode target
     */
    public static void resetModeState(ModeTarget m) {
        // Order matters: reset and clear come before update, and refresh comes last so the target
        // redraws from the cleared state.
        m.reset();
        m.clear();
        m.update();
        m.refresh();
    }

    /**
     * Restores the view target unless AppContext2 is enabled.
     * 
     * @param mode
     */
    public static void cleanupViewMode(KeyEventTarget mode) {
        // Same rule as cleanupModeState, for key event targets: nothing happens while AppContext2
        // is enabled.
        if (!AppContext2.isEnabled()) {
            mode.restore();
        }
    }

    /**
     * Restores or resets the view target and repaints it.
     * 
     * @param mode
     */
    public static void endViewModeOperation(KeyEventTarget mode) {
        if (!AppContext2.isEnabled()) {
            mode.restore();
            mode.repaint();
        } else {
            // Mirrors resetModeState but finishes with repaint, because a KeyEventTarget is
            // repainted rather than refreshed.
            mode.reset();
            mode.clear();
            mode.update();
            mode.repaint();
        }
    }

    /**
     * サイズを縮小する
     * 
     * @param scalable
     */
    public static void applyHalfScale(ScalableTarget scalable) {
        if (AppContext2.isEnabled()) {
            // Scale 0.5; applied only when AppContext2 is enabled, otherwise the scale is left as
            // it is.
            scalable.setScale(1 / 2f);
        }
    }

}
