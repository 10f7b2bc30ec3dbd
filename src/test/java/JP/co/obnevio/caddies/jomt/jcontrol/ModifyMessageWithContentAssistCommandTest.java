/*
 * Builds the class Order with the operation pay, a classifier role based on Order, and a message
 * received by that role. It checks that SuggestionProvider offers exactly "pay()" for the message.
 * It then runs ModifyMessageWithContentAssistCommand with that choice and checks the message's
 * action and name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import unnamed.Suggestion;
import unnamed.SuggestionProvider;

/**
 * A message to a lifeline is offered the operations of the lifeline's class; the one chosen is
 * called by the message's action, and the message takes its text as its name.
 */
class ModifyMessageWithContentAssistCommandTest {

    @AfterEach
    void closeProject() {
        // The current project is static in AppContext, so it is cleared after the test.
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void chosenOperationIsCalledByTheMessage() {
        Project project = new Project();
        AppContext.ProjectAccess.setCurrentProject(project);
        JomtEntityStore store = project.doc;
        store.beginTransaction();
        UPackageImp pkg = new UPackageImp();
        store.addEntity(pkg);
        UClassifier order = ClassifierFactory.createClass(store, pkg, "Order");
        UOperationImp pay = new UOperationImp();
        store.addEntity(pay);
        pay.setNameString("pay");
        // Registering pay as a behavioral feature of Order puts it among the operations the
        // message can be offered.
        order.addBehavioralFeature(pay);
        UClassifierRoleImp role = new UClassifierRoleImp();
        store.addEntity(role);
        // The role's base ties the message's receiver to Order, which is where the suggestions
        // come from.
        role.setBase(order);
        UMessageImp message = new UMessageImp();
        store.addEntity(message);
        message.setReceiver(role);
        store.commitTransaction();

        List<Suggestion> suggestions = SuggestionProvider.getSuggestions(new ModelRef(message));
        // Exactly one suggestion, since Order has a single operation.
        assertEquals(1, suggestions.size());
        assertEquals("pay()", suggestions.get(0).getText());

        ModifyMessageWithContentAssistCommand command = new ModifyMessageWithContentAssistCommand();
        // The argument is the message id, the operation id and the chosen text, joined by commas;
        // with ids m and p it reads "m,p,pay()".
        command.setArgumentString(message.getId() + "," + pay.getId() + ",pay()");
        command.execute();
        assertSame(pay, message.getAction().getOperation());
        assertEquals("pay()", message.getNameString());
    }
}
