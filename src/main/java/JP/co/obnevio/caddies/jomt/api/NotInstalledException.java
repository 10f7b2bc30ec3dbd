package JP.co.obnevio.caddies.jomt.api;

/**
 * JUDEがインストールされていないことを表す例外です。
 */
@SuppressWarnings("serial")
public class NotInstalledException extends Exception {
}
