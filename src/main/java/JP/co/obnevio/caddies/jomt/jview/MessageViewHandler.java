/*
 * Declares no methods; MessageDialogs.setHandler keeps one instance of this type.
 */
package JP.co.obnevio.caddies.jomt.jview;

public interface MessageViewHandler {

}
