package JP.co.obnevio.caddies.jomt.api;

/**
 * 既にJudeが起動している状態で、JudeOpenAPIが起動しようとしたことを示す例外です。 
 * 
 */
@SuppressWarnings("serial")
public class JudeActiveException extends Exception {
}
