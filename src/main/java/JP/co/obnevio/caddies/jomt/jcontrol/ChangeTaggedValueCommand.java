/*
 * Applies one edit to a tagged value inside a document transaction. The caller sets the tagged
 * value with the setters, and optionally the element, tag and value, then calls execute and reads
 * isSuccess afterwards. When the tagged value's current tag is one of five object-node tags, the
 * new value goes to the object flow state returned by getInvTaggedValue. Otherwise the new tag
 * name and/or value are written to the tagged value itself. Any failure rolls the transaction
 * back, shows a dialog and clears the success flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.BaseCommand;

/**
 * Changes tagged value command.
 *
 */
public class ChangeTaggedValueCommand extends BaseCommand {

    /** Target element. */
    private UModelElement modelElement;
    /** Target tagged value. */
    private UTaggedValue taggedValue;
    /** Tag name. */
    private String tag;
    /** Tag value. */
    private String value;

    /** Result. */
    private boolean success = true;

    /**
     * Sets target element.
     *
     * @param me
     *            the element
     */
    public void setModelElement(UModelElement me) {
        modelElement = me;
    }

    /**
     * Sets target tagged value.
     *
     * @param tv
     *            tagged value
     */
    public void setTaggedValue(UTaggedValue tv) {
        taggedValue = tv;
    }

    /**
     * Sets name.
     *
     * @param s
     *            new value
     */
    public void setTag(String s) {
        tag = s;
    }

    /**
     * Sets value.
     *
     * @param s
     *            new value
     */
    public void setValue(String s) {
        value = s;
    }

    /**
     * Returns result.
     *
     * @return {@code true} if success, otherwise {@code false}
     */
    public boolean isSuccess() {
        // Starts true and only execute clears it, so it also reads true before execute runs and
        // after an early return with nothing to change.
        return success;
    }

    @Override
    public void execute() {

        // With neither a new tag nor a new value there is nothing to apply, so it returns before
        // opening a transaction and success stays true.
        if (tag == null && value == null) {
            return;
        }

        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;

        try {
            try {
                doc.beginTransaction();
                // Commit TV to change.
                SimpleTaggedValue stv =
                        (SimpleTaggedValue) SimpleUmlUtil.getSimpleUml(taggedValue);
                // The branch is chosen by the tag name already stored on the tagged value, not by
                // the new tag field, so in the five object-node branches the new tag is ignored.
                String orgTag =
                        taggedValue.getTag().getName();
                // Only used in the object-node branches, where it is cast to
                // SimpleObjectFlowState.
                SimpleUml invTV =
                        SimpleUmlUtil.getSimpleUml(taggedValue.getInvTaggedValue());
                // For the control tag the string becomes a boolean: "control" gives true, and so
                // does "true" in any case through Boolean.parseBoolean; any other text, or null,
                // gives false.
                if ("jude.uml.objectnode.ordering".equals(orgTag)) {
                    ((SimpleObjectFlowState) invTV).setOrdering(value);
                } else if ("jude.uml.objectnode.upperbound".equals(orgTag)) {
                    ((SimpleObjectFlowState) (invTV)).setUpperBound(value);
                } else if ("jude.uml.objectnode.control".equals(orgTag)) {
                    ((SimpleObjectFlowState) (invTV)).setControl(
                            "control".equals(value) || Boolean.parseBoolean(value));
                } else if ("jude.uml.objectnode.effect".equals(orgTag)) {
                    ((SimpleObjectFlowState) (invTV)).setEffect(value);
                } else if ("jude.uml.objectnode.stream".equals(orgTag)) {
                    ((SimpleObjectFlowState) (invTV)).setStream(value);
                } else {
                    // Tag and value are applied independently, and a null leaves that part
                    // unchanged, so a caller can change just the value.
                    if (tag != null) {
                        stv.setTag(tag);
                    }
                    if (value != null) {
                        stv.setValue(value);
                    }
                    // Only this generic branch records the element with the store and flags it
                    // changed; the object-node branches never touch modelElement.
                    if (modelElement != null) {
                        EntityStore.recordChange(modelElement);
                        modelElement.setChanged();
                    }
                }
                // Reached only after every setter above has returned normally.
                doc.commitTransaction();
            } catch (UMLSemanticsException e) {
                // Semantic errors show the exception message under the "uml" dialog key before
                // rolling back.
                success = false;
                MessageDialogs.showErrorDialog("uml", e.getMessage());
                doc.abortTransaction();
            } catch (BadTransactionException e) {
                // Transaction errors show the exception itself.
                success = false;
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                // Any other exception is rolled back here and rethrown, so the outer handler shows
                // it once.
                success = false;
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            // Also catches anything thrown while aborting or showing a dialog in the inner
            // handlers.
            success = false;
            MessageDialogs.showException(e);
        }
    }

}
