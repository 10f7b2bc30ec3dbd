/*
 * Builds connection addresses by appending either the application info string or the JVM country
 * code, lowercased, to a base URL. When its condition is not met, each method returns an empty
 * string instead of the base URL.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocaleSuffix {
    /**
     * the {@link Logger} for this class.
     */
    private static final Logger log = LoggerFactory.getLogger(LocaleSuffix.class);
    /**
     * アプリケーション情報
     */
    protected String suffix = AppInfo.getInfo();

    /**
     * 提供されたベースURLの末尾にアプリケーション情報を小文字で追加する.
     * アプリケーション情報が無い場合は空文字を返す.
     *
     * @param baseUrl 接続URL
     * @return アドレス
     */
    public String appendSuffix(String baseUrl) {
        String connectUrl = "";
        // For example, base "page_" with info "ABC" gives "page_abc"; null or empty info gives "".
        if(suffix != null && !"".equals(suffix)) {
            connectUrl = String.format("%s%s", baseUrl, suffix.toLowerCase());
        }
        log.trace("suffix : {}", connectUrl);
        return connectUrl;
    }

    /**
     * 国が日本の場合のみ、ベースURLの末尾に国コードを小文字で追加する.
     * それ以外の場合は空文字を返す.
     *
     * @param baseUrl 接続URL
     * @return アドレス
     */
    public String appendCountrySuffix(String baseUrl) {
        String connectUrl = "";

        String country = System.getProperty("user.country");
        // Only a country equal to jp, ignoring case, is appended; for example, JP turns base
        // "page_" into "page_jp".
        if(country.equalsIgnoreCase("jp"))
            connectUrl = String.format("%s%s", baseUrl, country.toLowerCase());
        log.trace("suffix : {}", connectUrl);
        return connectUrl;
    }
}
