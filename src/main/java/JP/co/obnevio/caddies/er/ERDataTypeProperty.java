/*
 * Holds the ER data type template settings as a property set layered over a bundled default
 * resource: each lookup returns the value loaded from the user's file when present and otherwise
 * the bundle's value. The constructor picks the user file path from the edition code and the view
 * selection, then reads it, and a static flag records whether a named load succeeded. Template
 * getters first read the template name stored under BUILT_IN_NAME_KEY, then build keys of the form
 * name.items.item.suffix and resolve them through getDefaultValue. store writes the current values
 * back to a given path or to the constructor's path. One shared instance is created when the class
 * loads and is returned by getInstance.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ERテンプレートのプロパティを管理するモデル
 */
public class ERDataTypeProperty extends GolfProperties {

    /**
     * ロガー
     */
    private static final Logger logger =
        LoggerFactory.getLogger(ERDataTypeProperty.class);

    private static final long serialVersionUID = -226391212841334323L;

    /**
     * Key whose value names the active template; every per-item getter below prefixes its key with
     * that value, so changing it switches which set of entries is read.
     */
    public static final String BUILT_IN_NAME_KEY = "er_template.built_in";

    private static final String SQL92_PROP = "SQL-92[built-in]";

    /**
     * Built during class initialization, before the hasLoaded initializer further down runs, so
     * that initializer sets the flag back to false after this constructor finishes, even if its
     * load succeeded.
     */
    private static ERDataTypeProperty prop = new ERDataTypeProperty();

    /**
     * Fallback source for every lookup that finds no loaded value, and the only source for
     * getType, getDefaultValue(key, def) and getKeies.
     */
    private PropertyStore defaultResourceBundle;

   /** ファイル名フルパス */
    protected String fileName = "";

    /**
     * ファイルはロードされたかを表すフラグ
     */
    public static boolean hasLoaded = false;

    /**
     * 初期化
     */
    public ERDataTypeProperty() {

        AppContext2.loadProperties();
        defaultResourceBundle = AppContext2.getDataTypeResourceBundle();

        // fileName stays empty unless the edition code is P or U and the view selection equals
        // SQL92_PROP; only then does it point to the SQL-92 template file in the user config
        // directory.
        String edition = AppContext2.getEditionCode();
        if (edition.equals("P")
                || edition.equals("U")) {
            if (AppContext.ViewList.getString("selecting_er_datatype_prop")
                    .equals(SQL92_PROP)) {

                fileName = getLocation() + File.separator
                        + "jude_er_template_SQL-92.properties";
            }
        }

        // A failed read, including the FileNotFoundException from an empty fileName, is silently
        // ignored here, and this read never sets hasLoaded.
        try {

            load(new FileInputStream(fileName));

        } catch (Exception ignore) {

        }

        // When no earlier load(String) succeeded, the same path is read again through
        // load(String), which logs a missing file and sets hasLoaded only on success.
        if (!hasLoaded) {
            load(fileName);
        }
    }

    /**
     * A subclass overriding this changes the directory the constructor uses, since the constructor
     * calls it while building fileName.
     */
    protected String getLocation() {
        return AppContext2.getUserConfigDir();
    }

    /**
     * 文字リソースからラベルを取得する
     * @param key キー
     * @return ラベル
     */
    public String getLabelValue(String key) {
        // getLabelValue("x") resolves "x.label", taking the loaded value first and then the
        // bundle's.
        return getDefaultString(key + ".label");
    }

    /**
     * 値をstringの配列に分割して返します。<br>
     * 値がnullの場合、要素数0のstringの配列を返します。
     * @param key キー
     * @return 配列
     */
    public String[] getSubKeys(String key) {

        String value = getDefaultString(key);

        // A missing value yields an empty array rather than null, so callers can iterate the
        // result directly.
        if (value != null) {
            return GolfUtilities.split(value);
        } else {
            return new String[0];
        }
    }

    /**
     * 指定されたキーに対応する文字列を返します。<br>
     * 定義ファイルから提供された文字列があれば、それを返します。<br>
     * なければ、デフォルトの文字列(文字リソースファイル）を返します。
     * @param key キー
     * @return 文字列
     */
    public String getDefaultString(String key) {
        return getDefaultValue(key);
    }

    /**
     * getDefaultStringで取得した文字列をintに変換します。
     */
    public int getDefaultInt(String key) {
        return parseInt(getDefaultValue(key));
    }

    /**
     * getDefaultStringで取得した文字列をbooleanに変換します。
     */
    public boolean getDefaultBoolean(String key) {
        return toBoolean(getDefaultValue(key));
    }

    /**
     * 指定されたキーに対応する文字列を返します。<br>
     * 定義ファイルから提供された文字列があれば、それを返します。<br>
     * なければ、デフォルトの文字列(文字リソースファイル）を返します。
     * @param key キー
     * @return 文字列
     */
    public String getDefaultValue(String key) {

        Object value = null;

        // A non-null value from getString takes precedence; on null the bundle's value for the
        // same key is returned.
        String saveValue = getString(key);

        if (saveValue != null) {

            value = saveValue;

        } else {
            value = defaultResourceBundle.getString(key);
        }

        return (String) value;
    }

    /**
     * デフォルトに戻す
     *
     * @param key キー
     */
    public void restoreDefault(String key) {
        // When the bundle lookup throws, the exception is swallowed and the current value for key
        // is left unchanged.
        try {
            setProperty(key, defaultResourceBundle.getString(key));
        } catch (Exception ex) {
        }
    }

    /**
     * 指定キーのタイプを戻す
     *
     * @param key キー
     */
    public String getType(String key) {
        // Reads only the bundle, so a loaded value for key.type is ignored; any failure there
        // yields "text".
        return getDefaultValue(key + ".type", "text");
    }

    /**
     * 指定されたキーに対応するデフォルトの文字列(文字リソースファイル）を返します。<br>
     * 取得に失敗した場合は、指定されたデフォルト値を返します。
     * @param key キー
     * @param def デフォルト値
     * @return 文字列
     */
    public String getDefaultValue(String key, String def) {

        Object value = null;

        // Unlike getDefaultValue(String), this skips loaded values and falls back to def on any
        // exception from the bundle.
        try {
            value = defaultResourceBundle.getString(key);
        } catch (Exception ex) {
            value = def;
        }

        return (String) value;
    }

    /**
     * 指定されたキーに対応する文字列を返します。<br>
     * 定義ファイルに登録されていれば、それを、<br>
     * 登録されていなければ、文字リソースから取得し返します。
     * @param key キー
     */
    public String getStringWithDefault(String key) {

        String newValue = getString(key);

        // When the loaded value is null, getDefaultString checks it again and then the bundle, so
        // the result always equals getDefaultValue(key).
        if (newValue == null) {
            newValue = getDefaultString(key);
        }

        return newValue;
    }

    /**
     * すべてのキーのリストを返します。
     */
    public List getKeies() {
        // Lists the bundle's keys only; keys present only in the loaded file are not included.
        return defaultResourceBundle.getKeys();
    }

    /**
     * getDefaultStringで取得した文字列をdoubleに変換します。
     */
    public double getDefaultDouble(String key) {
        return parseDouble(getDefaultValue(key));
    }

    public void store(String d) {

        String file = d;
        // A null path stores to the constructor's fileName; write errors are logged and not
        // rethrown.
        if (file == null) {
            file = fileName;
        }

        try {

            logger.info("file: {}", file);
            store(new FileOutputStream(file), null);

        } catch (Exception e) {
            logger.error("error has occurred", e);
        }
    }

    /**
     * Only a successful read sets hasLoaded; a missing file is logged as a warning and other I/O
     * errors are logged as errors, leaving the flag as it was.
     */
    public void load(String d) {

        try {

            logger.info("file: {}", d);
            load(new FileInputStream(d));
            hasLoaded = true;

        } catch (FileNotFoundException e) {
            logger.warn("file is not found.{}", d);

        } catch (IOException e) {

            logger.error("error has occurred", e);
        }
    }

    /**
     * テンプレート名を取得する
     *
     * @return テンプレート名
     */
    public String getTemplateName() {
        return getDefaultValue(BUILT_IN_NAME_KEY);
    }

    /**
     * データ型テンプレートのDBタイプを取得する
     *
     * @return DBタイプ
     */
    public String getDBType() {
        // With template name T this resolves "T.DB.type"; getNameLabel below resolves
        // "T.name.label" the same way.
        return getDefaultValue(getTemplateName() + ".DB.type");
    }

    /**
     * データ型テンプレートのネームラベルを取得する
     *
     * @return ネームラベル
     */
    public String getNameLabel() {
        return getDefaultValue(getTemplateName() + ".name.label");
    }

    /**
     * データ型テンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getLabel(String item) {
        // For template T and item INT the key is "T.items.INT.label"; the getters below differ
        // only in the final suffix.
        return getDefaultValue(
            getTemplateName() + ".items." + item + ".label");
    }


    /**
     * データ型テンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getLength(String item) {
        return getDefaultValue(
            getTemplateName() + ".items." + item + ".length");
    }

    /**
     * データ型テンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getPrecision(String item) {
         return getDefaultValue(
            getTemplateName() + ".items." + item + ".precision");
    }

    /**
     * データ型テンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getDefaultLength(String item) {
        return getDefaultValue(
            getTemplateName() + ".items." + item + ".default.length");
    }

    /**
     * データ型テンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getExplanation(String item) {
        return getDefaultValue(
            getTemplateName() + ".items." + item + ".explanation");
    }

    /**
     * データ型テンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public boolean isBuiltIn(String item) {
        // The value goes through the same loaded-then-bundle lookup and is then turned into a
        // boolean by the parent's toBoolean.
        return getDefaultBoolean(
            getTemplateName() + ".items." + item + ".built_in");
    }

    /**
     * データ型テンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public boolean isDefault(String item) {
        return getDefaultBoolean(
            getTemplateName() + ".items." + item + ".default");
    }

    /**
     * データ型テンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getDefault(String item) {
        return getDefaultValue(
                getTemplateName() + ".items." + item + ".default");
    }

    /**
     * データ型の取得する
     *
     * @return 項目配列
     */
    public String[] getDataTypeItems(String key) {
        // Reads key.items and splits it with GolfUtilities.split, giving an empty array when the
        // value is null; each element can then be passed as item to the getters above.
        return getSubKeys(key + ".items");
    }

    /**
     * ERDataTypeProperty のインスタンスを取得します。
     * @return ERDataTypeProperty
     */
    public static ERDataTypeProperty getInstance() {
        // Returns the instance built during class initialization; objects made through the public
        // constructor are separate but share the static hasLoaded flag.
        return prop;
    }
}
