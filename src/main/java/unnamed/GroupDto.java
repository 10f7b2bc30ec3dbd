package unnamed;

/**
 * サーバのグループです（名前だけを持ちます）。
 */
public class GroupDto {

    private final String name;

    public GroupDto(String name) {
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
