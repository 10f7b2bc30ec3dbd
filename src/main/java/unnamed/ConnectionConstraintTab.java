package unnamed;

/**
 * The constraints of one end of a relation (role 0 or 1).
 */
public class ConnectionConstraintTab extends ConstraintTab {

    private static final long serialVersionUID = 1L;

    /**
     * This stays 0 until setRole is called.
     */
    private int role;

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    @Override
    public String getTabName() {
        // The role is shown one-based: role 0 reads "(1)" and role 1 reads "(2)".
        return getResourceString("projectview.tab.constraint.label") + " (" + (role + 1) + ")";
    }
}
