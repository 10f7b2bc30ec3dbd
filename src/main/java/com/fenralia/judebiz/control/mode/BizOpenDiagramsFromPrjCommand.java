/*
 * Opens a project element from the project view, sending risk control matrices to a table editor
 * instead of a diagram editor. A matrix gets an OpenModelCommonTableEditorCommand built from the
 * element and a table resource name, run through executeCommand. Every other element takes the
 * inherited path.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramsFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenModelCommonTableEditorCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.judebiz.model.RiskControlMatrix;

public class BizOpenDiagramsFromPrjCommand extends OpenDiagramsFromPrjCommand {

    @Override
    protected void openDiagram(UElement element) {
        if (element instanceof RiskControlMatrix) {
            OpenModelCommonTableEditorCommand command = new OpenModelCommonTableEditorCommand();
            command.setElement(element);
            // The argument string names the table definition resource that the editor lays out.
            command.setArgumentString("com.fenralia.judebiz.resource.RiskControlMatrixTable");
            executeCommand(command);
        } else {
            super.openDiagram(element);
        }
    }
}
