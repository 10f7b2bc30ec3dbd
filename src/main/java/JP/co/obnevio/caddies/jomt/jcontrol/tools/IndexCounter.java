/*
 * Holds a single shared static count that reset sets back to zero.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * インデックスカウンタ
 */
public class IndexCounter {

    // インデックスカウンタ
    public static int count = 0;


    /**
     * インデックスカウンタを初期化します。
     */
    public static void reset() {
        count = 0;
    }
}
