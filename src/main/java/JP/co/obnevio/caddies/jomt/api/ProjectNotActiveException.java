package JP.co.obnevio.caddies.jomt.api;

/**
 * プロジェクトが開いていない状態にもかかわらず、プロジェクトに対する操作、もしくは、オープンされたプロジェクトに対してなんらかの操作を しようとしたことを示す例外です。
 * <P>
 * プロジェクトをオープンするには、openProject、もしくはopenNewProjectメソッドを 実行してください。
 */
@SuppressWarnings("serial")
public class ProjectNotActiveException extends Exception {
}
