/*
 * Holds a participant's name and data entries. A null entry array becomes an empty one, so
 * getDataEntries never returns null, and it hands back the stored array itself.
 */
package unnamed;

/**
 * サーバのプロジェクトの参加者の名前と、その人のデータの項目です。
 */
public class MemberInfo {

    private final String name;

    private final DataEntry[] dataEntries;

    public MemberInfo(String name, DataEntry[] dataEntries) {
        this.name = name;
        this.dataEntries = dataEntries == null ? new DataEntry[0] : dataEntries;
    }

    public String getName() {
        return name;
    }

    public DataEntry[] getDataEntries() {
        return dataEntries;
    }
}
