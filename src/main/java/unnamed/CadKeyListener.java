package unnamed;

import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;

/**
 * A label edited in place with the editing keys and, where completion is on, the content assist of
 * its finder (the attribute and operation labels of a class).
 */
public class CadKeyListener extends LabelFigure {

    private CadKeys keys;
    private CadEditMode mode;
    private SuggestionFinder finder;
    private boolean completion;

    /**
     * All four values are replaced together. The finder is stored even when completion is off, but
     * getFinder then returns null.
     */
    public void setupKeys(CadKeys keys, CadEditMode mode, SuggestionFinder finder, boolean completion) {
        this.keys = keys;
        this.mode = mode;
        this.finder = finder;
        this.completion = completion;
    }

    public CadKeys getKeys() {
        return keys;
    }

    public CadEditMode getEditMode() {
        return mode;
    }

    /** The finder of the content assist; null where completion is off. */
    public SuggestionFinder getFinder() {
        return completion ? finder : null;
    }
}
