/*
 * Reads the four labels of the requirement table sheet from the program's resources, each getter
 * one key under requirement_table.sheet, looked up anew on every call with nothing cached here.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The labels of the requirement table sheet that ImportRequirementTable reads.
 */
public class SystemLabels {

    /**
     * Only static lookups; no instance is ever made.
     */
    private SystemLabels() {
    }

    public static String getTableNameLabel() {
        return AppContext2.getResources().getString("requirement_table.sheet.table_name.label");
    }

    public static String getIdColumnName() {
        return AppContext2.getResources().getString("requirement_table.sheet.id.label");
    }

    public static String getNameColumnName() {
        return AppContext2.getResources().getString("requirement_table.sheet.name.label");
    }

    public static String getTextColumnName() {
        return AppContext2.getResources().getString("requirement_table.sheet.text.label");
    }
}
