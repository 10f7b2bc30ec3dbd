/*
 * An unchecked exception whose fault reason is both its message and the value getFaultReason
 * returns.
 */
package unnamed;

/**
 * サーバのデータベースで障害が起きたことを表す例外です。
 */
public class DatabaseFaultException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** 障害の理由 */
    private final String faultReason;

    public DatabaseFaultException(String faultReason) {
        super(faultReason);
        this.faultReason = faultReason;
    }

    /** @return 障害の理由 */
    public String getFaultReason() {
        return faultReason;
    }
}
