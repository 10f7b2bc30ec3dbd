package JP.co.obnevio.caddies.golf.commontable;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Map;
import java.util.Observer;

/**
 * Value用インタフェース
 * 
 */
public interface ValueRecord extends UNamespace, Observer {
    
    /**
     * 指定したキーの文字列を返す。
     * 
     * @param key キー
     * @return 文字列
     */
    String getString(String key);
    
    /**
     * 指定したキーの文字列を設定する。
     * 
     * @param key キー
     * @param value 文字列
     */
    void setString(String key, String value);
    
    /**
     * 指定したキーの整数値を返す。
     * 
     * @param key キー
     * @return 整数値
     */
    int getInt(String key);
    
    /**
     * 指定したキーの整数値を設定する。
     * 
     * @param key キー
     * @param value 整数値
     */
    void setInt(String key, int value);

    /**
     * 指定したキーの真偽値を返す。
     * 
     * @param key キー
     * @return 真偽値
     */
    boolean getBoolean(String key);
    
    /**
     * 指定したキーの真偽値を設定する。
     * 
     * @param key キー
     * @param value 真偽値
     */
    void setBoolean(String key, boolean value);

    /**
     * 指定したキーのオブジェクトを返す。
     * 
     * @param key キー
     * @return オブジェクト
     */
    Object getObject(String key);
    
    /**
     * 指定したキーのオブジェクトを設定する。
     * 
     * @param key キー
     * @param value オブジェクト
     */
    void setObject(String key, Object value);

    /**
     * マップオブジェクトを返す。
     * 
     * @return マップオブジェクト
     */
    Map getValues();
}
