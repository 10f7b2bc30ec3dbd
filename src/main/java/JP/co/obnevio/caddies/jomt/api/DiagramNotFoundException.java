package JP.co.obnevio.caddies.jomt.api;

/**
 * 指定した図が見つからなかったことを示す例外です。
 */
@SuppressWarnings("serial")
public class DiagramNotFoundException extends Exception {
}
