/*
 * Supplies the ER-to-UML conversion for an ER diagram chosen in the project tree, always creating
 * a diagram and first asking whether logical names should be used.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class ConvertERDgmToClassDgmFromPrjCommand extends ConvertBetweenClassDgmAndERDgmCommand {

    @Override
    protected ConvertCommand createConvertCommand() {
        // Answer 2 cancels with null and answer 1 selects logical names; when dialogs are disabled
        // the answer stays 0 and logical names are not used.
        int result = 0;
        if (!MessageDialogs.isDisabled()) {
            result = MessageDialogs.getNoticeStatus(
                    "app", "jude_use_logical_name.message");
            if (result == 2) {
                return null;
            }
        }

        ConvertERToUMLCommand command = new ConvertERToUMLCommand();
        command.setLogicalName(result == 1);
        command.setCreateDiagram(true);

        return command;
    }

    @Override
    protected UDiagram getSourceDiagram() {
        UModelElement selectedElem = AppContext.SelectionAccess.getSelectedModel();

        UDiagram result = null;
        // Only a selected diagram whose type string is exactly ER Diagram is returned; anything
        // else gives null.
        if (selectedElem instanceof UDiagram && ((UDiagram) selectedElem).getDiagramType().equals("ER Diagram")) {
            result = (UDiagram) selectedElem;
        }
        return result;
    }
}
