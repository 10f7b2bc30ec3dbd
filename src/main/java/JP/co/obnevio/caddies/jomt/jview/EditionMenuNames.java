package JP.co.obnevio.caddies.jomt.jview;

/**
 * The names (menu.properties ids) of the main-menu entries that MainMenuListener gates by edition.
 * Action names are entries whose job a lower edition refuses (see the edition checks of the
 * commands): shown, they lead to the edition's page instead. Item names are entries that stay
 * working but are marked; submenu names are menus whose entries are gated one by one.
 */
public final class EditionMenuNames {

    /** Menus whose entries go through the same rules (community edition). */
    public static final String[] SUBMENU_NAMES = {
        "managementview.menu.file.import", "managementview.menu.file.export" };

    /** Entries marked in the community edition. */
    public static final String[] STANDARD_ITEM_NAMES = {};

    /** Entries marked in the community and UML editions. */
    public static final String[] PRO_ITEM_NAMES = {};

    /** Jobs the community edition refuses: mind-map editing (PasteCommand, MouseCreateCommandFactory). */
    public static final String[] STANDARD_ACTION_NAMES = { "CreateMindMapDiagramFromPrj" };

    /**
     * Jobs the community and UML editions refuse: XMI import (ProjectAccessorImpl.importXMI),
     * requirement tables (RequirementTableMode), DFD and ER diagrams (MouseCreateCommandFactory).
     */
    public static final String[] PRO_ACTION_NAMES = {
        "ImportXMI", "ImportRequirementTable", "CreateDataFlowDiagramFromPrj", "ExportEntityReport" };

    /**
     * Never instantiated; only the constant lists are used.
     */
    private EditionMenuNames() {
    }
}
