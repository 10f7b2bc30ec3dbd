/*
 * Builds a tree of header groups in which each node holds table columns, nested groups, or both.
 * findPath walks the tree depth-first and returns the chain of groups that leads to a given
 * column. computeSize gives a group header the summed width of everything below it and the
 * preferred height of its renderer. setMargin pushes one margin value down to every nested group.
 * Unless a renderer is supplied, each group paints through a GroupHeaderRenderer whose background
 * is the group's colour.
 */
package JP.co.obnevio.caddies.golf.commontable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * カラムグループ
 * 
 */
public class ColumnGroup {
    protected TableCellRenderer renderer;
    /**
     * Elements are TableColumn or ColumnGroup objects; computeSize treats every element that is
     * not a TableColumn as a ColumnGroup.
     */
    protected Vector children;
    protected String name;
    protected int margin = 0;
    
    /**
     * Becomes the renderer's background only when the default renderer is created here.
     */
    public Color color;

    /**
     * コンストラクタ
     * 
     * @param name グループ名
     * @param color ヘッダ色
     */
    public ColumnGroup(String name, Color color) {
        this(null, name, color);
    }

    /**
     * コンストラクタ
     * 
     * @param renderer TableCellRenderer
     * @param name グループ名
     * @param color ヘッダ色
     */
    public ColumnGroup(TableCellRenderer renderer, String name, Color color) {
        this.color = color;
        if (renderer == null) {
            // A caller-supplied renderer is used as given and keeps its own colours.
            this.renderer = new GroupHeaderRenderer(this);
            ((DefaultTableCellRenderer)this.renderer).setBackground(color);
        } else {
            this.renderer = renderer;
        }
        this.name = name;
        children = new Vector();
    }

    /**
     * カラムを追加する。
     * 
     * @param obj カラム
     */
    public void addChild(Object obj) {
        // Null children are dropped, so the vector never holds null.
        if (obj == null) {
            return;
        }
        children.addElement(obj);
    }

    /**
     * 指定したカラムに至るグループの経路を返す。
     * 
     * @param column カラム
     * @param v 親までの経路
     * @return グループの経路（見つからない場合はnull）
     */
    public Vector findPath(TableColumn column, Vector v) {
        // The vector passed in is changed: this group is appended before the search, so the
        // caller's vector grows too.
        v.addElement(this);
        if (children.contains(column)) {
            return v;
        }
        
        Enumeration cg = children.elements();
        while (cg.hasMoreElements()) {
            Object obj = cg.nextElement();
            if (obj instanceof ColumnGroup) {
                // Each branch searches on its own copy, so a failed branch leaves nothing behind.
                // For example, root has children [B, A] and the column sits under A: B's copy
                // [root, B] fails, and A's copy [root, A] is returned.
                Vector tmp_v = (Vector)v.clone();
                tmp_v = ((ColumnGroup)obj).findPath(column, tmp_v);
                if (tmp_v != null) {
                    return tmp_v;
                }
            }
        }
        // Null means the column is not in this group or any of its descendants.
        return null;
    }

    /**
     * TableCellRendererを返す。
     * 
     * @return TableCellRenderer
     */
    public TableCellRenderer getRenderer() {
        return renderer;
    }

    /**
     * グループ名を返す。
     * 
     * @return グループ名
     */
    public Object getName() {
        return name;
    }

    /**
     * 指定したJTableでのグループヘッダのサイズを計算する。
     * 
     * @param table JTable
     * @return Dimension
     */
    public Dimension computeSize(JTable table) {
        // Row and column -1 mean the component is built only for the header text; its preferred
        // height becomes the group header height.
        Component comp = renderer.getTableCellRendererComponent(table,
                                                                getName(),
                                                                false,
                                                                false, -1, -1);
        int height = comp.getPreferredSize().height;
        int width = 0;
        Enumeration cg = children.elements();
        while (cg.hasMoreElements()) {
            Object obj = cg.nextElement();
            if (obj instanceof TableColumn) {
                TableColumn tc = (TableColumn)obj;
                width += tc.getWidth();
            } else {
                // A nested group adds its own recursive sum. For example, columns of 40 and 60
                // plus a subgroup of 50 give 150.
                width += ((ColumnGroup)obj).computeSize(table).width;
            }
        }
        return new Dimension(width, height);
    }

    /**
     * マージンを設定する。子グループにも同じマージンを設定する。
     * 
     * @param margin マージン
     */
    public void setMargin(int margin) {
        // The value is copied into nested groups only; TableColumn children are left unchanged.
        this.margin = margin;
        Enumeration cg = children.elements();
        while (cg.hasMoreElements()) {
            Object obj = cg.nextElement();
            if (obj instanceof ColumnGroup) {
                ((ColumnGroup)obj).setMargin(margin);
            }
        }
    }
}
