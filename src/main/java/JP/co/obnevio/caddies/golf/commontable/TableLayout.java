/*
 * Reads a table's column layout from a resource bundle. The "key" entry names the table,
 * "<key>.group" lists its column keys, and an entry starting with "%" names a group whose own
 * ".group" list is expanded recursively. The constructor flattens these keys in order, keeps the
 * visible ones and makes one ColumnSpec per key, passing itself so each spec reads its properties
 * through the lenient getters. getColumnCount adds one for the line-number column, but getColumn
 * indexes only the specs, so callers subtract that offset themselves.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import JP.co.obnevio.caddies.golf.util.GolfUtilities;

/**
 * テーブルレイアウト
 * 
 */
public class TableLayout {
    
    protected boolean lineNumberEnabled = false;
    
    private ResourceBundle bundle;
    
    private ColumnSpec[] columns;
    
    public TableLayout(ResourceBundle bundle) {
        this.bundle = bundle;
        
        // "<key>.line_number_enable" must exist; ResourceBundle.getString throws
        // MissingResourceException when it does not.
        lineNumberEnabled = readLineNumberEnabled(bundle);
        
        String[] keys = getColumnKeys(bundle);
        // Two passes: the first counts visible keys and the second fills an array of exactly that
        // size.
        int index = 0;
        for (int i = 0; i < keys.length; i++) {
            if (isVisible(keys[i])) {
                index++;
            }
        }
        columns = new ColumnSpec[index];
        index = 0;
        for (int i = 0; i < keys.length; i++) {
            if (isVisible(keys[i])) {
                // For example, keys [a, b, c] with b.visible=false give specs [a, c] at indexes 0
                // and 1.
                columns[index++] = new ColumnSpec(this, keys[i]);
            }
        }
    }

    /**
     * リソースバンドルの指定したリソースキーから行番有無フラグを読み込む。
     * 
     * @param bundle リソースバンドル
     * @return true:行番有り
     *         false:行番無し
     */
    private boolean readLineNumberEnabled(ResourceBundle bundle) {
        String key = bundle.getString("key");
        String enable = bundle.getString(key + "." + "line_number_enable");
        return enable.equalsIgnoreCase("true");
    }

    /**
     * 行番ありかどうかを返す。
     * 
     * @return true:行番あり
     *         false:行番なし
     */
    public boolean hasLineNumbers() {
        return lineNumberEnabled;
    }

    /**
     * エディタモードかどうかを返す。
     * 
     * @return true .. エディタモード<br>
     *         false .. PreView Modeモード
     */
    public boolean isEditorMode() {
        // Read without the table prefix; a missing "editor" key yields false.
        return getBoolean("editor");
    }
    
    /**
     * 指定したキーのカラムが表示対象かどうかを返す。
     * 
     * @param key リソースキー
     * @return true:表示あり
     *         false:表示なし
     */
    public boolean isVisible(String key) {
        String visible = null;
        try {
            // A missing ".visible" entry means visible; any value other than "true", in any case,
            // hides the column.
            visible = bundle.getString(key + ".visible");
        } catch (MissingResourceException e) {
            visible = "true";
        }
        return visible.equalsIgnoreCase("true");
    }

    /**
     * カラム数を返す。
     * 
     * @return カラム数
     */
    public int getColumnCount() {
        int columnCount = columns.length;
        if (lineNumberEnabled) {
            columnCount++;
        }
        return columnCount;
    }
    
    /**
     * 指定したインデックス番号のカラム設定を返す。
     * 
     * @param column インデックス番号
     * @return カラム設定
     */
    public ColumnSpec getColumn(int column) {
        // Out-of-range indexes return null instead of throwing.
        if (column < 0 || column >= columns.length) {
            return null;
        }
        return columns[column];
    }

    /**
     * 指定したキーの文字列を返す。
     * 
     * @param key リソースキー
     * @return 文字列
     */
    final String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException ex) {
            // A missing key yields an empty string instead of an exception.
            return "";
        }
    }

    /**
     * 指定したキーの整数値を返す。
     * 
     * @param key リソースキー
     * @return 整数値
     */
    final int getInt(String key) {
        String val = getString(key);
        // Missing or non-numeric text, such as "abc" or an empty value, yields -1.
        int result = -1;
        try {
            result = Integer.parseInt(val);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 指定したキーの真偽値を返す。
     * 
     * @param key リソースキー
     * @return 真偽値
     */
    final boolean getBoolean(String key) {
        // Only "true", in any case, is true; missing keys are false.
        return getString(key).equalsIgnoreCase("true");
    }
    
    /**
     * 指定したリソースキーから、表示有無フラグを読み込み、真偽値を返す。
     * 
     * @param key リソースキー
     * @return true:表示あり
     *         false:表示なし
     */
    public boolean isVisibleKey(String key) {
        // Applies the same rule as isVisible.
        String visible = null;
        try {
            visible = bundle.getString(key + ".visible");
        } catch (MissingResourceException e) {
            visible = "true";
        }
        return visible.equalsIgnoreCase("true");
    }
    
    /**
     * リソースキーリストに指定したリソースキーを追加する。
     * 
     * @param keys リソースキーリスト
     * @param bundle リソースバンドル
     * @param key リソースキー
     */
    private void collectKeys(List keys, ResourceBundle bundle, String key) {
        if (key.startsWith("%")) {
            // Unlike the lenient getters, this lookup throws MissingResourceException when a group
            // has no ".group" entry.
            String[] columns = GolfUtilities.split(
                bundle.getString(key.substring(1) + "." + "group"));
            for (int i = 0; i < columns.length; i++) {
                collectKeys(keys, bundle, columns[i]);
            }
        } else {
            // Hidden keys are kept here; the constructor filters them out.
            keys.add(key);
        }
    }
    
    /**
     * 指定したリソースバンドルのカラムキーを取得する。
     * 
     * @param bundle リソースバンドル
     * @return カラムキー配列
     */
    public String[] getColumnKeys(ResourceBundle bundle) {
        
        List keys = new ArrayList();
        String key = bundle.getString("key");
        String[] columns = GolfUtilities.split(bundle.getString(key + "." + "group"));
        
        for (int i = 0; i < columns.length; i++) {
            collectKeys(keys, bundle, columns[i]);
        }
        
        return (String[])keys.toArray(new String[]{new String()});
    }
}
