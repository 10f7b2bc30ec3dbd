/*
 * Handles Shift+Enter in the diagram editor by inheriting all of execute from
 * DgmEditorPressedEnterCommand and overriding only createFromElement. Direct-edit commits behave
 * exactly as with Enter. When nothing is being edited, the same attribute, ER attribute, operation
 * or template parameter commands run, but each reference setter receives true instead of false,
 * while the "pk" argument and the template lookup stay the same.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 *
 * 図エディタでShift+Enter が押された時のコントローラです。
 */
public class DgmEditorPressedShiftEnterCommand
    extends DgmEditorPressedEnterCommand {

    /**
     * @see JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedEnterCommand#createFromElement(UModelElement)
     */
    @Override
    protected void createFromElement(UModelElement elem) {
        if (elem instanceof UAttribute) {
            if (elem instanceof ERAttribute) {
                CreateERAttributeCommand command = new CreateERAttributeCommand();
                // Passing true is the only difference from the Enter version of this branch.
                command.setReferenceERAttribute((ERAttribute) elem, true);
                if (((ERAttribute) elem).isPrimaryKey()) {
                    command.setArgumentString("pk");
                }
                executeCommand(command);
            } else {
                // newAttributeCommand and newMethodCommand are the inherited factory hooks, so an
                // override of them applies here as well.
                CreateFeatureCommand command = newAttributeCommand();
                command.setReferenceAttribute((UAttribute) elem, true);
                executeCommand(command);
            }

        } else if (elem instanceof UOperation) {
            CreateFeatureCommand command = newMethodCommand();
            command.setReferenceOperation((UOperation) elem, true);
            executeCommand(command);

        } else if (elem instanceof UClassifierTemplateParameter) {
            CreateTemplateParameterCommand command
                = new CreateTemplateParameterCommand();
            command.setReferenceElement(elem, true);
            command.setTemplate(
                (UClassifier) ((UClassifierTemplateParameter) elem)
                    .getSignatrue()
                    .getTemplate());
            executeCommand(command);
        }
    }

}
