/*
 * Immutable row of a requirement table; because each null argument becomes an empty string in the
 * constructor, the getters never return null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 要求の表の一行（ID、名前、本文）です。読み込んだ値は空なら空文字列にします。
 */
public class RequirementRow {

    private final String id;

    private final String name;

    private final String text;

    public RequirementRow(String id, String name, String text) {
        this.id = id == null ? "" : id;
        this.name = name == null ? "" : name;
        this.text = text == null ? "" : text;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
