/*
 * Adds one classifier template parameter to a template classifier inside a reporting model
 * transaction. execute makes sure a signature exists, creates a class whose name no existing
 * parameter uses, and wraps it in a parameter appended to the signature. When the reference
 * element is among the parameters, the new one is moved next to it. The result is kept for
 * getCreatedParameter, and a missing template ends the command with end state 1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignatureImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateSignature;

import java.util.Iterator;
import java.util.List;

import unnamed.BaseCommand;

/**
 * Adds a template parameter (a classifier named T, T0, T1, ...) to a template classifier, next to
 * the reference parameter: before it or after it. Without a reference it goes last; a classifier
 * without a signature gets one.
 */
public class CreateTemplateParameterCommand extends BaseCommand {

    private UModelElement reference;

    /**
     * True places the new parameter before the reference, false places it after.
     */
    private boolean before;

    private UClassifier template;

    private UTemplateParameter created;

    public void setReferenceElement(UModelElement reference, boolean before) {
        this.reference = reference;
        this.before = before;
    }

    public void setTemplate(UClassifier template) {
        this.template = template;
    }

    public UTemplateParameter getCreatedParameter() {
        return created;
    }

    @Override
    public void execute() {
        if (template == null) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        ModelTransaction.runReporting(this, doc, () -> created = null, () -> {
            UTemplateSignature signature = template.getOwnedTemplateSignature();
            if (signature == null) {
                // A classifier without a signature gets a new one, registered with the store and
                // tied to the template before it is used.
                signature = new UTemplateSignatureImp();
                doc.addEntity(signature);
                new SimpleTemplateSignature(doc, signature).setTemplate(template);
            }
            // The template is cast to a namespace to own the new class. uniqueName runs before the
            // new parameter is added, so only existing parameters are compared.
            UClassifier element = ClassifierFactory.createClass(doc, (UNamespace) template,
                    uniqueName(signature));
            UClassifierTemplateParameterImp parameter = new UClassifierTemplateParameterImp();
            doc.addEntity(parameter);
            parameter.setOwnedParameteredElement(element);
            // The signature is recorded as changed before its parameter list is modified.
            EntityStore.recordChange(signature);
            signature.addOwnedParameter(parameter);
            List parameters = signature.getOwnedParameters();
            // A reference that is null or not one of the parameters gives -1 and leaves the new
            // parameter last. Example: [A, R, B] plus the new P is [A, R, B, P]. R is at 1, so
            // removing P and adding it before gives [A, P, R, B], and after gives [A, R, P, B].
            int index = parameters.indexOf(reference);
            if (index >= 0) {
                parameters.remove(parameter);
                parameters.add(before ? index : index + 1, parameter);
            }
            created = parameter;
        });
    }

    private static String uniqueName(UTemplateSignature signature) {
        // Tries T first, then T0, T1 and so on until no parameter element has that name. With T
        // and T0 taken, the loop tests T, then T0, and returns T1.
        String name = "T";
        for (int i = 0; isTaken(signature, name); i++) {
            name = "T" + i;
        }
        return name;
    }

    private static boolean isTaken(UTemplateSignature signature, String name) {
        for (Iterator it = signature.getOwnedParameters().iterator(); it.hasNext();) {
            UTemplateParameter p = (UTemplateParameter) it.next();
            // Parameters whose element is not a model element never block a name.
            if (p.getOwnedParameteredElement() instanceof UModelElement
                    && name.equals(((UModelElement) p.getOwnedParameteredElement()).getNameString())) {
                return true;
            }
        }
        return false;
    }
}
