package JP.co.obnevio.caddies.jomt.api;

/** 
 * JudeがGUIモードで起動していないため、操作を実行できないことを示す例外です。
 */
@SuppressWarnings("serial")
public class JudeNoGUIException extends Exception {
}
