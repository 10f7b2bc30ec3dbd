/*
 * Edits a state's entry text and definition in two stacked text areas. createContents builds the
 * areas, and updateContents and refreshFields fill them from the UState model. getModelParameters
 * reads them back into a ModelParameters for UState under the keys "e7" and "d0". The first area's
 * label and the tab name both come from getLabelText, so a subclass can relabel that field.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class StateEntryTab extends AbstractModelTab {

    protected JP.co.obnevio.caddies.jomt.jview.ModelTextArea entryArea = null;

    protected JP.co.obnevio.caddies.jomt.jview.ModelTextArea definitionArea = null;

    /** タブの内容を構成します. */
    @Override
    protected void createContents() {
        // Zero rows and one column: the two panels stack vertically and share the height equally.
        JPanel contentPanel = new JPanel(new GridLayout(0, 1));
        contentPanel.add(createEntryPanel());
        contentPanel.add(createDefinitionPanel());
        add(contentPanel);
    }

    /**
     * 入力されたデータをModelParametersに格納して返す. <p>
     */
    @Override
    public List getModelParameters() {

        List list = new ArrayList();
        ModelParameters p = new ModelParameters(model, 1, UState.class);
        // The entry text is always sent. The definition is sent only when the area returns
        // non-null text.
        p.put("e7", entryArea.getText());
        String definition = definitionArea.getText();
        if (definition != null) {
            p.put("d0", definition);
        }
        list.add(p);
        return list;
    }

    /**
     * 追加するタブの名前を返す.<p>
     */
    @Override
    public String getTabName() {
        return getLabelText();
    }

    /**
     * モデルの情報を画面に反映させる. <p>
     */
    @Override
    protected void updateContents() {
        // 初期化中のフラグを立てる
        init();

        setInitialized(false);

        // モデルの内容をテキストエリアに設定する。
        UState st = (UState) model;
        // The model is cast to UState, so this tab must only be given states. A missing entry
        // shows as empty text.
        if (st.getEntry() != null) {
            entryArea.setText(st.getEntry().getNameString());
        } else {
            entryArea.setText("");
        }
        // Unlike refreshFields, this path uses setAreaText and is wrapped in the initialized flag.
        setAreaText(definitionArea, st.getDefinitionString());

        // 初期化完了のフラグをセットする
        setInitialized(true);
    }

    /**
     * インスタンス変数のフィールドを更新します.<p>
     */
    protected void refreshFields() {
        // モデルの内容をテキストエリアに設定する。
        UState st = (UState) model;
        if (st.getEntry() != null) {
            entryArea.setText(st.getEntry().getNameString());
        } else {
            entryArea.setText("");
        }
        definitionArea.setText(st.getDefinitionString());
    }

    //	--------------------------------------------------------------
    //
    // コンテンツエリアの生成
    //
    //	--------------------------------------------------------------
    /**
     * エントリフィールドパネルを返す.<br>
     *
     * @return エントリフィールドを含むパネル
     */
    private Component createEntryPanel() {
        JPanel p = new JPanel(new BorderLayout());
        // The label comes from getLabelText, which is the override point StateNameTab uses to
        // relabel this area.
        p.add(BorderLayout.NORTH, new JLabel(getLabelText()));
        entryArea = new JP.co.obnevio.caddies.jomt.jview.ModelTextArea();
        // Only the entry area gets plain line wrapping. The definition area is set up by
        // configureTextArea instead.
        entryArea.setLineWrap(true);
        p.add(BorderLayout.CENTER, new JScrollPane(entryArea));
        return p;
    }

    /**
     * 定義フィールドパネルを返す.<br>
     *
     * @return 定義フィールドを含むパネル
     */
    private Component createDefinitionPanel() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(BorderLayout.NORTH, new JLabel(getResourceString("projectview.item.definition.label")));
        definitionArea = new JP.co.obnevio.caddies.jomt.jview.ModelTextArea();

        configureTextArea(definitionArea);
        p.add(BorderLayout.CENTER, new JScrollPane(definitionArea));
        return p;
    }

    protected String getLabelText() {
        return getResourceString("projectview.item.entry.label");
    }
}
