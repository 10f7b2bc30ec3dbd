/*
 * Writes one edited table cell value into the current project's model inside a transaction.
 * Callers set the target record, column spec and value through the three setters before calling
 * execute. execute fetches the project's entity store, returns quietly if any of the three is
 * null, and otherwise runs SetItemValue between beginTransaction and commitTransaction.
 * SetItemValue dispatches on the target's runtime type: action states and object flow states only
 * take a name, under the "action_name" key, while risks take a string, boolean or int, chosen by
 * the column's data type and keyed by the column's item key.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.commontable.ValueRecord;
import JP.co.obnevio.caddies.golf.commontable.ColumnSpec;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import com.fenralia.judebiz.model.Risk;

import unnamed.BaseCommand;

public class SetRiskControlMatrixCellValueCommand extends BaseCommand {
    /**
     * Record being edited; its runtime type decides which branch of SetItemValue applies.
     */
    private ValueRecord target;
    /**
     * Column of the edited cell; supplies the item key and, for risks, the data type.
     */
    private ColumnSpec cell;
    private Object value;
    private EntityStore store;

    @Override
    public void execute() {
        // The store is read on every execute, so the write goes to whichever project is current at
        // that moment.
        this.store = AppContext.projectAccess.getCurrentProject().doc;
        try {
            // If any input is missing, no transaction is opened and nothing is written.
            if ((this.target == null) || (this.value == null)
                    || (this.cell == null)) {
                return;
            }
            try {
                store.beginTransaction();

                SetItemValue();

                store.commitTransaction();
            } catch (BadTransactionException be) {
                MessageDialogs.showException(be);
                store.abortTransaction();
            } catch (RuntimeException re) {
                store.abortTransaction();
                throw re;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    private void SetItemValue() {
        // A target of any other type falls through every branch, and the empty transaction still
        // commits.
        if (target instanceof UActionState) {
            SimpleActionState simple = new SimpleActionState(store,
                    (UActionState) this.target);
            if ((this.cell.getItemKey()).equals("action_name"))
                simple.setName(this.value.toString());
        } else if (target instanceof UObjectFlowState) {
            SimpleObjectFlowState simple = new SimpleObjectFlowState(store,
                    (UObjectFlowState) this.target);
            if ((this.cell.getItemKey()).equals("action_name"))
                simple.setName(this.value.toString());
        }
        else if (target instanceof Risk) {
            SimpleRisk simple = new SimpleRisk(store, (Risk) this.target);
            String type = this.cell.getDataType();
            // The value must match the column type: for an "int" column, an Integer 3 becomes
            // setInt(key, 3). Any other type string writes nothing.
            if (type.equals("string"))
                simple.setString(this.cell.getItemKey(), this.value.toString());
            else if (type.equals("boolean"))
                simple.setBoolean(this.cell.getItemKey(), (Boolean) this.value);
            else if (type.equals("int"))
                simple.setInt(this.cell.getItemKey(), (Integer) this.value);
        }
    }

    public void setCell(ColumnSpec cell) {
        this.cell = cell;
    }

    public void setTarget(ValueRecord target) {
        this.target = target;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
