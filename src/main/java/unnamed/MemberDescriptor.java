/*
 * Holds one parent ID string, fixed at construction.
 */
package unnamed;

/**
 * サーバのモデルの要素の、親の ID です。
 */
public class MemberDescriptor {

    private final String parentId;

    public MemberDescriptor(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }
}
