/*
 * Association tool whose source end is non navigable and whose target end is left unspecified,
 * with a matching preview arrow.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * 関連線を作成するためのモードクラス。<br>
 *
 */
public class CreateAssociationNonToUndefineNavigableMode
    extends CreateAssociationMode {

    /**
     * 関連線を作成するためのモードクラス。<br>
     *
     */
    public CreateAssociationNonToUndefineNavigableMode() {
        super();
        // The strings reach CreateAssociationCommand through endAction as the first and second
        // navigable types.
        setSourceNavigability("non navigable");
        setTargetNavigability("unspecified navigable");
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
        // Shape and navigability types are fixed and end 0's style is set only while fewer than
        // two selections exist; end 1's style is never set here, and both diamond flags are
        // ignored.
        arrowShape.setShapeType((byte) 4);
        arrowShape.setNavigabilityType((byte) 0);
        if (selections.size() < 2) {
            arrowShape.setEndStyle(0, 6);
        }
    }

}
