package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Color;
import java.awt.Point;

/**
 * アイテムを表す、相対位置・サイズ、位置の情報を保持します。
 */
public class DiagramItemInfo {
    /** 位置に対する幅の割合 */
    private double ratioX = 0.0;
    /** 位置に対する高さの割合 */
    private double ratioY = 0.0;
    /** このアイテムが参照するモデル要素 */
    private UModelElement model;
    /** 位置 */
    private Point location;
    /** アイテムの色 */
    private Color color;
    /** 属性分割線の表示、非表示 */
    private boolean attributePartitionVisible = true;
    /** 操作分割線の表示、非表示 */
    private boolean operationPartitionVisible = true;
    
    /**
     * このDiagramItemInfoをインスタンス化します。
     * @param newModel モデル要素
     * @param newLocation 配置座標
     */
    public DiagramItemInfo(UModelElement newModel, Point newLocation) {
        this.model = newModel;
        this.location = newLocation;
    }

    /**
     * このDiagramItemInfoをインスタンス化します。
     * @param newModel モデル要素
     * @param newLocation 配置座標
     * @param newColor オブジェクトの色
     */
    public DiagramItemInfo(UModelElement newModel, Point newLocation, Color newColor) {
        this(newModel, newLocation);
        this.color = newColor;
    }

    /**
     * このDiagramItemInfoをインスタンス化します。
     * 割合は0.0より大きく1.0以下の場合のみ設定されます。
     * @param newModel モデル要素
     * @param newLocation 配置座標
     * @param newRatioX 位置に対する幅の割合
     * @param newRatioY 位置に対する高さの割合
     */
    public DiagramItemInfo(UModelElement newModel, Point newLocation, double newRatioX, double newRatioY) {
        // Each ratio is stored only when it lies in (0.0, 1.0]. For example, 1.5 or 0.0 leaves
        // that ratio at its default of 0.0.
        this(newModel, newLocation);
        if ((0.0 < newRatioX) && (newRatioX <= 1.0))
            this.ratioX = newRatioX;
        if ((0.0 < newRatioY) && (newRatioY <= 1.0))
            this.ratioY = newRatioY;
    }

    /**
     * このDiagramItemInfoをインスタンス化します。
     * @param newModel モデル要素
     * @param newLocation 配置座標
     * @param newRatioX 位置に対する幅の割合
     * @param newRatioY 位置に対する高さの割合
     * @param newColor オブジェクトの色
     */
    public DiagramItemInfo(UModelElement newModel, Point newLocation, double newRatioX, double newRatioY, Color newColor) {
        // The color is set after the ratio checks; it is not subject to any range check.
        this(newModel, newLocation, newRatioX, newRatioY);
        this.color = newColor;
    }

    /**
     * このアイテムが参照する　UMLモデルを取得します。
     * @return モデル要素
     */
    public UModelElement getModel() { return model; }
    
    /**
     * このアイテムの配置座標を取得します。
     * @return　Point 配置座標
     */
    public Point getLocation() { return location; }

    /**
     * このアイテムの幅の対する割合を取得します。
     * @return 配置座標に対する幅の割合
     */
    public double getRatioX() { return ratioX; }
    
    /**
     * このアイテムの配置座標に対する高さの割合を取得します。
     * @return 配置座標に対する高さの割合
     */
    public double getRatioY() { return ratioY; }
    
    /**
     * このアイテムの色を取得します。
     * @return 色
     */
    public Color getColor() { return color; }

    /**
     * 属性分割線の表示、非表示を取得します。
     */
    public boolean isAttributePartitionVisible() {
        return this.attributePartitionVisible;
    }
 
    /**
     * 属性分割線の表示、非表示を設定します。
     * @param attributePartitionVisible true 表示
     */
    public void setAttributePartitionVisible(boolean attributePartitionVisible) {
        this.attributePartitionVisible = attributePartitionVisible;
    }
 
    /**
     * 操作分割線の表示、非表示を取得します。
     */
    public boolean isOperationPartitionVisible() {
        return this.operationPartitionVisible;
    }
 
    /**
     * 操作分割線の表示、非表示を設定します。
     * @param operationPartitionVisible true 表示
     */
    public void setOperationPartitionVisible(boolean operationPartitionVisible) {
        this.operationPartitionVisible = operationPartitionVisible;
    }
 
    /**
     * アイテムの色を設定します。
     * @param newColor オブジェクトの色
     */
    public void setColor(Color newColor) {
        this.color = newColor; 
    }

    /**
     * アイテムの位置情報を設定します。
     * @param newCmp　配置座標
     */
    public void setLocation(Point newCmp) {
        this.location = newCmp;
    }
    
    /**
     * このアイテムが参照するUMLモデルを設定します。
     * @param newModel モデル要素
     */
    public void setModel(UModelElement newModel) {
        this.model = newModel; 
    }
    
    /**
     * このアイテムの幅の対する割合を設定します。
     * @param newRatioX 配置座標に対する幅の割合
     */
    public void setRatioX(double newRatioX) {
        // Unlike the constructor, this setter does not range-check, so any value, including one
        // outside (0.0, 1.0], is stored.
        this.ratioX = newRatioX;
    }

    /**
     * このアイテムの高さの対する割合を設定します。
     * @param newRatioY 配置座標に対する高さの割合
     */
    public void setRatioY(double newRatioY) {
        // No range check is made here either, unlike the constructor.
        this.ratioY = newRatioY;
    }
}
