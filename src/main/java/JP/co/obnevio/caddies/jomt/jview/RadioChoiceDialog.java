/*
 * Dialog that shows a formatted message, one radio button per choice string, and a button panel.
 * Each constructor passes into buildLayout, which builds the panels, applies optional per-choice
 * enabled flags and the initial selection, calls the onLayoutRadios and onInitialized hooks, packs
 * and centres the dialog and shows it. Because setVisible(true) is called during construction, a
 * modal instance returns from its constructor only after it is hidden, and getResult and
 * getSelectedIndex are read after that. Escape closes it with a cancel result; subclasses can
 * override buildButtonPanel to offer other buttons.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 複数の文字列からひとつを選択するラジオボタングループつきのダイアログ
 */
public class RadioChoiceDialog extends BaseDialog {
    /**
     * Starting result before anything sets it; Escape replaces it with JOptionPane.CANCEL_OPTION.
     */
    protected int result = 3;
    /**
     * -1 means no choice has been recorded; within this class it is only read, by
     * getSelectedIndex.
     */
    protected int selectedIndex = -1;
    /**
     * ラジオボタンのグループ
     */
    protected ButtonGroup buttonGroup;
    /**
     * 文字列のフォーマット
     */
    private String labelFormat;
    /**
     * 選択肢
     */
    private List choices;
    /**
     * ラベルの引数
     */
    private String labelArg;
    /**
     * メッセージのラベル
     */
    private JLabel messageLabel;
    //有効フラグ
    private List enabledFlags;
    //初期選択
    private int initialSelection = 0;

    /**
     * コンストラクタ
     * 
     * @param owner
     *            オーナー
     * @param title
     *            ダイアログのタイトル
     * @param format
     *            ラベルのフォーマット
     * @param labelArg
     *            ラベルの文字列
     * @param c
     *            選択肢
     */
    public RadioChoiceDialog(JFrame owner, String title, String format, String labelArg, List c) {
        super(owner, true);
        setTitle(title);
        this.labelArg = labelArg;
        // The list is copied, so later changes to the caller's list do not affect the dialog;
        // entries must be Strings because buildLayout casts them.
        choices = new ArrayList(c);
        labelFormat = format;
        buildLayout();
    }

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親のダイアログ
     * @param title
     *            ダイアログのタイトル
     * @param format
     *            ラベルのフォーマット
     * @param labelArg
     *            ラベルの文字列
     * @param c
     *            選択肢
     */
    public RadioChoiceDialog(JDialog parent, String title, String format,
            String labelArg, List c) {
        super(parent, true);
        setTitle(title);
        this.labelArg = labelArg;
        choices = new ArrayList(c);
        labelFormat = format;
        buildLayout();
    }

    /**
     * コンストラクタ
     * 
     * @param owner
     *            オーナー
     * @param title
     *            ダイアログのタイトル
     * @param format
     *            ラベルのフォーマット
     * @param labelArg
     *            ラベルの文字列
     * @param c
     *            選択肢
     * @param enabledFlags
     *            選択肢ごとの有効フラグ
     * @param initialSelection
     *            初期選択の位置
     */
    public RadioChoiceDialog(JFrame owner, String title, String format, String labelArg, List c, List enabledFlags, int initialSelection) {
        super(owner, true);
        setTitle(title);
        this.labelArg = labelArg;
        choices = new ArrayList(c);
        labelFormat = format;
        // enabledFlags is kept as given; the other constructors leave initialSelection at 0, so
        // the first choice starts selected there.
        this.enabledFlags = enabledFlags;
        this.initialSelection = initialSelection;
        buildLayout();
    }

    private void buildLayout() {
        var contentPane = getContentPane();
        var northPanel = new JPanel();
        contentPane.add(northPanel, BorderLayout.NORTH);
        var message = MessageDialogs.formatMessage(labelFormat, labelArg);
        messageLabel = new JLabel(message);
        northPanel.add(messageLabel, BorderLayout.CENTER);
        var gbl = new GridRowLayout();
        var centerPanel = new JPanel(gbl);
        contentPane.add(centerPanel, BorderLayout.CENTER);
        buttonGroup = new ButtonGroup();
        // ラジオボタンを追加する
        for (int i = 0; i < choices.size(); i++) {
            // Each button's action command is its index as text, for example "2" for the third
            // choice, which lets a listener map the selected button back to a position.
            var str = (String) choices.get(i);
            var b = new JRadioButton(str, true);
            b.setActionCommand(String.valueOf(i));
            // A choice is disabled only when a flag exists at its index and equals the string
            // "false"; a shorter list or any other value leaves it enabled. For example, flags
            // ["true","false"] with three choices disable only the second.
            if (enabledFlags != null && enabledFlags.size() >= i+1 && "false".equals(enabledFlags.get(i))) {
                b.setEnabled(false);
            }
            // Each button is created selected and then deselected unless it is initialSelection,
            // so only that one is selected when added to the group; an out-of-range
            // initialSelection leaves none selected.
            if (i == initialSelection) {
                b.setSelected(true);
            } else {
                b.setSelected(false);
            }
            // Each row holds an empty label, the button and another empty label, laid out by
            // GridRowLayout.
            JComponent[] cs = {new JLabel(), b, new JLabel()};
            gbl.addRow(centerPanel, cs);
            buttonGroup.add(b);
        }
        // The subclass hook runs after all radio rows are added and before the button panel and
        // pack.
        onLayoutRadios(centerPanel, gbl);
        var buttonPane = buildButtonPanel();
        contentPane.add(buttonPane, BorderLayout.SOUTH);
        // pack runs before onInitialized and centring, so components a hook adds later do not
        // change the packed size.
        pack();
        // 初期化処理を行う
        onInitialized();
        JomtUtilities.setLocationScreenCenter(this);
        // Showing the dialog is the last main step, after sizing, both hooks and centring.
        setVisible(true);
        setResizable(false);
    }

    protected void onInitialized() {

    }

    /**
     * ボタンのパネルを作成する
     * 
     * @return パネル
     */
    protected JPanel buildButtonPanel() {
        var buttonPane = new JPanel();
        var okButton = new JButton(getResourceString("projectview.button.ok.label"));
        buttonPane.add(okButton, BorderLayout.WEST);
        okButton.addActionListener(new RadioChoiceOkListener(this));
        return buttonPane;
    }

    /**
     * ラジオボタンをレイアウトする
     * 
     * @param container
     *            コンテナ
     * @param gbl
     *            レイアウトマネージャ
     */
    protected void onLayoutRadios(JPanel container, GridRowLayout gbl) {

    }

    /**
     * ダイアログの結果を返す。
     * 
     * @return 結果
     */
    public int getResult() {
        return this.result;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * リソースメッセージを取得する
     * 
     * @param key
     * @return
     */
    protected String getResourceString(String key) {
        // The value is returned exactly as the resource lookup gives it, with no fallback to the
        // key.
        var context = AppContext2.getResources();
        return context.getString(key);
    }

    /**
     * ESCキーでダイアログを閉じる
     */
    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Escape records the cancel result and hides the dialog, leaving selectedIndex
            // unchanged.
            result = JOptionPane.CANCEL_OPTION;
            setVisible(false);
        }
    }
}
