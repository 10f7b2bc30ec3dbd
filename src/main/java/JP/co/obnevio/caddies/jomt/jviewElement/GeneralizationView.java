/*
 * Draws a generalization as a line with arrow type 2 at end 0, plus a name label bound to the
 * presentation's name presentation. The constructor runs layoutFigures and then refresh, which
 * runs layoutFigures again; the name label is created only while null. refresh reads the depth,
 * then lays out the line, the name label, the anchors and the decorations. Observer updates
 * refresh only a valid presentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.Observable;

import unnamed.ColorHandler;
import unnamed.Figure;

/**
 * ジェネラリゼーションの描画です。
 *
 */
public class GeneralizationView extends PresentationView {

	/**
	 * コンストラクタです。
	 * 新規作成用です。
	 * @param p プレゼンテーション
	 */
	public GeneralizationView(IGeneralizationPresentation p) {

		setModelRef(new ModelRef(p.getModel(), p));

		layoutFigures();
		refresh();
	}

	/**
	 * Figure を作成・配置します。
	 * 新規作成時に呼ばれます。
	 */
	public void layoutFigures() {

		configureLineStyle();
		createNameLabel();
		createLineFigures();
		createDecorations();
		updateStyle();
		updateLineFlags();
	}

	/**
	 * 名前表示用のFigureを作成します。
	 *
	 */
	protected void createNameLabel() {

		// The inherited line must already exist, because the label links itself to it;
		// configureLineStyle, which also uses the line, runs before this in layoutFigures.
		if (nameLabel == null) {
			IGeneralizationPresentation pres =
				(IGeneralizationPresentation) getModelRef().getPresentation();

			int flags = 0 | 0x40 | 4 | 0x40000000;

			nameLabel = AppContext.ShapeFactory.createLabel();

			// The label's reference pairs the model with the name presentation, not the
			// generalization presentation itself.
			ModelRef ref = new ModelRef(pres.getModel(),  pres.getNamePresentation());
			nameLabel.setModelRef(ref);
			nameLabel.setFlags(flags);
			nameLabel.setDepth(-2);
			nameLabel.setAngle(0.0F);

			line.addLinkedFigure((Figure) nameLabel);
			appendFigure(nameLabel);
		}
	}

	/**
	 * 線関連の VVC を初期化します。
	 *
	 */
	@Override
	protected void configureLineStyle() {

		super.configureLineStyle();
		// OR-ing keeps the line's existing flags and adds 0x20.
		setLineFlags(
			line.getFlags()
				| 0x20);
		setArrowType(0, 2);
		setArrowType(1, 0);
	}

	/**
	 * スタイルを更新します。
	 */
	@Override
	public void updateStyle() {

		super.updateStyle();

		ColorHandler ch =
			ModelUpdater.getNameColor(
			(IGeneralizationPresentation) getModelRef().getPresentation());

		// Without a name color, the label's border style is set instead of its text color.
		if (ch != null) {
			nameLabel.setTextColor(ch);
		} else {
			nameLabel.setBorderStyle((byte) 2);
		}

		nameLabel.setLineType((byte) 2);
		setEndStyles((byte) 2, (byte) 2);
	}

	/**
	 * 矢印の種類を取得します。
	 *  @return  矢印の種類
	 */
	@Override
	protected byte getArrowStyle() {
		return 1;
	}

	@Override
	public void updateLineFlags() {

		super.updateLineFlags();

		nameLabel.setFillStyle((byte) 1);

		setStartFillStyle((byte) 1);
		setEndFillStyle((byte) 1);
	}

	/**
	 * 表示を更新します。
	 */
	@Override
	public void refresh() {

		IGeneralizationPresentation pres =
			(IGeneralizationPresentation) getModelRef().getPresentation();

		setDepth(pres.getDepth());

		// Depths are set before layoutFigures, so the name label must already exist; the
		// constructor ensures this by calling layoutFigures before its first refresh.
		updateDepths();
		layoutFigures();
		updateLine();

		layoutNameLabel(nameLabel, pres.getNamePresentation());

		updateAnchors();

		updateDecorations();
	}

	/**
	 * 深度を変更します。
	 */
	public void updateDepths() {

		int depth = getDepth();

		// With view depth 10 the line gets 8, and the name label, the other labels and the
		// decorations get 7.
		setLineDepth(depth - 2);
		nameLabel.setDepth(depth - 3);

		setLabelDepth(depth - 3);
		setDecorationDepth(depth - 3);
	}

	/**
	 * モデル要素に変更があったときに呼び出されます。
	 */
	@Override
	public void update(Observable o, Object arg) {

		if (!getModelRef().getPresentation().isValid()) {
			return;
		}

		refresh();
	}
}
