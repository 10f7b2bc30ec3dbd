/*
 * Adds no state of its own; the name goes straight to DataEntry.
 */
package unnamed;

/**
 * サーバのグループです（名前だけを持つデータの一項目です）。
 */
public class GroupDto extends DataEntry {

    public GroupDto(String name) {
        super(name);
    }
}
