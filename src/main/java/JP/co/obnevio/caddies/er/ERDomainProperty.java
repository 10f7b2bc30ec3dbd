/*
 * Holds the ER domain template settings as a property set layered over the domain resource bundle:
 * lookups return a loaded value when present and otherwise the bundle's value. The private
 * constructor sets the user file path only for edition code P and reads it unless the static
 * hasLoaded flag is already set. Domain getters read the template name under BUILT_IN_NAME_KEY and
 * resolve keys of the form name.items.item.suffix through getDefaultValue. The single instance is
 * created at class load and returned by getInstance, and store writes values back to a given path
 * or to the constructor's path.
 */
package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ERドメインテンプレートのプロパティを管理するモデル
 *
 */
public class ERDomainProperty extends GolfProperties {

    /**
     * ロガー
     */
    private static final Logger logger =
        LoggerFactory.getLogger(ERDomainProperty.class);

    private static final long serialVersionUID = -495956853753170343L;

    /**
     * Looked up verbatim to get the template name that prefixes every per-item key below.
     */
    public static final String BUILT_IN_NAME_KEY = "er_template.bult_in";

    /**
     * Created during class initialization, before the hasLoaded initializer runs, so the flag is
     * reset to false after this constructor even if its load succeeded.
     */
    private static ERDomainProperty prop = new ERDomainProperty();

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
    private ERDomainProperty() {

        AppContext2.loadProperties();
        defaultResourceBundle = AppContext2.getDomainResourceBundle();

        // For any other edition code fileName stays empty, and load("") then finds no such file
        // and only logs it.
        if (AppContext2.getEditionCode().equals("P")) {
            fileName = getLocation() + File.separator + "jude_er_domain.properties";
        }

        // The constructor is private and runs only for prop during class initialization, so this
        // check always sees the flag still false.
        if (!hasLoaded) {
            load(fileName);
        }
    }

    /**
     * A subclass overriding this changes the directory the constructor uses for fileName.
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
     * 指定されたキーに対応するデフォルトの文字列(文字リソースファイル）を返します。<br>
     * 取得に失敗した場合は、指定されたデフォルト値を返します。
     * @param key キー
     * @param def デフォルト値
     * @return 文字列
     */
    public String getDefaultValue(String key, String def) {

        Object value = null;

        // Reads only the bundle and returns def on any exception; loaded values are not consulted.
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

    public void load(String d) {

        try {

            logger.info("file: {}", d);
            // Checking existence first means a missing file is logged at info level with hasLoaded
            // unchanged, while a read error reaches the general handler and is logged as an error.
            File file = new File(d);
            if (file.exists())  {
                load(new FileInputStream(file));
                hasLoaded = true;
            } else {
                logger.info("file: {} (指定されたファイルが見つかりません。)", d);
            }

        } catch (Exception e) {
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
     * ドメインテンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getId(String item) {
        return getDefaultValue(
            getTemplateName() + ".items." + item + ".id");
    }

    /**
     * ドメインテンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getLabel(String item) {
        // For template T and item INT the key is "T.items.INT.label"; the other getters differ
        // only in the final suffix.
        return getDefaultValue(
            getTemplateName() + ".items." + item + ".label");
    }

    /**
     * ドメインテンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getType(String item) {
        return getDefaultValue(
            getTemplateName() + ".items." + item + ".type");
    }

    /**
     * ドメインテンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getLengthAndPrecision(String item) {
        return getDefaultValue(
            getTemplateName() + ".items." + item + ".length_precision");
    }

    /**
     * ドメインテンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public boolean getNotNull(String item) {
        // The value goes through the loaded-then-bundle lookup and is then turned into a boolean
        // by the parent's toBoolean.
        return getDefaultBoolean(
            getTemplateName() + ".items." + item + ".not_null");
    }

    /**
     * ドメインテンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getDomainDefaultValue(String item) {
        return getDefaultValue(
            getTemplateName() + ".items." + item + ".default_value");
    }

    /**
     * ドメインテンプレートの情報を取得する
     *
     * @param item 対象項目
     * @return 情報
     */
    public String getExplanation(String item) {
        // Reads the .definition suffix, so the entry is looked up as name.items.item.definition.
        return getDefaultValue(
            getTemplateName() + ".items." + item + ".definition");
    }

    /**
     * データ型の取得する
     *
     * @return 項目配列
     */
    public String[] getDataTypeItems(String key) {
        // Reads key.items and splits it with GolfUtilities.split, giving an empty array when the
        // value is null; each element can be passed as item to the getters above.
        return getSubKeys(key + ".items");
    }

    /**
     * ERDomainProperty のインスタンスを取得します。
     * @return ERDomainProperty
     */
    public static ERDomainProperty getInstance() {
        // Returns the only instance, since the constructor is private and called once during class
        // initialization.
        return prop;
    }
}
