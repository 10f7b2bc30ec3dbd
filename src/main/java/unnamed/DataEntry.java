/*
 * Holds one name that never changes, and toString returns it, so a list shows the entry by name.
 */
package unnamed;

/**
 * サーバのデータの一項目です（名前だけを持ちます）。
 */
public class DataEntry {

    private final String name;

    public DataEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
