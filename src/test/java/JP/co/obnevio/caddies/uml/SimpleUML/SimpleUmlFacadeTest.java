/*
 * Checks the Simple facades over UML model elements. Each create puts the new element into the
 * store and its namespace and sets both ends of every relation. remove detaches an element and
 * takes its dependents out of the store, and an aborted transaction takes back the changes made in
 * it. setUp begins a transaction on a new EntityStore and makes package p under a root model, and
 * classNamed makes classes in p. Facades built with only the store create elements; those built
 * with an element act on it. A facade that has just created an element then acts on that element
 * too, as setGuard and s3 show.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SimpleUmlFacadeTest {
    private EntityStore store;
    private UModel root;
    private UPackage pkg;

    @BeforeEach
    void setUp() {
        store = new EntityStore();
        // The transaction begun here stays open, so each test's creates are recorded in it; the
        // abort test commits it first.
        store.beginTransaction();
        root = new SimpleModel(store).createRootModel();
        pkg = new SimplePackage(store).createPackage(root, "p");
    }

    private UClassifier classNamed(String name) {
        // Each call makes a new class in p through a fresh facade.
        return new SimpleClassifier(store).createClassifier(pkg, name);
    }

    @Test
    void eachCreateAddsToStoreAndNamespaceAndSetsBothEnds() {
        UClassifier a = classNamed("A");
        UClassifier b = classNamed("B");
        assertSame(pkg, a.getNamespace());
        assertTrue(pkg.getOwnedElements().contains(a));
        assertTrue(store.contains(a));

        // The ends follow the array order. End 0 is typed by a but owned by b, so each end belongs
        // to the opposite classifier.
        UAssociation assoc = new SimpleAssociation(store).createAssociation(new UClassifier[] { a, b });
        UAssociationEnd endA = assoc.getConnection(0);
        assertSame(pkg, assoc.getNamespace());
        assertTrue(store.contains(endA) && store.contains(assoc.getConnection(1)));
        assertSame(a, endA.getType());
        assertTrue(a.getAssociationEnds().contains(endA));
        assertSame(b, endA.getOwner());

        // The subtype comes first and the supertype second.
        UGeneralization g = new SimpleGeneralization(store).createGeneralization(a, b);
        assertTrue(a.getGeneralizations().contains(g));
        assertTrue(b.getSpecializations().contains(g));

        // The client comes first and the supplier second, and the dependency gets the stereotype
        // realize.
        UDependency d = new SimpleUsage(store).createRealization(a, b);
        assertTrue(a.getClientDependencys().contains(d));
        assertTrue(b.getSupplierDependencys().contains(d));
        assertEquals("realize", d.getStereotypeString());

        SimpleUseCase uc = new SimpleUseCase(store);
        UUseCase base = uc.createUseCase(pkg, "base");
        UUseCase addition = uc.createUseCase(pkg, "addition");
        // The base use case comes first and the addition second; the include is placed in pkg,
        // where both use cases live.
        UInclude include = new SimpleInclude(store).createInclude(base, addition);
        assertSame(pkg, include.getNamespace());
        assertTrue(base.getInclude().contains(include));
        assertTrue(addition.getAdditionInvs().contains(include));
    }

    @Test
    void removeDetachesAndTakesDependentsOutOfTheStore() {
        UClassifier a = classNamed("A");
        UClassifier b = classNamed("B");
        UAssociation assoc = new SimpleAssociation(store).createAssociation(new UClassifier[] { a, b });
        UAssociationEnd endB = assoc.getConnection(1);
        UGeneralization g = new SimpleGeneralization(store).createGeneralization(a, b);
        // attr is owned by a and typed by b, while typedByA is owned by b and typed by a. Removing
        // a must drop the first entirely but only clear the type of the second.
        UAttribute attr = new SimpleAttribute(store).createAttribute(a, b, "x");
        UAttribute typedByA = new SimpleAttribute(store).createAttribute(b, a, "y");
        UDependency realization = new SimpleUsage(store).createRealization(b, a);
        SimpleClassifier sa = new SimpleClassifier(store, a);
        // The tagged value set through the facade is a stored entity of its own, so it must leave
        // the store together with a.
        sa.setTaggedValue("t", "1");
        UTaggedValue tv = sa.getTaggedValue("t");

        // Removing a takes out of the store everything that depends on it: the association with
        // both ends, the generalization, its attribute, its tagged value and the realization it
        // supplies. b loses every back link but keeps typedByA as a feature, with its type
        // cleared.
        sa.remove();

        assertFalse(store.contains(a));
        assertFalse(pkg.getOwnedElements().contains(a));
        for (Object gone : new Object[] { assoc, endB, g, attr, tv, realization }) {
            assertFalse(store.contains(gone), String.valueOf(gone));
        }
        assertFalse(b.getAssociationEnds().contains(endB));
        assertFalse(b.getSpecializations().contains(g));
        assertFalse(b.getTypeInv().contains(attr));
        assertNull(typedByA.getType());
        assertFalse(b.getClientDependencys().contains(realization));
        assertTrue(b.getStructuralFeatures().contains(typedByA));
        assertTrue(store.contains(b));
    }

    @Test
    void changesAreRecordedSoThatAnAbortTakesThemBack() {
        UClassifier a = classNamed("A");
        // A is committed before the aborts, so that each abort has a saved state to return to.
        store.commitTransaction();

        store.beginTransaction();
        SimpleClassifier sa = new SimpleClassifier(store, a);
        sa.setName("renamed");
        sa.setTaggedValue("t", "1");
        // One abort takes back the rename and the new tagged value together.
        store.abortTransaction();
        assertEquals("A", a.getNameString());
        assertNull(a.getTaggedValue("t"));

        store.beginTransaction();
        new SimpleClassifier(store, a).remove();
        // An aborted remove puts a back into the store and back into pkg.
        store.abortTransaction();
        assertTrue(store.contains(a));
        assertSame(pkg, a.getNamespace());
    }

    @Test
    void taggedValuesAreSetOnceAndRemovedFromTheStore() {
        SimpleClassifier sa = new SimpleClassifier(store, classNamed("A"));
        sa.setTaggedValue("t", "1");
        // Setting the same tag twice replaces the body of the existing tagged value instead of
        // adding a second one, so the count stays at one.
        sa.setTaggedValue("t", "2");
        assertEquals(1, sa.getUserDefinedTaggedValues().size());
        UTaggedValue tv = sa.getTaggedValue("t");
        assertEquals("2", tv.getValue().getBody());
        // setAlias1 does not add to the user-defined tagged values, so the count is still one.
        sa.setAlias1("logical");
        assertEquals(1, sa.getUserDefinedTaggedValues().size());

        // Removing by name also takes the tagged value out of the store.
        sa.removeTaggedValue("t");
        assertNull(sa.getTaggedValue("t"));
        assertFalse(store.contains(tv));
    }

    @Test
    void featuresAreReorderedInTheirOwner() {
        UClassifier a = classNamed("A");
        SimpleAttribute sa = new SimpleAttribute(store);
        UAttribute x = sa.createAttribute(a, null, "x");
        UAttribute y = sa.createAttribute(a, null, "y");
        UAttribute z = sa.createAttribute(a, null, "z");
        SimpleClassifier sc = new SimpleClassifier(store, a);

        // changeFeatureOrder moves the listed features to just before the first argument, or to
        // the end when that argument is null. From x,y,z, moving z before x gives z,x,y; moving z
        // to the end gives x,y,z again; moving x and y before z leaves x,y,z unchanged.
        sc.changeFeatureOrder(x, Arrays.asList(z));
        assertEquals(Arrays.asList(z, x, y), a.getStructuralFeatures());
        sc.changeFeatureOrder(null, Arrays.asList(z));
        assertEquals(Arrays.asList(x, y, z), a.getStructuralFeatures());
        sc.changeFeatureOrder(z, Arrays.asList(x, y));
        assertEquals(Arrays.asList(x, y, z), a.getStructuralFeatures());

        UAttribute w = sa.createAttribute(a, null, "w");
        // swapIndex with true moves w to just before y here, so x,y,z,w becomes x,w,y,z.
        sa.swapIndex(y, w, true);
        assertEquals(Arrays.asList(x, w, y, z), a.getStructuralFeatures());
    }

    @Test
    void statesAndTransitionsAreKeptInTheirStateMachine() {
        UStateMachine machine = new UStateMachineImp();
        store.addEntity(machine);
        // top is created with no container and then set as the machine's top; the states below are
        // created inside top.
        UCompositeState top = new SimpleCompositeState(store).createCompositeState(null);
        machine.setTop(top);
        UActionState action = new SimpleActionState(store).createActionState(top);
        UFinalState end = new SimpleFinalState(store).createFinalState(top);
        SimplePseudoState sp = new SimplePseudoState(store);
        // The initial pseudostate is created on its own, so hasInitialState on top stays false
        // until it is added as a subvertex.
        UPseudostate initial = sp.createInitialState();
        // A decision is created as a pseudostate of kind JUNCTION.
        assertEquals(UPseudostateKind.JUNCTION, sp.createDecision().getKind());
        assertFalse(new SimpleCompositeState().hasInitialState(top));
        new SimpleCompositeState(store, top).addSubvertex(initial);
        assertTrue(new SimpleCompositeState().hasInitialState(top));
        assertSame(top, action.getContainer());

        SimpleTransition st = new SimpleTransition(store);
        // The source comes first and the target second. setGuard on the same facade guards the
        // transition it just made, stored as the body of the guard's expression.
        UTransition t = st.createTransition(action, end);
        st.setGuard("x > 0");
        UTransition first = new SimpleTransition(store).createTransition(initial, action);
        assertTrue(action.getOutgoings().contains(t) && end.getIncomings().contains(t));
        assertTrue(machine.getTransitions().contains(t));
        assertEquals("x > 0", t.getGuard().getExpression().getBodyString());

        // Removing the action state also removes every transition that touches it, incoming or
        // outgoing, along with t's guard. It also unlinks t from end's incomings and from the
        // machine.
        new SimpleActionState(store, action).remove();
        assertFalse(top.getSubvertexes().contains(action));
        for (Object gone : new Object[] { action, t, t.getGuard(), first }) {
            assertFalse(store.contains(gone), String.valueOf(gone));
        }
        assertFalse(machine.getTransitions().contains(t));
        assertFalse(machine.getTransitions().contains(first));
        assertFalse(end.getIncomings().contains(t));
    }

    @Test
    void messagesKeepTheirOrderInTheInteraction() {
        UInteraction interaction = new UInteractionImp();
        store.addEntity(interaction);
        SimpleAction sa = new SimpleAction(store);
        UMessage m1 = new SimpleMessage(store).createMessage(interaction, sa.createCallAction(null, null));
        UMessage m2 = new SimpleMessage(store).createMessage(interaction, sa.createCallAction(null, null));
        SimpleMessage s3 = new SimpleMessage(store);
        UMessage m3 = s3.createMessage(interaction, sa.createCallAction(null, null));
        assertSame(interaction, m3.getInteraction());

        // m3 is placed between the two given messages; with a null predecessor it goes first, just
        // before the given successor.
        s3.setPredecessorAndSuccessor(m1, m2);
        assertEquals(Arrays.asList(m1, m3, m2), interaction.getMessages());
        s3.setPredecessorAndSuccessor(null, m1);
        assertEquals(Arrays.asList(m3, m1, m2), interaction.getMessages());

        UAction action = m3.getAction();
        // Removing the message also takes its action out of the store.
        s3.remove();
        assertFalse(interaction.getMessages().contains(m3));
        assertFalse(store.contains(m3) || store.contains(action));
    }
}
