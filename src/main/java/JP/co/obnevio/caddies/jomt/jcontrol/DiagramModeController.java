/*
 * Switches the editing mode of the current diagram view and maps diagram types to the property
 * keys that hold their chosen line shape. Each switch method clears the view's selection and
 * tool-palette selections. An apply method then pops the current mode, builds a replacement by
 * reflection from its name and pushes it, and finally gives the view's editor peer either a
 * command string or a command index. getInstance creates the single instance lazily, and that
 * instance also holds the drop target listener list that every caller shares. setCommand attaches
 * a LineModeActionListener to a view, so line-shape choices are saved under the key from
 * getLineShapeKey.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.IMode;
import unnamed.ToolPalette;

/**
 * <p>ダイアグラムのモードの制御を行います。</p>
 */
public class DiagramModeController {

    /**
     * ドロップ ターゲットのリスナー。
     */
    private List dropTargetListeners = new ArrayList();

    /**
     * インスタンスを生成します。
     */
    private DiagramModeController(){

    }

    /**
     * インスタンスを返します。
     *
     * @return インスタンス
     */
    public static DiagramModeController getInstance(){
        // The instance is created on the first call, and later calls return the same object.
        if (_ModeController == null)
            _ModeController = new DiagramModeController();
        return _ModeController;
    }

    /**
     * 選択モード切替に伴う処理を行います。
     *
     * @param mode モード名
     */
    public void switchModeByName(String mode){

        // The view comes from the global view manager, and the steps below need a diagram view to
        // be open.
        DiagramView view =
        	JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getCurrentDiagramView();

        // ツールパレットと選択の状態をリセットします。
        ToolPalette tool =
            view.getToolPalette();
        // Selections are cleared before the mode changes, so the new mode starts with nothing
        // selected and no palette item active.
        view.getSelectionModel().clearSelection();
        tool.clearTemplateSelection();
        tool.clearToolSelection();
        tool.clearButtonSelection();
        tool.clearStencilSelection();

        // Passing true makes the mode name itself the command that is sent to the editor peer.
        applyMode(view, mode, true);
    }

    /**
     * 選択モード切替に伴う処理を行います。
     *
     * 選択系Managerに渡すコマンド指定可能版
     *
     * @param command モード名
     */
    public void switchModeByCommand(String command){
        DiagramView view =
        	JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getCurrentDiagramView();

        // ツールパレットと選択の状態をリセットします。
        ToolPalette tool =
            view.getToolPalette();
        // This is the same reset as in switchModeByName, except that the stencil selection is left
        // as it is.
        view.getSelectionModel().clearSelection();
        tool.clearTemplateSelection();
        tool.clearToolSelection();
        tool.clearButtonSelection();

        // With true, the peer receives "SetMode%" followed by the command, which
        // applyModeWithCommand builds.
        applyModeWithCommand(view, command, true);
    }

    /**
     * 指定されたモード名を設定します。
     *
     * @param view 設定対象となるビュー
     * @param mode 設定されるモード文字列
     * @param needToSetInitialCommand 選択系Managerの初期化を行う場合はtrue
     */
    protected void applyMode(DiagramView view,
                             String mode,
                             boolean needToSetInitialCommand){

        // 現在のモードを外します。
        view.getModeManager().popMode();

        // The old mode has already been popped. When createMode returns null (a null name, the
        // default selection manager name, or a class that cannot be built), no mode is left pushed
        // and the stored mode name does not change.
        IMode iMode = createMode(mode, view);

        if (iMode == null) {}
        else{
            view.getModeManager().pushMode(iMode);

            view.setModeName(mode);
        }

        // Example: applyMode(view, "XMode", true) sends "XMode" to the peer. With false, the peer
        // instead gets the name read from the jude.default_selection_command_manager property.
        if(needToSetInitialCommand){
            setViewCommand(mode, view);
        }
        else {
            setViewCommand(getDefaultSelectionManager(), view);
        }
    }

    /**
     * The property is read on every call. createMode returns null for this exact name, so choosing
     * it pushes no mode.
     */
    private String getDefaultSelectionManager() {
        return AppContext2.getProperties().getString(
                "jude.default_selection_command_manager");
    }

    /**
     * 選択系Managerに渡すコマンド指定可能版
     *
     * @param view 設定対象となるビュー
     * @param command 選択系Managerに渡すコマンド指定
     * @param needToSetInitialCommand 選択系Managerの初期化を行う場合はtrue
     */
    protected void applyModeWithCommand(DiagramView view,
                                        String command,
                                        boolean needToSetInitialCommand){

        // 現在のモードを外します。
        view.getModeManager().popMode();

        IMode iMode = createMode(command, view);

        if (iMode == null) {}
        else{
            view.getModeManager().pushMode(iMode);

            view.setModeName(command);
        }

        if(needToSetInitialCommand){
            // Example: the command "XMode" is sent as "SetMode%XMode", while the mode itself is
            // still built from the bare "XMode".
            setViewCommand("SetMode%" + command, view);
        }
        else {
        	setViewCommand(getDefaultSelectionManager(), view);
        }
    }

    /**
     * 与えられたパラメータに基づいて既定の選択モードに戻します。
     * @param base falseでモードツールバーがロックされていなければ既定の選択モードに変更
     */
    public void resetSelectionMode(boolean base){
        DiagramView view =
        	JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getCurrentDiagramView();
        // The method does nothing when no diagram view is open.
        if(view == null){
            return;
        }
        // モードツールバーがロックされている場合は切り替えない
        boolean lock =
            ((DiagramEditorPeer)view.getUiViewPeer()
                                                  ).isOptionEnabled(
                "diagramview.modetoolbar.lock");
        // The switch happens only when base is false and the toolbar is not locked. createMode
        // returns null for the default manager name, so the old mode is popped, none is pushed,
        // and the peer receives the default manager name.
        if(!base && !lock){
            applyMode(view, getDefaultSelectionManager(), false);
        }
    }

    /**
     * ビューに選択系Managerのコマンドを設定します。
     *
     * @param command コマンド
     * @param view 設定対象となるビュー
     */
    private void setViewCommand(String command, DiagramView view){
        ((DiagramEditorPeer)view.getUiViewPeer()
                                               ).setCommand(command);
    }

    /**
     * ダイアグラムの種類に応じた、線の種類を保持するプロパティのキーを返します。
     *
     * @param view ダイアグラムビュー
     * @return String プロパティのキー。該当しない場合はnull
     */
    static String getLineShapeKey(
        DiagramView view){
        // The diagram type is compared as an exact, case-sensitive string. Any type not listed
        // below leaves the key null, and LineModeActionListener then ignores the event.
        String key = null;
        UDiagram diagram = view.getDiagram();
        if(diagram.getDiagramType().equals("Class Diagram")){
            key = "uml.class_diagram.line_shape.selected";
        }
        else if(diagram.getDiagramType().equals("UseCase Diagram")){
            key = "uml.usecase_diagram.line_shape.selected";
        }
        else if(diagram.getDiagramType().equals("StateChart Diagram")){
            key = "uml.state_chart_diagram.line_shape.selected";
        }
        else if(diagram.getDiagramType().equals("Activity Diagram")){
            // Activity diagrams split three ways. The flow chart check runs first, so a diagram
            // that passes both checks gets the flow chart key.
            if(BizDiagramChecker.isFlowChartDiagram(diagram)){
                key = "uml.flow_chart.line_shape.selected";
            }
            else if(PresentationUtil.isDataFlowDiagram(diagram)) {
                key = "uml.data_flow_diagram.line_shape.selected";
            }
            else{
                key = "uml.activity_diagram.line_shape.selected";
            }
        }
        else if(diagram.getDiagramType().equals("Sequence Diagram")){
            key = "uml.sequence_diagram.line_shape.selected";
        }
        else if(diagram.getDiagramType().equals("Collaboration Diagram")){
            key = "uml.collaboration_diagram.line_shape.selected";
        }
        else if(diagram.getDiagramType().equals("Component Diagram")){
            key = "uml.component_diagram.line_shape.selected";
        }
        else if(diagram.getDiagramType().equals("Deployment Diagram")){
            key = "uml.deployment_diagram.line_shape.selected";
        }
        else if(diagram.getDiagramType().equals("CompositeStructure Diagram")){
            key = "uml.compositestructure_diagram.line_shape.selected";
        }
        else if(diagram.getDiagramType().equals("Requirement Diagram")){
            key = "uml.requirement_diagram.line_shape.selected";
        }
        else if(diagram.getDiagramType().equals("ER Diagram")){
            key = "uml.er_diagram.line_shape.selected";
        }

        return key;
    }

    /**
     * 線の種類を取得します。
     *
     * @return String 線の種類。ビューがない場合は "line"
     */
    public String getLineShape(){
        DiagramView view =
        	JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getCurrentDiagramView();
        // "line" is the fallback when no view is open; otherwise the view supplies the shape.
        String lineShape = "line";
        if(view != null){
            lineShape = view.getLineShape();
        }
        return lineShape;
    }

    /**
     * 編集可能フラグを設定します。<br>
     *
     * @param view DiagramView 現在のダイアグラム
     * @param flag 設定するフラグ
     */
    public void setEditableFlag(DiagramView view,
                                boolean flag){
        // A null view is ignored here and in setLockedFlag.
        if(view != null)
            view.setEditable(flag);
    }

    /**
     * 現在のダイアグラムビューのフラグを返します。<br>
     *
     * @return boolean ビューがない場合はfalse
     */
    public boolean hasDiagramFlag(){
        DiagramView view =
        	JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getCurrentDiagramView();
        boolean flag = false;
        if(view != null){
            // The result is true only when a view is open and that view is not read-only.
            flag = !view.isReadOnly();
        }
        return flag;
    }

    /**
     * モードのロックを設定します。
     *
     * @param view DiagramView 現在のダイアグラム
     * @param flag ロックする場合は true
     */
    public void setLockedFlag(DiagramView view,
                              boolean flag){
        if(view != null)
            view.setLocked(flag);
    }

    /**
     * 選択モード切替に伴う処理を行います。
     *
     * @param mode モード名と「$」区切りのインデックス
     */
    public void switchModeWithIndex(String mode){

        DiagramView view =
        	JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getCurrentDiagramView();

        // ツールパレットと選択の状態をリセットします。
        ToolPalette tool =
            view.getToolPalette();
        view.getSelectionModel().clearSelection();
        tool.clearTemplateSelection();
        tool.clearToolSelection();
        tool.clearButtonSelection();

        // Passing true sends the parsed index to the peer; with false, applyModeWithIndex sends -1
        // instead.
        applyModeWithIndex(view, mode, true);
    }

    protected void applyModeWithIndex(DiagramView view,
                             				 String mode,
                             				 boolean needToSetInitialCommand){

        // The argument must contain "$" followed by an integer, and it is split at the first "$".
        // For example, "XMode$2" gives mode "XMode" and index 2. Without "$", indexOf returns -1
        // and substring throws StringIndexOutOfBoundsException. A tail that is not a number makes
        // parseInt throw NumberFormatException.
        int pos = mode.indexOf("$");


        String tmpmode = mode.substring(0,pos);
        String tmpindex = mode.substring(pos + 1);
        int index = Integer.parseInt(tmpindex);

        // 現在のモードを外します。
        view.getModeManager().popMode();

        // The mode is built only from the part before "$".
        IMode iMode = createMode(tmpmode, view);

        if (iMode == null) {}
        else{
            view.getModeManager().pushMode(iMode);

            view.setModeName(tmpmode);
        }

        if(needToSetInitialCommand){
            setViewIndex(index, view);
        }
        else {
            setViewIndex(-1, view);
        }
    }

    /**
     * 指定されたモード名を設定します。
     *
     * @param view 設定対象となるビュー
     * @param mode 設定されるモード文字列
     * @param needToSetDefault 選択系Managerの初期化を行う場合はtrue
     */

    public void applyModeDirect(DiagramView view,
                             	String mode,
                             	boolean needToSetDefault){
       // This gives callers a public entry to applyMode, and unlike the switch methods it clears
       // no selections first.
       applyMode(view, mode, needToSetDefault);
    }

    /**
     * 選択系Managerを識別するインデックスをビューに渡します。
     *
     * @param view 設定対象となるビュー
     * @param index 選択系Managerを識別するインデックス
     */
    private void setViewIndex(int index,DiagramView view){
        ((DiagramEditorPeer)view.getUiViewPeer()
                                               ).setCommandIndex(index);
    }

    /**
     * モード名からモードのインスタンスを生成します。
     * パッケージ名を含まない場合は既定のモードパッケージのクラスとみなします。
     *
     * @param modeString モード名
     * @param view モードを設定するビュー
     * @return モード。生成できない場合はnull
     */
    private IMode createMode(String modeString,
                                     DiagramView view){
        // A null name and the default selection manager name both return null before any
        // reflection is tried.
        if (modeString == null) {
            return null;
        }
        if(modeString.equals(getDefaultSelectionManager())){
            return null;
        }

        String modeclass = "";

        // A name without a dot is looked up in the default mode package. For example, "SelectMode"
        // resolves to JP.co.obnevio.caddies.jomt.jcontrol.mode.SelectMode.
        if (modeString.indexOf(".") == -1) {
            modeclass = "JP.co.obnevio.caddies.jomt.jcontrol.mode." + modeString;
        } else {
            modeclass = modeString;
        }

            Object mode = null;

            // Any failure to load or instantiate the class, such as a missing class or no
            // accessible no-argument constructor, is logged and turned into null.
            try {
                final Class modeCls =
                    Class.forName( modeclass );

                if (modeCls == null) {

                	return null;
                }
                else{

                    mode = modeCls.newInstance();
                }
            }
            catch (Exception e) {
                logger.error( "error has occurred.", e );
                return null;
            }

            // A class that loads but does not implement IMode also yields null. A DiagramMode is
            // bound to the view before it is returned.
            if (mode instanceof IMode) {
                if(mode instanceof DiagramMode){
                    ((DiagramMode)mode).setDiagramView(view);
                }
                return (IMode)mode;
            }
            else{
                return null;
            }
    }

    /**
     * コマンド文字列を受け取って、現在のダイアグラムに対する線種をセットします。<p>
     *
     * @param view DiagramView
     * @param command String
     */
    public void setCommand(
        DiagramView view,
        String command){
        // The command is stored on the view, and a new listener that saves the chosen shape is
        // attached. Each call adds one more listener to the view.
        if(view == null)return;
        view.setLineShapeCommand(command);
        view.addLineShapeListener(
            new LineModeActionListener(DiagramModeController.this,view));
    }

    private static final Logger logger =
        LoggerFactory.getLogger(DiagramModeController.class);

    /**
     * 唯一のインスタンスです。
     */
    private static DiagramModeController _ModeController;

    public boolean hasPendingChanges() {
        // The result is false when no view is open; otherwise the view answers.
        DiagramView view =
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.viewManager.getCurrentDiagramView();
        boolean flag = false;
        if ( view != null ) {
            flag = view.hasPendingChanges();
        }
        return flag;
    }

    /**
     * @return Returns the dropTargetListeners.
     */
    public List getDropTargetListeners() {
        // The live list is returned, so changes made by callers are seen by every later reader.
        return dropTargetListeners;
    }

    /**
     * ドロップターゲットリスナを追加します。
     */
    public void addDropTargetListener(DropTargetListener listener) {
        // Listeners stay for the life of the singleton, and duplicates are kept.
        dropTargetListeners.add(listener);
    }
}
