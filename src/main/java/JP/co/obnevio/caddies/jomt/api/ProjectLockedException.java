package JP.co.obnevio.caddies.jomt.api;

/**
 * プロジェクトがロックされている状態にもかかわらず、非ロックモードもしくはロックファイルを無視する指定がされずに、プロジェクトのオープン、もしくはnewを行おうとしたことを示す例外です。
 */
@SuppressWarnings("serial")
public class ProjectLockedException extends Exception {
}
