/*
 * Shows and edits the name of the state machine behind a statechart diagram. loadFromModel reads
 * the machine's name into a single text field. getModelParameters returns one parameter set for
 * the target holding that text.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.ControlLayout;
import JP.co.obnevio.caddies.jomt.jview.ModelTextField;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class StateMachineTab extends AbstractModelTab {

    /** 名前テキストフィールド */
    protected ModelTextField nameField = null;

    @Override
    protected void createComponents() {
        
        JPanel panel1 = new JPanel(new BorderLayout());
        JPanel panel2 = new JPanel();
        ControlLayout controlLayout = new ControlLayout();
        panel2.setLayout(controlLayout);
        
        nameField = new ModelTextField();
        nameField.setBackground(Color.white);
        addRow(panel2, controlLayout, "projectview.item.statemachine.label", nameField);
        
        panel1.add("North", panel2);
        
        add(panel1);
    }

    @Override
    public List getModelParameters() {
        List parameterList = new ArrayList();
        // There is always exactly one set, built with UDiagram as its class, and the text is sent
        // even when it is empty.
        ModelParameters parameters = new ModelParameters(target, 1, UDiagram.class);
        parameters.put("s16", nameField.getText());
        parameterList.add(parameters);
        return parameterList;
    }

	@Override
	public String getTabName() {
		return translate("projectview.tab.statemachine.label");
	}

	@Override
	protected void loadFromModel() {
		
		init();
        // Any other target leaves the field as it was and skips both setUpdating calls.
        if (!(target instanceof UStateChartDiagram)) {
        	return;
        }
        // The field is filled between setUpdating(false) and setUpdating(true).
        setUpdating(false);
        UStateChartDiagram diagram = (UStateChartDiagram)this.target;
        // A diagram without a state machine shows an empty name.
        if (diagram.getStateMachine() != null) {
            nameField.setText(diagram.getStateMachine().getNameString());
        } else {
            nameField.setText("");
        }
        setUpdating(true);
	}

}
