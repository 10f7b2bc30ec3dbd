/*
 * A data entry made from a name alone, handed to DataEntry.
 */
package unnamed;

/**
 * サーバの利用者です（名前だけを持つデータの一項目です）。
 */
public class UserDto extends DataEntry {

    public UserDto(String name) {
        super(name);
    }
}
