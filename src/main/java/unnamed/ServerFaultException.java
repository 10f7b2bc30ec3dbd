/*
 * Unchecked exception for a fault on the server; the reason given becomes both the message and the
 * value getFaultReason returns.
 */
package unnamed;

/**
 * サーバで障害が起きたことを表す例外です。
 */
public class ServerFaultException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** 障害の理由 */
    private final String faultReason;

    public ServerFaultException(String faultReason) {
        super(faultReason);
        this.faultReason = faultReason;
    }

    /** @return 障害の理由 */
    public String getFaultReason() {
        return faultReason;
    }
}
