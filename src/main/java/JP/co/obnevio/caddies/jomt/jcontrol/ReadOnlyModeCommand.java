package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Puts the views into read only mode, or takes them out, while an import by id runs: they are
 * read only while the merge is applied, and editable while a dialog asks the user.
 */
class ReadOnlyModeCommand {

    final ImportModelByUUIDCommand command;

    private final boolean readOnly;

    /**
     * A true value locks the views and a false value makes them editable. Each apply sets the
     * state outright, so calls do not nest.
     */
    ReadOnlyModeCommand(ImportModelByUUIDCommand command, boolean readOnly) {
        this.command = command;
        this.readOnly = readOnly;
    }

    public void apply() {
        // The views are locked against the user's edits (as SaveAsPrjCommand does while saving);
        // the store stays editable, as the merge itself writes into it and commits. A program
        // without the window has no views to lock.
        if (AppContext.viewManager != null) {
            AppContext.viewManager.getEditor().setEditable(!readOnly);
        }
    }
}
