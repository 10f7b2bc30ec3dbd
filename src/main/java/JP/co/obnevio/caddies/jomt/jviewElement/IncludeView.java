/*
 * Draws an include relationship as a non-resizable line with arrow type 1 at end 0 and arrow size
 * 5, plus a name label bound to the name presentation. The constructor and each refresh run
 * layoutFigures, where the name label is created only once. refresh then lays out the line, the
 * label and the anchors, and sets depths last. Observer updates refresh only a valid presentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.Observable;

import unnamed.ColorHandler;

/**
 * インク―ドの描画です。
 *
 */
public class IncludeView extends PresentationView {

	/**
	 * コンストラクタです。
	 * 新規作成用です。
	 * @param p プレゼンテーション
	 */
	public IncludeView(IIncludePresentation p) {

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
		updateStyle();
		updateLineFlags();
	}

	/**
	 * リサイズ可能かどうかを返します。
	 *  @return boolean true:リサイズ可 false:リサイズ不可
	 */
	@Override
	protected boolean allowsResize() {
		return false;
	}

	/**
	 *  名前表示用のFigureを作成します。
	 *
	 */
	private void createNameLabel() {

		ModelRef ref = getModelRef();
		IIncludePresentation pres = (IIncludePresentation)ref.getPresentation();

		if (nameLabel == null) {
			int depth = pres.getDepth();
			int flags = 0 | 4 | 0x40 | 0x40000000;

			// The label is first built with the view's reference and then given one that pairs the
			// model with the name presentation.
			nameLabel = AppContext.ShapeFactory.createLabel(ref);

			ModelRef nameRef = new ModelRef(
							pres.getModel(), pres.getNamePresentation());
			nameLabel.setModelRef(nameRef);
			// This initial depth is overwritten by updateDepths at the end of each refresh.
			nameLabel.setDepth(depth - 2);
			nameLabel.setFlags(flags);
			nameLabel.setAngle(0.0F);

			appendFigure(nameLabel);
		}
	}

	/**
	 * スタイル関連の VVC を初期化します。
	 */
	@Override
	protected void configureLineStyle() {

		super.configureLineStyle();
		setArrowType(0, 1);
		setArrowType(1, 0);
		setLineKind((byte) 1);
		setArrowSize(5);
	}

	/**
	 * スタイルを更新します。
	 */
	@Override
	public void updateStyle() {

		super.updateStyle();
		nameLabel.setBorderStyle((byte) 2);

		// 色
		ColorHandler ch =
			ModelUpdater.getNameColor(getModelRef().getPresentation());

		// Without a name color the text color is left unchanged; the border style above is set
		// either way.
		if (ch != null) {
			nameLabel.setTextColor(ch);
		}

		nameLabel.setLineType((byte) 2);
		setEndStyles((byte) 2, (byte) 2);
	}

	/**
	 * 表示を更新します。
	 */
	@Override
	public void refresh() {

		IIncludePresentation pres = (IIncludePresentation) getModelRef().getPresentation();

		setDepth(pres.getDepth());

		layoutFigures();
		updateLine();

		layoutNameLabel(nameLabel, pres.getNamePresentation());

		updateAnchors();

		// Depths come last, after layout, so any figure created during this refresh also gets its
		// depth.
		updateDepths();
	}

	/**
	 * ライン関連のFlagを変更します。
	 */
	@Override
	public void updateLineFlags() {

		super.updateLineFlags();
		nameLabel.setFillStyle((byte) 1);
	}

	/**
	 * depthを更新します。
	 */
	public void updateDepths() {

		int depth = getDepth();
		// With view depth 5 the line gets 4, and the name label and the other labels get 3.
		setLineDepth(depth - 1);
		nameLabel.setDepth(depth - 2);

		setLabelDepth(depth - 2);
	}

	/**
	 * IModelElementに変化があったときに呼び出されます。
	 */
	@Override
	public void update(Observable o, Object arg) {

		ModelRef ref = getModelRef();

		if (!ref.getPresentation().isValid()) {
			return;
		}

		refresh();
	}
}
