/*
 * Association tool whose source end is left unspecified and whose target end is navigable, with a
 * matching preview arrow.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * 関連線を作成するためのモードクラス（ナビゲーショナルアソシエーション）。<br>
 *
 */
public class CreateAssociationWithNavigationMode
    extends CreateAssociationMode {

    /**
     * 関連線を作成するためのモードクラス。<br>
     *
     */
    public CreateAssociationWithNavigationMode() {
        super();
        // The strings reach CreateAssociationCommand through endAction as the first and second
        // navigable types.
        setSourceNavigability("unspecified navigable");
        setTargetNavigability("navigable");
    }

    /**
     * マウスが押されていないときのカーソルの形状を変化させる。<br>
     *
     * @param addBlackDiamond ブラックダイアモンドを加える場合true
     * @param addWhiteDiamond ホワイトダイアモンドを加える場合true
     */
    @Override
    protected void updateArrowShape(final boolean addBlackDiamond,
                                          final boolean addWhiteDiamond) {
        // Shape and navigability types are fixed and end 1's style is set on every call; end 0 is
        // never touched here, and both diamond flags are ignored.
        arrowShape.setShapeType((byte) 4);
        arrowShape.setNavigabilityType((byte) 0);
        arrowShape.setEndStyle(1, 1);
    }
}
