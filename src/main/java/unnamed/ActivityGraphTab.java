/*
 * Edits the name of the activity graph that belongs to an activity diagram. A single text field is
 * laid out in a form. The field is filled from the graph's name and read back into one
 * ModelParameters for UDiagram under the key "s16". Updates do nothing beyond init() when the
 * model is not a UActivityDiagram.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ActivityGraphTab extends AbstractModelTab {
    protected JP.co.obnevio.caddies.jomt.jview.ModelTextField nameField = null;

    /**
     * タブの内容を構成します.
     */
    @Override
    protected void createContents() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        JPanel p = new JPanel();
        JP.co.obnevio.caddies.jomt.jview.FormLayoutHelper layout = new JP.co.obnevio.caddies.jomt.jview.FormLayoutHelper();
        p.setLayout(layout);
        nameField = new JP.co.obnevio.caddies.jomt.jview.ModelTextField();
        nameField.setBackground(Color.white);
        addLabeledComponent(p, layout,
                "projectview.item.activitygraph.label", nameField);
        contentPanel.add(BorderLayout.NORTH, p);
        add(contentPanel);
    }

    /**
     * 入力されたデータをModelParametersに格納して返す.
     */
    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        ModelParameters p = new ModelParameters(model, 1,
                UDiagram.class);
        // The text is stored as it is, even when empty, so clearing the field sends an empty name.
        p.put("s16", nameField
                .getText());
        list.add(p);
        return list;
    }

    /**
     * 追加するタブの名前を返す.
     */
    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.activitygraph.label");
    }

    /**
     * モデルの情報を画面に反映させる.
     */
    @Override
    protected void updateContents() {
        init();
        // The type check comes after init(), so a model of another type still gets init() but
        // leaves the field and the initialized flag untouched.
        if (!(model instanceof UActivityDiagram)) {
            return;
        }
        // The initialized flag is cleared while the field is filled from the model and set again
        // once filling is done.
        setInitialized(false);
        UActivityDiagram ad = (UActivityDiagram) model;
        if (ad.getActivityGraph() != null) {
            nameField.setText(ad.getActivityGraph()
                    .getNameString());
        } else {
            // Clears the field when the diagram has no activity graph, so no stale name is left
            // from a previous model.
            nameField.setText("");
        }
        setInitialized(true);
    }
}
