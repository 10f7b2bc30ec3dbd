package JP.co.obnevio.caddies.jomt.api;

/**
 * プロジェクトが見つからないことを示す例外です。
 */
@SuppressWarnings("serial")
public class ProjectNotFoundException extends Exception {
}
