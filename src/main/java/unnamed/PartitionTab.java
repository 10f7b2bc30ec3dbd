/*
 * Base form for editing a partition's name and dimension flag. The partition comes from
 * getPartition, which returns null here, so subclasses supply it. createContents builds the two
 * fields only when a model is set and getPartition returns a partition at that moment.
 * getModelParameters sends the name under "n0" and the dimension flag under "i50". updateContents
 * fills the fields from the partition, or resets them when there is none.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class PartitionTab extends AbstractModelTab {
    protected JP.co.obnevio.caddies.jomt.jview.ModelTextField nameField = null;

    protected JP.co.obnevio.caddies.jomt.jview.ModelComboBox dimensionCombo = null;

    /**
     * Instance fields, so that addNameField and addDimensionField add to the same form panel and
     * layout.
     */
    JPanel contentPanel = new JPanel();

    JP.co.obnevio.caddies.jomt.jview.FormLayoutHelper layout =
            new JP.co.obnevio.caddies.jomt.jview.FormLayoutHelper();

    /**
     * Partition を編集するタブを構成します。
     */
    @Override
    protected void createContents() {
        // The initialized flag stays false while the form is built and is set true only after the
        // panel has been added.
        setInitialized(false);
        JPanel p = new JPanel(new BorderLayout());
        contentPanel.setLayout(layout);
        addComponents();
        p.add(BorderLayout.NORTH, contentPanel);
        add(p);
        setInitialized(true);
    }

    /**
     * 各項目のコンポーネントを追加します。<p>
     */
    protected void addComponents() {
        UPartition m = null;
        if (model != null) {
            m = getPartition();
        }
        // With no partition, neither field is created and both stay null.
        if (m != null) {
            addNameField();
            addDimensionField();
        }
    }

    /**
     * Partition 名フィールドを contentPanel に追加します。
     */
    private void addNameField() {
        nameField = new JP.co.obnevio.caddies.jomt.jview.ModelTextField();
        nameField.setBackground(Color.white);
        addLabeledComponent(contentPanel, layout,
                "projectview.item.name.label", nameField);
    }

    /**
     * Returns null in this class, so the base form gets no fields and getModelParameters returns
     * an empty list.
     */
    protected UPartition getPartition() {
        return null;
    }

    /**
     * Partition Dimention フィールドを contentPanel に追加します。 
     */
    private void addDimensionField() {
        dimensionCombo = new JP.co.obnevio.caddies.jomt.jview.ModelComboBox();
        // The two choices are the Boolean constants FALSE and TRUE, which updateContents selects
        // by the same instances.
        dimensionCombo.addItem(Boolean.FALSE);
        dimensionCombo.addItem(Boolean.TRUE);
        dimensionCombo.setBackground(Color.white);
        addLabeledComponent(contentPanel, layout,
                "projectview.item.dimension.label", dimensionCombo);
    }

    /**
     * 入力されたデータを ModelParameters に格納して返します。
     */
    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        ModelParameters p = createModelParameters(getPartition());
        // A null partition produces an empty list instead of a list holding null.
        if (p != null) {
            list.add(p);
        }
        return list;
    }

    /**
     * 引数のモデルを対象にするコマンド用の ModelParameters を生成します。
     *
     * @param m
     *            UPartition オブジェクト。
     * @return 引数のモデルを対象にするコマンド用の ModelParameters オブジェクト。
     */
    protected ModelParameters createModelParameters(UPartition m) {
        ModelParameters p = null;
        if (m != null) {
            p = new ModelParameters(m, 
                    1, UPartition.class);
            String name = nameField.getText();
            // A null name is left out, but the dimension selection is always put.
            if (name != null) {
                p.put("n0", name);
            }
            p.put("i50", dimensionCombo.getSelectedItem());
        }
        return p;
    }

    /**
     * 追加するタブの名前を返す.
     */
    @Override
    public String getTabName() {
        return null;
    }

    /**
     * モデルの情報を画面に反映させる.
     */
    @Override
    protected void updateContents() {
        // 初期化中のフラグを立てる
        init();
        setInitialized(false);
        
        UPartition m = getPartition();
        String name = null;
        if (m != null) {
            name = m.getName().getName();
            if (name != null) {
                nameField.setText(name);
            }
            // Maps the partition's dimension flag onto the matching Boolean entry in the combo.
            if(m.isDimension()) {
                dimensionCombo.setSelectedItem(Boolean.TRUE);
            } else {
                dimensionCombo.setSelectedItem(Boolean.FALSE);
            }
        } else {
            // No partition: the name field, if it was created, gets the name of an empty UName and
            // the combo goes to FALSE. The null checks are needed because the fields exist only
            // when a partition was present at creation.
            name = new UName("").getName();
            if (name != null && nameField != null) {
                nameField.setText(name);
            }
            if (dimensionCombo != null) {
                dimensionCombo.setSelectedItem(Boolean.FALSE);
            }
        }
        // 初期化完了のフラグをセットする
        setInitialized(true);
    }
}
