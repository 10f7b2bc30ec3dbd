package unnamed;

/**
 * 文字列の組を表すクラス
 */
public class StringPair {
    /**
     * 1つ目の文字列
     */
    public String first;
    /**
     * 2つ目の文字列
     */
    public String second;
}
