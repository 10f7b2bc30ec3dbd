/*
 * Holds one column's settings, read through its owning TableLayout with keys of the form prefix +
 * "." + fixed suffix. Through those getters, a missing string becomes empty, a missing or
 * non-numeric integer becomes -1, and a boolean is true only for "true" in any case. Every value
 * is fixed at construction. getDisplayName turns the header into a vertical HTML label when the
 * flag is set.
 */
package JP.co.obnevio.caddies.golf.commontable;

/**
 * カラム設定
 * 
 */
public class ColumnSpec {
    
    private String keyPrefix;
    
    private String headerName;
    
    private int elementIndex;
    
    private String dataType;
    
    private String uiType;
    
    private boolean editable;
    
    private boolean visible;
    
    private String itemKey;
    
    private int width;
    
    private boolean verticalName;
    
    private String choiceItems;
    
    /**
     * The layout that created this spec; all property lookups go through its lenient getters.
     */
    final TableLayout owner;
    
    ColumnSpec(TableLayout owner, String keyPrefix) {
        this.owner = owner;
        this.keyPrefix = keyPrefix;
        
        headerName = owner.getString(keyPrefix + "." + "column_header_name");
        elementIndex = owner.getInt(keyPrefix + "." + "element_index");
        dataType = owner.getString(keyPrefix + "." + "data_type");
        uiType = owner.getString(keyPrefix + "." + "ui_type");
        itemKey = owner.getString(keyPrefix + "." + "key");
        width = owner.getInt(keyPrefix + "." + "width");
        editable = owner.getBoolean(keyPrefix + "." + "editable");
        verticalName = owner.getBoolean(keyPrefix + "." + "is_show_vertical_name");
        // Visible unless the key's ".visible" entry exists and is something other than "true".
        visible = owner.isVisibleKey(keyPrefix);
        
        // Because getString returns an empty string for a missing key, dataType is not null here.
        // choiceItems stays null for other data types, and CommonTable.addComboItems treats null
        // as having no items.
        if (dataType.equals("choice")) {
            choiceItems = owner.getString(keyPrefix + "." + "choice_items");
        }
    }
    
    /**
     * 要素インデックスを返す。
     * 
     * @return 要素インデックス
     */
    public int getElementIndex() {
        return elementIndex;
    }
    
    /**
     * データ区分を返す。
     * 
     * @return データ区分
     */
    public String getDataType() {
        return dataType;
    }
    
    /**
     * カラムキーを返す。
     * 
     * @return カラムキー
     */
    public String getItemKey() {
        return itemKey;
    }
    
    /**
     * カラム幅を返す。
     * 
     * @return カラム幅
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * 編集可能フラグを返す。
     * 
     * @return true:編集可能
     *         false:編集不可能
     */
    public boolean isEditable() {
        return editable;
    }
    
    /**
     * UI区分を返す。
     * 
     * @return UI区分
     */
    public String getUiType() {
        return uiType;
    }
    
    /**
     * ヘッダ表示名を返す。縦名称表示の場合は1文字ずつ改行したHTMLを返す。
     * 
     * @return ヘッダ表示名
     */
    public String getDisplayName() {
        // Each character except the last is followed by a break. For example, header "ABC" becomes
        // "<html>A<br>B<br>C</html>".
        if (verticalName) {
                int nameLen = headerName.length();
                StringBuilder buff = new StringBuilder();
                buff.append("<html>");
                // The loop stops one short, so the last character is appended separately with no
                // trailing break.
                for (int i = 0; i < nameLen - 1; i++) {
                    buff.append(headerName.substring(i, i + 1));
                    buff.append("<br>");
                }
                buff.append(headerName.substring(nameLen - 1, nameLen));
                buff.append("</html>");
                return new String(buff);
        } else {
            return headerName;
        }
    }
    
    /**
     * 縦名称表示かどうかを返す。
     * 
     * @return true:縦名称表示
     *         false:横名称表示
     */
    public boolean isVerticalName() {
        return verticalName;
    }
    
    /**
     * 選択肢を返す。
     * 
     * @return 選択肢
     */
    public String getChoiceItems() {
        return choiceItems;
    }
}
