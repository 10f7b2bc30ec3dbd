package unnamed;

/**
 * サーバの利用者です（名前だけを持ちます）。
 */
public class UserDto {

    private final String name;

    public UserDto(String name) {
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
