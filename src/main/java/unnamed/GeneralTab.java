package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.ModelTextArea;
import JP.co.obnevio.caddies.jomt.jview.ModelTextField;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The base tab of an element: its name and its definition. The edits go out as the parameters
 * "n0" (name) and "d0" (definition).
 */
public class GeneralTab extends AbstractModelTab {

    private static final long serialVersionUID = 1L;

    protected ModelTextField nameField;
    protected ModelTextArea definitionArea;

    @Override
    protected void createContents() {
        JPanel content = new JPanel(new BorderLayout());
        FormLayoutHelper layout = new FormLayoutHelper();
        JPanel form = new JPanel(layout);
        nameField = new ModelTextField();
        nameField.setBackground(Color.white);
        addLabeledComponent(form, layout, "projectview.item.name.label", nameField);
        addLabeledComponent(form, layout, "projectview.item.definition.label", null);
        content.add(form, BorderLayout.NORTH);
        definitionArea = wrapPanel(content);
        add(content, BorderLayout.CENTER);
    }

    @Override
    protected void updateContents() {
        setInitialized(false);
        nameField.setText(model == null ? "" : model.getNameString());
        setAreaText(definitionArea, model == null ? "" : model.getDefinitionString());
        setInitialized(true);
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        if (model != null) {
            ModelParameters p = new ModelParameters(model, 1, UModelElement.class);
            p.put("n0", nameField.getText());
            p.put("d0", definitionArea.getText());
            list.add(p);
        }
        return list;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }
}
