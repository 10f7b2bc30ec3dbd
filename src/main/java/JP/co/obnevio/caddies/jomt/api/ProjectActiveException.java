package JP.co.obnevio.caddies.jomt.api;

/**
 * 既にプロジェクトがオープンされている状態にもかかわらず、プロジェクトのオープン、もしくはnewを行おうとしたことを示す例外です。 
 * <P>
 * プロジェクトをオープン、もしくはnewしたい場合は、まず、closeProjectメソッドを実行してください。
 */
@SuppressWarnings("serial")
public class ProjectActiveException extends Exception {
}
