/*
 * Creates, queries and deletes statechart diagrams. Creation adds the diagram under a namespace,
 * sets its type label and attaches a new state machine whose top is a composite state named "top".
 * The parent is found through the state machine. Deletion gathers the machine, its transitions and
 * everything under its top state, and removes the machine after the diagram.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.util.Iterator;
import java.util.List;

/**
 * ステートチャート図をラップするクラス。図は名前空間に置かれた状態機械を持ち、
 * 状態機械の最上位の複合状態"top"の下に状態が置かれます。
 */
public class SimpleStateChartDiagram extends SimpleDiagram {

    public SimpleStateChartDiagram(final EntityStore store) {
        super(store);
    }

    public SimpleStateChartDiagram(final EntityStore store, final UDiagram diagram) {
        super(store, diagram);
    }

    public UDiagram createDiagram(final UNamespace namespace) {
        final UStateChartDiagram d = new UStateChartDiagramImp();
        addNew(d, namespace);
        setDiagramType("StateChart Diagram");
        setStateMachine(d, new UStateMachineImp(), namespace);
        return d;
    }

    /**
     * 状態機械を名前空間に置き、最上位の状態を作り、図とつなぎます。
     */
    public void setStateMachine(final UStateChartDiagram d, final UStateMachine machine, final UNamespace namespace) {
        // A machine built elsewhere is still added to the entity store here and always gets a new
        // top state.
        this.entityStore.addEntity(machine);
        // This step is skipped for a null namespace, and getParent then falls back to the
        // diagram's namespace.
        if (namespace != null) {
            setNamespace(namespace, machine);
        }
        final UCompositeState top = new UCompositeStateImp();
        this.entityStore.addEntity(top);
        top.setName(new UName("top"));
        machine.setTop(top);
        d.setStateMachine(machine);
    }

    /** 状態機械が置かれた要素 */
    public UModelElement getParent() {
        final UStateMachine m = ((UStateChartDiagram) this.uDiagram).getStateMachine();
        return m != null && m.getNamespace() != null ? m.getNamespace() : getNamespace();
    }

    /**
     * 状態機械とその状態、遷移も消します。
     */
    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        final UStateMachine m = ((UStateChartDiagram) this.uDiagram).getStateMachine();
        // Without a state machine, only the base class's entries are collected.
        if (m == null) {
            return;
        }
        addRemoved(gone, m);
        for (Iterator it = m.getTransitions().iterator(); it.hasNext();) {
            addRemoved(gone, (UModelElement) it.next());
        }
        if (m.getTop() != null) {
            // The top state is added first, then collectVertex gathers its transitions, actions
            // and all nested vertices recursively.
            addRemoved(gone, m.getTop());
            SimpleState.collectVertex(gone, m.getTop());
        }
    }

    /** 状態機械も消します。 */
    public void remove() {
        // The machine is read and recorded before the base removal and removed only after it.
        final UStateMachine m = ((UStateChartDiagram) this.uDiagram).getStateMachine();
        if (m != null) {
            EntityStore.recordChange(m);
        }
        super.remove();
        if (m != null) {
            m.remove();
        }
    }
}
