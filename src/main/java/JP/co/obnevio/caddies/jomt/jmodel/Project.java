package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.Font;

/**
 * The open project: its entity store (the model, the file it comes from, its modified state and
 * its undo history), whether it is opened read-only, its font, and the counters that number the
 * default names of new elements.
 */
public class Project {

    /** The file extension of the old project files. */
    public static String FILE_EXTENTION = ".jude";

    /** The file extension of project files. */
    public static String FILE_EXTENTION_ASTA = ".asta";

    /** The file extension of the mind-map edition's project files. */
    public static String FILE_EXTENTION_JUTH = ".juth";

    /**
     * Public and may be swapped for another store; syncProperty then hands the read-only mode on
     * to the new one.
     */
    public JomtEntityStore doc;

    /** The font of the project's diagrams; null while the default is used. */
    public Font projectFont = null;

    private boolean readOnlyMode = false;

    /**
     * Counters for the numbers in default names of new elements; each starts at 0 in a new
     * project.
     */
    public int activityGraphNum = 0;
    public int choiceNum = 0;
    public int dataFlowDiagramNum = 0;
    public int decisionNum = 0;
    public int deepHistoryNum = 0;
    public int deploymentDiagramNum = 0;
    public int dfdProcessBoxNum = 0;
    public int erAttributeNum = 0;
    public int initialStateNum = 0;
    public int manyToMayRelationshipNum = 0;
    public int messageNum = 0;
    public int mindMapDiagramNum = 0;
    public int modelNum = 0;
    public int objectFlowStateNum = 0;
    public int packageNum = 0;
    public int subactivityStateNum = 0;
    public int submachineStateNum = 0;
    public int subsystemNum = 0;

    /** A project on a new, empty store. */
    public Project() {
        this(new JomtEntityStore());
    }

    public Project(JomtEntityStore store) {
        this.doc = store;
    }

    /**
     * A read-only project offers no undo or redo, whatever history its store keeps.
     */
    public boolean canUndo() {
        return !readOnlyMode && doc.canUndo();
    }

    public boolean canRedo() {
        return !readOnlyMode && doc.canRedo();
    }

    /** Forgets the undo and redo history of the store. */
    public void clearAllUndoableEdit() {
        doc.discardAllEdits();
    }

    /**
     * Ends the setting up of a new project: what the setting up did can not be undone, and the
     * project counts as unmodified.
     */
    public void finalizeProject() {
        // Both steps are needed: without the first the setting up could be undone, without the
        // second the new project would count as modified.
        clearAllUndoableEdit();
        doc.setModified(false);
    }

    public boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    /** A read-only project's store takes no changes. */
    public void setReadOnlyMode(boolean flag) {
        // The flag and the store's editability change together; setting only one would let them
        // disagree until syncProperty runs.
        readOnlyMode = flag;
        doc.setEditable(!flag);
    }

    /** Hands the project's read-only mode on to its store, after the store was loaded or replaced. */
    public void syncProperty() {
        doc.setEditable(!readOnlyMode);
    }
}
