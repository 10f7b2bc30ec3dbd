/*
 * An association end named "items" is renamed twice through ModifyNameCommand in multiplicity
 * mode. "0..*" becomes the end's multiplicity and leaves its name alone. "2..1" is refused with a
 * parameter error and the earlier multiplicity kept.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * An edited multiplicity label sets the association end's multiplicity, not its name; a range
 * whose lower bound is above its upper bound is refused.
 */
class ModifyNameCommandTest {

    @AfterEach
    void closeProject() {
        // The current project is static in AppContext, so it is cleared after the test.
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void multiplicityLabelSetsTheEndsMultiplicity() {
        Project project = new Project();
        AppContext.ProjectAccess.setCurrentProject(project);
        JomtEntityStore store = project.doc;
        store.beginTransaction();
        UAssociationEndImp end = new UAssociationEndImp();
        store.addEntity(end);
        end.setNameString("items");
        store.commitTransaction();

        rename(end, "0..*");
        assertEquals("0..*", end.getMultiplicity().toString());
        assertEquals("items", end.getNameString());

        // The lower bound 2 is above the upper bound 1.
        ModifyNameCommand refused = rename(end, "2..1");
        assertTrue(refused.isParameterError());
        assertEquals("0..*", end.getMultiplicity().toString());
    }

    private static ModifyNameCommand rename(UAssociationEndImp end, String text) {
        ModifyNameCommand command = new ModifyNameCommand();
        // Multiplicity mode sends the text to the end's multiplicity rather than its name.
        command.setMultiplicity(true);
        command.setNewName(text);
        command.setModelElement(end);
        command.execute();
        // The command is returned so the caller can check isParameterError after execute.
        return command;
    }
}
