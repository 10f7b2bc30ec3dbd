package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class OptionSelectionDialog extends AbstractSelectionDialog {

	/**
	 * コンストラクタ
	 * 
	 * @param parent <code>Frame</code> 親フレーム。
	 * @param isModule <code>boolean</code> モジュール
	 * @param isTemplate <code>boolean</code> テンプレート
	 * @param isActorPackage <code>boolean</code> アクターパッケージ
	 */
	public OptionSelectionDialog(JFrame parent, boolean isModule,
			boolean isTemplate, boolean isActorPackage) {
		super(parent);
		// The layout is built here, not in initComponents, because initComponents runs inside the
		// super constructor before these arguments can be used.
		initLayout(isModule, isTemplate, isActorPackage);
	}

	/**
	 * UI のコンポーネントを構築。<br>
	 * @param isModule <code>boolean</code> モジュール
	 * @param isTemplate <code>boolean</code> テンプレート
	 * @param isActorPackage <code>boolean</code> アクターパッケージ
	 */
	protected void initLayout(boolean isModule, 
			boolean isTemplate, boolean isActorPackage) {
		JPanel basePanel = new JPanel(new BorderLayout());
		// contentPanel is set before createButtonBar. The select-all and item lookups act on it
		// only when it is a CheckListPanel.
		contentPanel = new ModelSelectionPanel(false, isModule, isTemplate, isActorPackage);
		JPanel buttonPanel = createButtonBar();
		basePanel.add(BorderLayout.CENTER, contentPanel);
		basePanel.add(BorderLayout.SOUTH, buttonPanel);
		getContentPane().add(basePanel);
		setSize(700, 500);
	}

	@Override
	protected void initComponents() {
	}

}
