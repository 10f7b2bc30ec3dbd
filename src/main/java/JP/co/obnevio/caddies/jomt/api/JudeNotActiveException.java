package JP.co.obnevio.caddies.jomt.api;

/**
 * 起動していない状態で、JudeOpenAPIの機能を使用しようとしたことを示す例外です。 
 * 
 */
@SuppressWarnings("serial")
public class JudeNotActiveException extends Exception {
}
