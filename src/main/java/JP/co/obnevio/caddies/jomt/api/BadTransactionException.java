package JP.co.obnevio.caddies.jomt.api;

/**
 * トランザクションの開始、停止に失敗したことを示す例外です。 
 */
@SuppressWarnings("serial")
public class BadTransactionException extends RuntimeException {

}
