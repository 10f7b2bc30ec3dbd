/*
 * Association tool that marks both ends non navigable and draws a matching preview arrow.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * 関連線を作成するためのモードクラス。<br>
 *
 */
public class CreateAssociationNonToNonNavigableMode
    extends CreateAssociationMode {

    /**
     * 関連線を作成するためのモードクラス。<br>
     *
     */
    public CreateAssociationNonToNonNavigableMode() {
        super();
        // Both strings reach CreateAssociationCommand through endAction as the first and second
        // navigable types.
        setSourceNavigability("non navigable");
        setTargetNavigability("non navigable");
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
        // Shape and navigability types are fixed; end 0's style is set only while fewer than two
        // selections exist, end 1's on every call, and both diamond flags are ignored.
        arrowShape.setShapeType((byte) 4);
        arrowShape.setNavigabilityType((byte) 0);
        if (selections.size() < 2) {
            arrowShape.setEndStyle(0, 6);
        }
        arrowShape.setEndStyle(1, 6);
    }

}
