/*
 * Lets an implementer turn display of operation stereotypes on or off and report the current
 * setting.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface StereotypeVisibilityAware {

    // ステレオタイプの隠蔽・表示
    void setOperationStereotypeVisibility(boolean b);

    // ステレオタイプの隠蔽・表示の状態取得
    boolean getOperationStereotypeVisibility();
}
