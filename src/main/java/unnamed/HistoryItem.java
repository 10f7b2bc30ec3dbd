package unnamed;

/**
 * One line of an element's history in the team project's repository, as the history dialog
 * (HistoryTableDialog) lists it: its package, name, type (a resource key), version, user and
 * operation (ADD, REMOVE or MODIFY).
 */
public class HistoryItem {

    private final String parentPackage;
    private final String name;
    private final String type;
    private final String version;
    private final String user;
    private final String operationType;

    /**
     * Six Strings in a fixed order. Swapped arguments still compile, so keep package, name, type,
     * version, user, operation.
     */
    public HistoryItem(String parentPackage, String name, String type, String version, String user,
            String operationType) {
        // All fields are final; an item never changes once built.
        this.parentPackage = parentPackage;
        this.name = name;
        this.type = type;
        this.version = version;
        this.user = user;
        this.operationType = operationType;
    }

    public String getParentPackage() {
        return parentPackage;
    }

    /** The element's name; "[[key]]text" stands for the translated key followed by the text. */
    public String getName() {
        return name;
    }

    /** The resource key of the element's type. */
    public String getType() {
        return type;
    }

    /**
     * The version is kept as text, not as a number.
     */
    public String getVersion() {
        return version;
    }

    public String getUser() {
        return user;
    }

    /** ADD, REMOVE or MODIFY. */
    public String getOperationType() {
        return operationType;
    }
}
