/*
 * Lets an implementer turn display of operation constraints on or off and report the current
 * setting.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface ConstraintVisibilityAware {
    // 制約の隠蔽・表示
    void setOperationConstraintVisibility(boolean b);

    // 制約の隠蔽・表示の状態取得
    boolean getOperationConstraintVisibility();
}
