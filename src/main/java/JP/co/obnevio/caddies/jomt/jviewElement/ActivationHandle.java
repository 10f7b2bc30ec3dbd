/*
 * Draws an activation as a box figure, plus a second rectangle figure when the presentation is not
 * a normal activation, and hangs a floating message-creation drop-down button on it. The
 * constructor and observer updates go through refreshPresentation. It re-reads depth, creates the
 * figures if they do not exist yet, restyles them, moves them to the presentation's location and
 * size, and then lays out the button. A static flag shared by all instances can reduce update to a
 * depth-only pass. The shared argument array is likewise static and common to the whole class.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.StyledPresentation;

import JP.co.obnevio.caddies.jomt.jview.ViewResources;

import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.DropDownButton;
import unnamed.Figure;
import unnamed.RectFigure;

/**
 * アクティベーションに対応したハンドルです。
 */

public class ActivationHandle extends PresentationViewBase {

    /**
     * インスタンス化します。
     * 
     * @param pres プレゼンテーション
     */ 
    public ActivationHandle(IActivationPresentation pres) {

        // The reference carries both the model and the presentation, and every later method reads
        // the presentation back from it, so it must be set before initHandles runs.
        setRef((Object) new ModelRef(pres.getModel(), pres));
        setDepth(pres.getDepth());
        // The view's own selectable flag is turned off, but isSelectable below is answered by the
        // main box instead.
        setSelectable(false);

        initHandles();

        // The figures already exist at this point, so this pass only restyles and positions them
        // and creates the message button.
        refreshPresentation();
    }

    @Override
    public void setVisible(boolean visible) {
        // Only the main box's visibility changes; the rectangle under it is left as it is, and the
        // following refresh lays the button out again.
        mainHandle.setVisible(visible);

        refreshPresentation();

    }

    /** プレゼンテーションに合わせて深さ・形状・位置を更新します。 */
    @Override
	public void refreshPresentation() {

        IActivationPresentation pres =
            ((IActivationPresentation) getRef().getPresentation());

        // Depth is taken first because initHandles ends with adjustDepths, which derives both
        // figure depths from this value.
        setDepth(pres.getDepth());

        // The creation steps inside are guarded by null checks, so repeated refreshes restyle the
        // existing figures rather than adding new children.
        initHandles();

        updatePosition();

        // its message button, as PresentationViewBase.refreshPresentation lays out the tools
        refreshLayout();
    }    
    
    /** オブザーバメソッド。プレゼンテーションの変更を反映します。 */
    @Override
	public void update(Observable o, Object arg) {
        
        // 無効になったプレゼンテーションの場合は何もしない
        IActivationPresentation pres =
            (IActivationPresentation) getRef().getPresentation();
        // A presentation that is no longer valid is ignored, so its stale values are not pushed
        // into the figures.
        if (!pres.isValid()) {
            return;
        }

        // Because the flag is static, setting it makes this and every other activation handle only
        // re-apply figure depths, skipping restyling, repositioning and button layout.
        if (suppressUpdates) {
            // 深さの更新
            adjustDepths();
        } else {
            // 変更を反映する
            refreshPresentation();
        }
    }
     
    /**
     * プレゼンテーションの状態に合せてハンドルを生成・更新します。
     */   
    private void initHandles() {
    
        ModelRef mref = getRef();
        IActivationPresentation pres =
            (IActivationPresentation) mref.getPresentation();

        // The box is always created; the rectangle is added only for presentations that are not
        // normal activations.
        createActivationHandle(mref);

        if (!pres.isNormalActivationPresentation()) {
            createLifelineHandle(mref);
        }

        // Styling, handle modes and depths are applied on every call, whether or not a figure was
        // just created.
        updateActivationHandles();
        updateHandleStates();
        adjustDepths();

    }
    
    /**
     * アクティベーション下の線を生成します。
     */    
    private void createLifelineHandle(ModelRef mref) {

        IActivationPresentation pres =
            (IActivationPresentation) mref.getPresentation();

        int depth = pres.getDepth();

        // Built once; later calls keep the existing figure, whose starting depth of two below the
        // presentation is then reset by adjustDepths.
        if (lifelineHandle == null) {
            lifelineHandle = new RectFigure();
            lifelineHandle.setRef(mref);
            lifelineHandle.setFilled(true);
            lifelineHandle.setDepth(depth - 2);
            lifelineHandle.setShapeType(2);
            addChild(lifelineHandle);
        }
    }

    /**
     * アクティベーションのハンドルを生成します。
     */    
    private void createActivationHandle(ModelRef mref) {

        IActivationPresentation pres =
            (IActivationPresentation) mref.getPresentation();

        int depth = pres.getDepth();

        // Created only once, so the filled-or-transparent choice below follows the presentation as
        // it was at first creation.
        if (mainHandle == null) {
            mainHandle = new BoxFigure();
            mainHandle.setFlags(0 | 4 | 1);
            mainHandle.setRef(mref);
            if (pres.isNormalActivationPresentation()) {
                mainHandle.setFilled(true);
            } else {
                // 透明
                mainHandle.setAlpha(0.0F);
            }
            mainHandle.setDepth(depth - 1);
            mainHandle.setShapeType(1);
            mainHandle.addDependent((Figure) mainHandle);
            mainHandle.addDependent((Figure) this);
            if (lifelineHandle != null) {
                mainHandle.addDependent((Figure) lifelineHandle);
            }
            addChild(mainHandle);
        }
    }
    
    /**
     * アクティベーションのハンドルの表示形式を更新します。
     */
    public void updateActivationHandles() {

        ModelRef mref = mainHandle.getRef();
        IActivationPresentation pres =
            (IActivationPresentation) mref.getPresentation();

        // When the rectangle exists it receives the line styling and a preset color and the box
        // keeps only the fill style below; otherwise the box takes its line color from the
        // presentation's style.
        if (lifelineHandle != null) {
            lifelineHandle.setLineColor((byte) 7);
            lifelineHandle.setFillColor((byte) 2);
            lifelineHandle.setLineStyle((byte) 2);
            lifelineHandle.setLineColor(presetColors[2]);
        } else {
            mainHandle.setLineStyle((byte) 2);
            mainHandle.setLineColor((byte) 7);
            mainHandle.setLineColor(ModelUpdater.getLineColor((StyledPresentation) pres));
        }

        mainHandle.setFillStyle((byte) 2);
    }
    
    /**
     * アクティベーションのハンドルの選択状態を更新します。
     */
    public void updateHandleStates() {
        mainHandle.setHandleMode((byte) 1);

        if (lifelineHandle != null) {
            lifelineHandle.setHandleMode((byte) 2);
        }
    }
        
    /**
     * ハンドルの深さを更新します。
     */
    public void adjustDepths() {

        // Both depths are relative to this view's depth: for a view at depth 10 the box goes to 8
        // and the rectangle to 9.
        int depth = getDepth();
        mainHandle.setDepth(depth - 2);

        if (lifelineHandle != null) {
            lifelineHandle.setDepth(depth - 1);
        }
    }

    /**
     * プレゼンテーションに合わせて位置・形状を更新します。
     */
    public void updatePosition() {

        IActivationPresentation pres =
            (IActivationPresentation) getRef().getPresentation();

        Pnt2d p = pres.getLocation();
        double w = pres.getWidth();
        double h = pres.getHeight();

        // Normal activations place the box at the presentation location; others shift it up by
        // half the width, the same offset the rectangle uses, so for p = (100, 40) and w = 10 both
        // figures start at y = 35.
        if (pres.isNormalActivationPresentation()) {
            mainHandle.setLocation(p.x, p.y);
        } else {
            mainHandle.setLocation(p.x, p.y - w / 2);
        }
        // Width and height are copied unchanged to whichever figures exist.
        mainHandle.setWidth(w);
        mainHandle.setHeight(h);

        if (lifelineHandle != null) {
            lifelineHandle.setLocation(p.x, p.y - w / 2);
            lifelineHandle.setWidth(w);
            lifelineHandle.setHeight(h);
        }

    }
    
    /**
     * The canvas selects whole views: this one is taken by a hit on its box (intersects), so that
     * it can be moved and shows its message button, as its child box's selection would do.
     */
    @Override
    public boolean isSelectable() {
        // Null-guarded so the call answers false before the box exists.
        return mainHandle != null && mainHandle.isSelectable();
    }

    /**
     * 指定した矩形と図形が重なり合っているかを返します。
     */
    @Override
	public boolean intersects(Rectangle2d rect) {

        // An empty query rectangle counts as a hit.
        if (rect.isEmpty()) {
            return true;
        }
        // Only the box is tested; the rectangle under it does not make the view hit.
        if (mainHandle == null) {
            return false;
        }
        if (mainHandle.intersects(rect)) {
            return true;
        }
        return false;
    }
 
    /**
     * ボタンの配置を更新します。
     */
    @Override
	protected void refreshLayout() {
        // The button is ensured before it is positioned, because positioning may remove it again.
        initButtons();
        updateMessageButton();
        // Tools get a depth four below the view's, numerically lower than either figure's offset
        // of one or two.
        setToolDepth(getDepth() - 4);
    }

	private void initButtons() {
		ensureMessageButton();
    }

	private void ensureMessageButton() {
		// Created once and re-added as a tool on each layout pass; after updateMessageButton drops
		// it, the field is null and the next pass builds a new button.
		if (messageButton == null) {
			ButtonIcon icon = new ButtonIcon(ViewResources.getMessageIcon());
			messageButton = new DropDownButton(icon, "SetMode%CreateMessageMode", 1, "diagramview.button.drop_down_message");
			messageButton.setFloating(true);
			messageButton.setMargin(0);
		}
		addTool(messageButton);
	}
    private void updateMessageButton() {
        if (messageButton != null) {
            Pnt2d location;
            IActivationPresentation pres =
                (IActivationPresentation) getRef().getPresentation();
            location = GeometryUtil.getHandleLocation(pres , messageButton);
            if (location == null) {
                // 配置できる位置がないときはボタンを外す
                removeTool(messageButton);
                messageButton = null;
            } else {
                updateTool(messageButton);
                messageButton.setLocation(location);
            }
        }
    }   
    
    /** Create Message ボタンです。 */
    private DropDownButton messageButton;


    /** アクティベーションの外周矩形です。 */
    protected BoxFigure mainHandle;

    /** アクティベーションの下の線です。 */
    private RectFigure lifelineHandle;

    /** 
     * trueのとき、update()では深さのみを更新します。
     */
    private static boolean suppressUpdates = false;

	/**
	 * Replaces the array for the whole class, so every ActivationHandle returns this same array
	 * from getSharedArgs.
	 */
	public static void setSharedArgs(Object[] shareds) {
		sharedArgs = shareds;
	}

	/**
	 * 共有の引数を返します。
	 * @return Object[]
	 */
	@Override
	protected Object[] getSharedArgs() {
		return sharedArgs;
	}
    private static Object[] sharedArgs;
}
