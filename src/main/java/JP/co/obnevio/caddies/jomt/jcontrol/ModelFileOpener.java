/*
 * Opens a model file and pulls one diagram out of it. resolveFileName picks the file, showing an
 * open dialog when none is given, and completes its extension. loadDiagram then reads the file
 * into an entity root, runs a fixed series of model corrections on a project built around it, and
 * finds the diagram matching the configured type and the flow-chart and data-flow flags. The flags
 * must be set before either step, because they steer the dialog key, the dialog filter and the
 * diagram search. isConversionNeeded tells, after loading, whether the manage info was missing or
 * old.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.DiagramLocator;
import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;
import JP.co.obnevio.caddies.jomt.jview.ProjectFileDialog;
import JP.co.obnevio.caddies.jomt.jview.swing.ProjectOpenDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.LoggerAdapter;

/**
 * モデルを開くクラスです。
 */
public class ModelFileOpener{

/**
 * フローチャートを開くかどうか。
 */
private boolean flowChart = false;

/**
 * データフローダイアグラムを開くかどうか。
 */
private boolean dataFlow = false;

/**
 * モデル読込後に変換が必要かどうかのフラグ。
 */
private boolean conversionNeeded;

/**
 * 読み込み対象のダイアグラムの種別。
 */
private String diagramType;

/**
 * インスタンスを生成します。
 *
 * @param diagramType ダイアグラムの種別
 */
public ModelFileOpener(String diagramType){
    // 初期化
    this.diagramType = diagramType;
}

/**
 * ファイルからモデルをロードします。
 *
 * @param file モデルファイル
 * @return エンティティルート
 */
protected EntityRoot loadEntityRoot(File file) throws ClassNotFoundException ,
       IOException , CancelException , NonCompatibleException {

    // 引数ファイルからモデルを読み込みエンティティルートを返します。
    JomtEntityStore em = new JomtEntityStore();
    em.setParentComponent( AppContext.viewManager.getMainFrame().getComponent() );
    // Manage info is cleared before reading, and it is read back after the corrections to decide
    // whether conversion is needed.
    em.setModelManageInfo( (ModelManageInfo)null );
    // The version check is skipped only for this read and turned back on afterwards. If the read
    // throws, the check stays skipped on this store, but the store is local and is discarded with
    // the exception.
    em.setSkipVersionCheck( true );
    EntityRoot root = em.readEntityRoot( file.getAbsolutePath() );
    em.setSkipVersionCheck( false );

    // エンティティストアをエンティティルートから設定します。
    em.setEntityRoot( root );

    // projectを生成します。
    Project project = new Project( em );

    // 以下モデル補正処理
    // プロジェクト直下のモデルの補正
    CorrectModelForProjectModelCommand projectModelCommand = new CorrectModelForProjectModelCommand();
    // Six correction commands run in a fixed order on the same project, each with the argument
    // string "false": project-level model, invalid namespaces, comment targets, presentations,
    // UML2, and user-defined tagged values.
    projectModelCommand.setProject(project);
    projectModelCommand.setArgumentString("false");
    this.runCommand(projectModelCommand);

    // 無効なネームスペースの補正
    CorrectModelForInvalidNamespaceCommand namespaceCommand = new CorrectModelForInvalidNamespaceCommand();
    namespaceCommand.setProject(project);
    namespaceCommand.setArgumentString("false");
    this.runCommand(namespaceCommand);

    // コメントのアノテート先の補正
    CorrectModelForCommentAnnotatedElementCommand commentCommand = new CorrectModelForCommentAnnotatedElementCommand();
    commentCommand.setProject(project);
    commentCommand.setArgumentString("false");
    this.runCommand(commentCommand);

    // プレゼンテーション補正
    CorrectModelCommand presentationCommand = new CorrectPresentationCommand();
    presentationCommand.setProject(project);
    presentationCommand.setArgumentString("false");
    this.runCommand(presentationCommand);
    traceLogger.trace("CorrectPresentation");

    // UML2用の補正
    CorrectUML2Command uml2Command = new CorrectUML2Command();
    uml2Command.setProject(project);
    uml2Command.setArgumentString("false");
    this.runCommand(uml2Command);

    // ユーザ定義のタグ付き値の補正
    CorrectUserDefinedTaggedValueCommand taggedValueCommand = new CorrectUserDefinedTaggedValueCommand();
    taggedValueCommand.setProject(project);
    taggedValueCommand.setArgumentString("false");
    this.runCommand(taggedValueCommand);

    ModelManageInfo mmi = em.getModelManageInfo();
    // Example: a model at version 19 or below, or one with no manage info, sets the flag, while
    // version 20 leaves it unset. The flag is never cleared, so once it is true it stays true for
    // this opener.
    if ( mmi == null || mmi.getCurrentModelVersion() <= 19 ) {
        conversionNeeded = true;
    }
    return root;
}

/**
 * 開くファイルを決定します。ファイルが指定されていない場合はダイアログで選択します。
 *
 * @param file ファイル
 * @return 拡張子を補ったファイル。ダイアログがキャンセルされた場合はnull
 */
public File resolveFileName(File file) {
    File saveFile = file;
    // A non-null file skips the dialog and only goes through the extension step at the end.
    if ( file == null ) {
        boolean isDefaultFile = true;
        // The dialog's starting path comes from getDialogKey, which depends on diagramType and the
        // flow-chart and data-flow flags.
        ProjectFileDialog openDialog = createOpenDialog(
            getDialogKey(isDefaultFile));
        // 開くモデルファイルのフィルタを設定する。
        ((ProjectOpenDialog)openDialog).setDiagramType( diagramType );
        ((ProjectOpenDialog)openDialog).setFlowChart( flowChart );
        ((ProjectOpenDialog)openDialog).setDataFlow( dataFlow );
        // showDialog returns false when the user cancels, and then null is returned.
        if ( !openDialog.showDialog() ) {
            return null;
        } else {
            saveFile = openDialog.getSelectedFile();

            // 拡張子がない場合に追加
            String path = saveFile.getAbsolutePath();
            if ( !path.toLowerCase().endsWith(
                Project.FILE_EXTENTION )
                &&
                !path.toLowerCase().endsWith(
                    Project.FILE_EXTENTION_ASTA )
                &&
                !path.toLowerCase().endsWith(
                    Project.FILE_EXTENTION_JUTH ) ) {
                // A selected name with none of the three extensions gets one from the dialog's
                // filter. It gets the JUTH extension if the filter's map contains that extension
                // without its first character, and the ASTA extension otherwise. With any other
                // kind of filter, nothing is added here.
                FileFilter filter = openDialog.getFileFilter();
                // アプリケーションで利用するファイルフィルタの拡張子を取得します。
                if ( filter instanceof ExtensionFileFilter ) {
                    if ( ((ExtensionFileFilter)filter).getExtensionMap().keySet().contains(
                            Project.FILE_EXTENTION_JUTH.substring(1) ) ) {
                        saveFile = new File( path + Project.FILE_EXTENTION_JUTH);
                    } else {
                        saveFile = new File( path + Project.FILE_EXTENTION_ASTA );
                    }
                }
            }


            // カレントディレクトリの保持
            if (!isDefaultFile) {
                AppContext.setCurrentDirectory( saveFile.getParent() );
            }
        }
    }
    // 保存ファイルに拡張子がない場合は付加します。
    String path = saveFile.getAbsolutePath();
    // Extensions are matched against the lower-cased path. Edition code "T" appends JUTH whenever
    // the path does not already end with it, even if it ends in another extension. Other editions
    // append ASTA only when none of the three extensions is present.
    if ( AppContext2.getEditionCode().equals( "T" ) ) {
        if ( !path.toLowerCase().endsWith(
                Project.FILE_EXTENTION_JUTH ) ) {
            saveFile = new File( path + Project.FILE_EXTENTION_JUTH );
        }
    } else {
        if ( !path.toLowerCase().endsWith(
            Project.FILE_EXTENTION )
            &&
            !path.toLowerCase().endsWith(
                Project.FILE_EXTENTION_ASTA )
            &&
            !path.toLowerCase().endsWith(
                Project.FILE_EXTENTION_JUTH ) ) {
            saveFile = new File( path + Project.FILE_EXTENTION_ASTA );
        }
    }
    return saveFile;
}

private String getDialogKey(boolean isDefaultFile ) {
    String key = "";
    if ( isDefaultFile ) {
        // Activity diagrams use the flow chart key first, then the data flow key, then the plain
        // activity key, and MindMap has its own key. Any other type gets an empty string, which
        // createOpenDialog wraps as new File("").
        if ( "Activity Diagram".equals( diagramType ) ) {
            if ( flowChart ) {
                key = AppContext.getFlowChartDialogKey();
            } else {
                if ( dataFlow ) {
                    key = AppContext.getDataFlowDialogKey();
                } else {
                    key = AppContext.getActivityDialogKey();
                }
            }
        } else if ( "MindMap".equals( diagramType ) ) {
            key = AppContext.getMindMapDialogKey();
        }
    } else {
        key = AppContext.getCurrentDirectory();
    }
    return key;
}

/**
 * コマンドを実行します。
 *
 * @param command コマンド
 */
private void runCommand(BaseCommand command) {
    command.execute();
}

/**
 * モデルをオープンするためのダイアログをキーを指定して作成します。
 *
 * @param key ダイアログのキー
 * @return オープンダイアログ
 */
private ProjectFileDialog createOpenDialog(String key) {
    return new ProjectOpenDialog(new File(key));
}

/**
 * モデルの変換が必要かどうかを返します。
 *
 * @return 管理情報がないか古いバージョンのモデルであればtrue
 */
public boolean isConversionNeeded() {
    return conversionNeeded;
}

/**
 * ファイルを読み込み、対象のダイアグラムを返します。
 *
 * @param pathVal モデルファイル
 * @return ダイアグラム。読み込めなかった場合はnull
 */
public UDiagram loadDiagram(File pathVal) {
    EntityRoot jroot = null;

    try {
        // Any of the four checked exceptions from loading is logged and leads to a null return
        // below.
        jroot = loadEntityRoot(pathVal);
    } catch (ClassNotFoundException e) {
        logger.error( "error has occurred.", e );
    } catch (IOException e) {
        logger.error( "error has occurred.", e );
    } catch (CancelException e) {
        logger.error( "error has occurred.", e );
    } catch (NonCompatibleException e) {
        logger.error( "error has occurred.", e );
    }

    if (jroot == null) {
        return null;
    }

    UDiagram diagram = DiagramLocator.findDiagram( jroot, diagramType, flowChart , dataFlow );

    return diagram;
}

/**
 * 指定したエンティティストアへダイアグラムを複製します。
 */
public UDiagram cloneDiagram( EntityStore jStore ,
                              UModelElement se ,
                              UDiagram tab ) {
    // The target store is set on the clone command and also made the current store for
    // SimpleUmlUtil and EntityStore before cloning. Both global settings remain in place after the
    // method returns.
    CloneModelFromPrjCommand fc = new CloneModelFromPrjCommand();
    fc.entityStore = jStore;
    SimpleUmlUtil.setEntityStore(jStore);
    EntityStore.setCurrentStore(jStore);
    return fc.cloneModel( tab, se, true );


}

private static final Logger logger =
        LoggerFactory.getLogger(ModelFileOpener.class);
private static final LoggerAdapter traceLogger = new LoggerAdapter( logger );

/**
 * @param flowChart 設定する flowChart。
 */
public void setFlowChart( boolean flowChart ) {
    this.flowChart = flowChart;
}

/**
 * @param dataFlow 設定する dataFlow。
 */
public void setDataFlow( boolean dataFlow ) {
    this.dataFlow = dataFlow;
}
}
