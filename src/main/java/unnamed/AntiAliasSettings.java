/*
 * Three static flags start as true, so antialiasing is on for every kind until settings replace
 * them.
 */
package unnamed;

/**
 * 図を描くときに滑らかにするか（アンチエイリアス）の設定です。図形の枠（rect）、文字（text）、
 * そのほかの線（other）ごとに持ちます。プロジェクトを開いたときや作ったときに設定から読み込みます。
 */
public class AntiAliasSettings {

    public static boolean rect = true;

    public static boolean text = true;

    public static boolean other = true;

    private AntiAliasSettings() {
    }
}
