package unnamed;

import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;

/** A label edited in place with the given keys, mode, completion and display settings (an object's name). */
public class EditableLabel extends LabelFigure {

    private InputSettings input;
    private CadEditMode mode;
    private boolean completion;

    public void configureEditor(InputSettings input, CadEditMode mode, boolean completion, boolean uml14) {
        this.input = input;
        this.mode = mode;
        this.completion = completion;
        // The notation flag goes to the label figure and is not kept here, so no getter returns
        // it.
        setUml14Notation(uml14);
    }

    public InputSettings getInputSettings() {
        return input;
    }

    public CadEditMode getEditMode() {
        return mode;
    }

    public boolean isCompletionEnabled() {
        return completion;
    }
}
