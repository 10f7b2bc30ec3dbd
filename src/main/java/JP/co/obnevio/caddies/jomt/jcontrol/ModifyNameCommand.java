/*
 * Renames one target, chosen in this order: a tagged value's value, an association end's
 * multiplicity, a model element's name, a topic's text, then a text presentation's text. execute
 * first rewrites newName, cutting a ": type" suffix when keepType is set and turning a leading
 * visibility mark on a feature into a visibility. It then runs its checks in order: parameters,
 * multiplicity syntax, duplicate siblings, then transaction availability. Each failed check sets
 * its flag and end state 1 before any change is made. All three flags are reassigned on every run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;

import unnamed.BaseCommand;

/**
 * 名前を変えるコマンドです。モデル要素、ラベルやフレームのプレゼンテーション（そのモデル）、
 * モデルを持たないトピックやテキスト（その文字）、タグ付き値（その値）を変えられます。<br>
 * 同じ名前空間に同じ種類で同じ名前の要素があれば変えずに {@link #isNameDuplicated()} を立て、
 * 名前や対象が無ければ {@link #isParameterError()} を、トランザクションが無ければ
 * {@link #isBadTransaction()} を立てます。
 */
public class ModifyNameCommand extends BaseCommand {

    /**
     * execute rewrites this in place, so a second execute works on the already stripped text.
     */
    private String newName;

    /**
     * Several setters write this, and the last call wins. When it is non-null it takes priority
     * over topic and text.
     */
    private UModelElement modelElement;

    private IMMTopicPresentation topic;

    private ITextPresentation text;

    /**
     * Takes precedence over every other target when set.
     */
    private UTaggedValue taggedValue;

    private boolean nameDuplicated;

    private boolean parameterError;

    private boolean badTransaction;

    private boolean keepType;

    private boolean multiplicity;

    public void setNewName(String name) {
        this.newName = name;
    }

    /**
     * For a label that shows "name : type": true keeps the element's type, so only the text
     * before the last ':' becomes the name.
     */
    public void setKeepType(boolean keepType) {
        this.keepType = keepType;
    }

    /**
     * True where the edited label shows an association end's multiplicity: the new name is then
     * its multiplicity ("0..1", "*"; blank for none).
     */
    public void setMultiplicity(boolean multiplicity) {
        this.multiplicity = multiplicity;
    }

    public void setModelElement(UModelElement element) {
        this.modelElement = element;
    }

    public void setLabelPresentation(ILabelPresentation presentation) {
        this.modelElement = presentation.getModel();
    }

    public void setFramePresentation(IFramePresentation presentation) {
        // A frame without a model renames its diagram.
        this.modelElement = presentation.getModel() != null ? presentation.getModel() : presentation.getDiagram();
    }

    public void setTopicPresentation(IMMTopicPresentation presentation) {
        this.topic = presentation;
        // When the topic has a model, that model is renamed rather than the topic's text.
        this.modelElement = presentation.getModel();
    }

    public void setTextPresentation(ITextPresentation presentation) {
        this.text = presentation;
    }

    public void setTaggedValue(UTaggedValue value) {
        this.taggedValue = value;
    }

    public boolean isNameDuplicated() {
        return nameDuplicated;
    }

    public boolean isParameterError() {
        return parameterError;
    }

    public boolean isBadTransaction() {
        return badTransaction;
    }

    @Override
    public void execute() {
        nameDuplicated = false;
        // Cuts at the last ':': "count : int" gives "count", and "a:b:c" gives "a:b".
        if (keepType && newName != null && newName.lastIndexOf(':') >= 0) {
            newName = newName.substring(0, newName.lastIndexOf(':')).trim();
        }
        // an attribute's or operation's label shows its visibility's mark before the name
        UVisibilityKind visibility = null;
        // The mark's position in "+#-~" indexes the array, so "-total" gives PRIVATE and the name
        // "total". The visibility is applied only later, inside the transaction.
        if (modelElement instanceof UFeature && newName != null && newName.length() > 0 && "+#-~".indexOf(newName.charAt(0)) >= 0) {
            visibility = new UVisibilityKind[] { UVisibilityKind.PUBLIC, UVisibilityKind.PROTECTED, UVisibilityKind.PRIVATE,
                    UVisibilityKind.PACKAGE }["+#-~".indexOf(newName.charAt(0))];
            newName = newName.substring(1).trim();
        }
        // An empty name passes this check; only a null name or the absence of every target fails.
        parameterError = newName == null || (modelElement == null && topic == null && text == null && taggedValue == null);
        badTransaction = false;
        if (parameterError) {
            setEndState(1);
            return;
        }
        // A blank multiplicity skips the syntax check and reaches setMultiplicity, which clears
        // it. Any other text must be a legal integer multiplicity with a valid range.
        if (multiplicity && modelElement instanceof UAssociationEnd && newName.trim().length() > 0
                && !(UMultiplicityRange.isLegalIntMultiplicity(newName)
                    && UMultiplicityRange.checkMultiplicityRange(newName))) {
            parameterError = true;
            setEndState(1);
            return;
        }
        // Multiplicity edits skip the duplicate check, because the text is not the element's name.
        if (!multiplicity && modelElement != null && hasSibling(modelElement, newName)) {
            nameDuplicated = true;
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // The command must neither open a transaction nor run outside one, so it refuses before
        // any change.
        if (!useTransaction && !doc.isInTransaction()) {
            badTransaction = true;
            setEndState(1);
            return;
        }
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            if (taggedValue != null) {
                EntityStore.recordChange(taggedValue);
                taggedValue.setValue(newName);
            } else if (multiplicity && modelElement instanceof UAssociationEnd) {
                new SimpleAssociationEnd(doc, (UAssociationEnd) modelElement).setMultiplicity(newName);
            } else if (modelElement != null) {
                if (visibility != null) {
                    ((UFeature) modelElement).setVisibility(visibility);
                }
                modelElement.setNameString(newName);
                // A UMLSemanticsException here aborts the name and visibility change, but only
                // when this command opened the transaction.
                modelElement.ensureWellFormed();
                if (modelElement instanceof UClassifier || modelElement instanceof UFeature) {
                    CreateFeatureCommand.resizePresentations(modelElement instanceof UFeature
                            ? ((UFeature) modelElement).getOwner() : modelElement);
                }
            } else if (topic != null) {
                topic.setText(newName);
            } else {
                text.setText(newName);
            }
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (UMLSemanticsException e) {
            // A transaction the caller opened is left for the caller to end.
            if (useTransaction) {
                doc.abortTransaction();
            }
            parameterError = true;
            setEndState(1);
        } catch (BadTransactionException e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            badTransaction = true;
            setEndState(1);
        }
    }

    /** @return 同じ名前空間に、同じ種類で同じ名前の別の要素があれば true */
    private static boolean hasSibling(UModelElement element, String name) {
        // An element without a namespace, or an empty name, never counts as a duplicate.
        UNamespace namespace = element.getNamespace();
        if (namespace == null || name.length() == 0) {
            return false;
        }
        for (Iterator i = namespace.getOwnedElements().iterator(); i.hasNext();) {
            Object other = i.next();
            // Requires the exact same class and skips the element itself, so keeping the current
            // name is allowed.
            if (other != element && other.getClass() == element.getClass()
                    && name.equals(((UModelElement) other).getNameString())) {
                return true;
            }
        }
        return false;
    }
}
