/*
 * Holds a server entry's name and its keys; a null key array becomes an empty one, so getKeys
 * never returns null.
 */
package unnamed;

/**
 * サーバの項目の名前と、その下の鍵の一覧です。
 */
public class EntryInfo {

    private final String name;

    private final String[] keys;

    public EntryInfo(String name, String[] keys) {
        this.name = name;
        this.keys = keys == null ? new String[0] : keys;
    }

    public String getName() {
        return name;
    }

    public String[] getKeys() {
        return keys;
    }
}
