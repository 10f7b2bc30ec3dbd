package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * キーと値のペアを表します。
 */
class PropViewPair {

    private String key;
    private String value;
    /**
     * Keeps a reference to the owning command; it is never read within this class.
     */
    final CreateDependencyFromPropViewCommand command;
    /**
     * インスタンスを生成します。
     * @param command CreateDependencyFromPropViewCommand 更新コマンド。
     * @param key キー。
     * @param value 値。
     */
    public PropViewPair(CreateDependencyFromPropViewCommand command, String key,
            String value) {
        this.command = command;
        this.key = key;
        this.value = value;
    }

    /**
     * キーを返します。
     * @return キー。
     */
    public String getKey() {
        return key;
    }

    /**
     * 値を返します。
     * @return 値。
     */
    public String getValue() {
        return value;
    }
}
