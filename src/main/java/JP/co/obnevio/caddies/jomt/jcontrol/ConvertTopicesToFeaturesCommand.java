/*
 * Turns each mind map topic in the given list into a new attribute or a new operation of the given
 * classifier, named by the topic's text. The work runs inside one transaction on the current
 * project's store, and list entries that are not topic presentations are skipped. On any exception
 * the transaction is aborted, the error is shown and the end state becomes 1. Views are refreshed
 * only after a successful commit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import java.util.List;

import unnamed.BaseCommand;

/**
 * Makes mind map topics dropped on a class its attributes or its operations, one named after
 * the text of each topic, in one transaction.
 */
public class ConvertTopicesToFeaturesCommand extends BaseCommand {

    private UClassifier classifier;
    /**
     * Raw list: only IMMTopicPresentation entries are used, all others are ignored.
     */
    private List topics;
    /**
     * Defaults to true, so without a call to setToAttributes the topics become attributes.
     */
    private boolean toAttributes = true;

    public void setClassifier(UClassifier classifier) {
        this.classifier = classifier;
    }

    public void setTopics(List topics) {
        this.topics = topics;
    }

    /** True: the topics become attributes; false: operations. */
    public void setToAttributes(boolean toAttributes) {
        this.toAttributes = toAttributes;
    }

    @Override
    public void execute() {
        // With no classifier or no topics nothing happens: no transaction is opened and the end
        // state is left as it was.
        if (classifier == null || topics == null || topics.isEmpty()) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            for (Object o : topics) {
                if (!(o instanceof IMMTopicPresentation)) {
                    continue;
                }
                String text = ((IMMTopicPresentation) o).getText();
                if (toAttributes) {
                    // The topic text is used as is, so duplicate or empty texts are not renamed
                    // here, unlike the _n suffixing in ConvertTopicesToERAttributesCommand; the
                    // null type is cast so the UClassifier overload is chosen.
                    new SimpleAttribute(doc).createAttribute(classifier, (UClassifier) null, text);
                } else {
                    new SimpleOperation(doc).createOperation(classifier, text);
                }
            }
            // Runs after every feature is added and before commit; if it throws, a catch below
            // aborts the transaction, dropping every feature added in this run.
            classifier.ensureWellFormed();
            doc.commitTransaction();
        } catch (BadTransactionException e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
            setEndState(1);
            return;
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
            setEndState(1);
            return;
        }
        AppContext.viewManager.refreshViews();
    }
}
