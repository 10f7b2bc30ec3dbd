/*
 * Builds the content assist entries for a message label. When the edited object, or the element a
 * ModelRef wraps, is a message to a classifier role, each operation of the role's base becomes a
 * Suggestion whose text is its full signature. Every other case returns an empty list.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The content assist entries of an edited label: for a message to a classifier role, the
 * operations of the role's base, each as its signature ("name(a : int) : void").
 */
public class SuggestionProvider {

    private SuggestionProvider() {
    }

    public static List<Suggestion> getSuggestions(Object edited) {
        List<Suggestion> suggestions = new ArrayList<Suggestion>();
        Object element = edited instanceof ModelRef ? ((ModelRef) edited).getElement() : edited;
        if (!(element instanceof UMessage)) {
            return suggestions;
        }
        UMessage message = (UMessage) element;
        // Lost messages, return messages and messages whose receiver is not a classifier role get
        // no entries.
        if (message.isLostMessage() || message.isReturnMsg()
                || !(message.getReceiver() instanceof UClassifierRole)) {
            return suggestions;
        }
        UClassifier base = message.getReceiver().getBase();
        // A role without a base has no operations to offer.
        if (base == null) {
            return suggestions;
        }
        // Only UOperation features are kept, in the order getBehavioralFeatures returns them.
        for (Iterator it = base.getBehavioralFeatures().iterator(); it.hasNext();) {
            Object feature = it.next();
            if (feature instanceof UOperation) {
                UOperation operation = (UOperation) feature;
                String text = ClassifierPresentationUtil.getFullSignatureMethodStr(
                        ClassifierPresentationUtil.getOperationInfo(operation), false);
                suggestions.add(new Suggestion(text, operation));
            }
        }
        return suggestions;
    }
}
