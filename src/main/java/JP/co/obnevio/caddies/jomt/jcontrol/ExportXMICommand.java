/*
 * Writes the current project to an XMI file, optionally in a form for Rose. execute resets the
 * exporter and asks the user to confirm when the exporter flags its data. It gets the output file,
 * asking through ExportXMIFileTask when none is set, checks the name, appends .xml and confirms
 * any overwrite. It then renames an existing file to .bak and writes with a charset chosen by mode
 * and locale. The lock is given up around each dialog and taken back before work goes on. When
 * AppContext.alsoExportForRose is set, a normal run is followed by a Rose run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ExportResult;
import unnamed.RoseFileOutputStream;
import unnamed.XmiExporter;

/**
 * XMIへのエクスポートを行うコントローラークラスです。
 */
public class ExportXMICommand extends ServerLongCommand {
	
	private static final Logger logger = LoggerFactory.getLogger(ExportXMICommand.class);
	
	/** Legal name */
	protected boolean legalName = true;
	
	/** Output file */
	protected File outputFile;
	
	/**
	 * Output file を設定します。
	 * 
	 * @param file
	 *            Output file
	 */
	
	public void setOutputFile(File file) {
		this.outputFile = file;
	}
	
	/** forRose フラグを使用して XMI のエクスポートを行います。 */
	protected boolean forRose = false;
	
	/**
	 * 引数を設定します。
	 * 
	 * @param argumentString
	 *            引数
	 */
	@Override
	public void setArgumentString(String argumentString) {
		// Only the argument forRose, in any letter case, turns Rose mode on. null or any other
		// text turns it off.
		if (argumentString != null && argumentString.equalsIgnoreCase("forRose")) {
			forRose = true;
		} else {
			forRose = false;
		}
	}
	
	/** エクスポーター オブジェクトを初期化します。 */
	
	protected void initExporter() {
		XmiExporter.reset();
	}
	
	/**
	 * コマンドを実行します。
	 */
	@Override
	public void execute() {
		boolean canFile = false;
	    
		try {
		    
			initExporter();
			// canFile keeps the flag as read just after the reset. When it is set, the follow-up
			// Rose export at the end of execute is skipped.
			canFile = XmiExporter.obfuscatedData;
			
	        //難読化の確認対策
			if (!forRose && XmiExporter.obfuscatedData) {
				//Locker処理
				super.setLocked(false);
			    //対話メッセージ表示 
			    int result = MessageDialogs.getOptionStatus("app",
			    		"ask_obfuscated_data_file.message"); 
			    // An answer of 0 or -1 retakes the lock and goes on. Any other answer ends the
			    // command, and the finally block still releases the lock.
			    if (result == 0 || result == -1) {
			    	super.setLocked(true);
			    	//先に進みます。
			    	;
			    } else {
			    	return;
			    }
			}
			
			// プロジェクト取得
			Project project = AppContext.projectAccess.getCurrentProject();
			if (project == null) {
				return;
			}
			
			// モデル確認
			if (project.doc == null) {
				return;
			}
			
			// 対象ファイル取得
			if (outputFile == null) {
				//Locker処理
				super.setLocked(false);
				// The file task runs through TaskRunner.invokeAndWait while the lock is given up.
				// A null result means no file was chosen, and nothing is written.
				outputFile = (File) TaskRunner
						.invokeAndWait(new ExportXMIFileTask(this));
				if (outputFile == null) {
					return;
				}
				super.setLocked(true);
			}
			
			if (!JomtUtilities.isLegalFileName(outputFile.getName())) {
				//不正なファイル名です。出力先の指定を行ってください。
				MessageDialogs.showErrorMessage("app",
						"tell_save_fail_illegal_file_name.message");
				// Clearing outputFile makes the next execute ask for a file again. legalName is
				// set false here and nothing in this class sets it back.
				outputFile = null;
				legalName = false;
				return;
			}	
			String filePath = outputFile.getAbsolutePath();
			// The chosen folder is remembered before .xml is appended, so a chosen /work/model is
			// written as /work/model.xml.
			AppContext.setCurrentDirectory(outputFile.getParent());
			
			if (!filePath.endsWith(".xml")) {
				filePath = filePath + ".xml";
			}
			
			logger.info("file: {}", filePath);
			
			File writeFile = new File(filePath);
			
			// ファイル存在確認
			if (writeFile.exists()) {
				//Locker処理
				super.setLocked(false);
				// ファイルが既に存在します上書きしますか
				int status = MessageDialogs.getNoticeStatus("app",
						"ask_overwrite_file.message");
				// 0 or -1 overwrites. 1 clears outputFile and calls execute again so a new file is
				// chosen, then returns after that nested run. Any other answer stops.
				if (status == 0 || status == -1) { // はい
					super.setLocked(true);
					// 処理無し
				} else if (status == 1) { // いいえ
					// ファイルを選択し直す
					outputFile = null;
					execute();
					return;
				} else {
					return;
				}
			}
			
			// バックアップファイル出力
			File newFile = new File(writeFile.getAbsolutePath());
			if (newFile.exists()) {
				if (!newFile.canWrite()) {
					//読取専用のファイルには書き込めません。
					MessageDialogs.showErrorMessage("app",
							"read_only.message");//読み取り専用
					return;
				}
				
				//名前変更
				String oldPath = newFile + ".bak";
				File old = new File(oldPath);
				if (old.exists()) {
					// 削除
					old.delete();
				}
				newFile.renameTo(old);
			}
			
			// エクスポート
			OutputStreamWriter osw = null;
			try {
			if (forRose) {// forRose
				// Rose output uses Shift_JIS when the JVM language is Japanese, going through
				// RoseFileOutputStream when AppContext.roseStreamEnabled is set, and ISO-8859-1
				// otherwise. The normal export uses UTF-8.
				String lang = System.getProperty("user.language").toLowerCase();
				if (lang.equals("ja")) {
					osw = new OutputStreamWriter(
							(AppContext.roseStreamEnabled) ? new RoseFileOutputStream(
							newFile) : new FileOutputStream(newFile), "Shift_JIS");
				} else {//日本語以外の場合
					osw = new OutputStreamWriter(
						(new FileOutputStream(newFile)), "ISO-8859-1");
				}
				
				XmiExporter.exportForRose(project, osw);
			} else {// for JUDE
				FileOutputStream os = new FileOutputStream(newFile);
				osw = new OutputStreamWriter(os, "UTF-8");
				initExporter();
				XmiExporter.export(project, osw);
			}
			} finally {
				// The writer is closed even when the export throws. An IOException from writing or
				// closing reaches the handler below, which shows the save-failed message.
				if (osw != null) {
					osw.close();
				}
			}
			AppContext.viewManager.getMainFrame().refresh();
			
        } catch (IOException ioe) {        	
            //Locker処理
            super.setLocked(false);
        	// 保存できませんでした。 
            MessageDialogs.showErrorDialog("app","tell_save_fail.message");
            
        } catch (Exception ex) {
            //Locker処理
            super.setLocked(false);
            MessageDialogs.showException(ex);
            
        } finally{
            // Runs on every path through the try, early returns included, so the lock is released
            // and the exporter state reset after each run.
            super.releaseLock();
            XmiExporter.reset();
        }
		// Rose 用のファイルも続けて出力する
		if (!forRose && AppContext.alsoExportForRose && !canFile) {
			forRose = true;
			String parent = outputFile.getParent();
			String name = outputFile.getName();
			setOutputFile(new File(parent, name + "_rose"));
			execute();
		}
	}	
	        /**
     * エクスポートダイアログを作ります。
     * @return エクスポートダイアログ
     */
    protected ExportResult createSaveDialog() {
        // カレントディレクトリ
        String defaultPath = AppContext.getCurrentDirectory();
        
        // ファイル選択オブジェクト生成
        ExportResult chooser = new unnamed.ExportResult(
                defaultPath, "Save Dialog");
        // The chooser offers only .xml files, starting in the current directory.
        chooser.addFilter("xml", "XMI Files ");
        
        // 選択ダイアログにまともな初期ファイル名を設定する
        String title = ""; 
        UModel model = ERModelManager.getProjectModel();
        title = model.getNameString();
        // When the project model still has the name no_title, the name of the first diagram in the
        // model is used. Otherwise the diagram of the model's first behavior is used when that
        // behavior is an activity graph or a state machine. With no behaviors the title stays
        // empty.
        if("no_title".equals(title)){
            UDiagram diagram = ERModelManager.getFirstDiagram((UPackage) model);
            if (diagram != null) {
                title = diagram.getNameString();
            } else {
                List behaviors = model.getBehavior();
                if (behaviors.size() > 0) {
                    Object modelElement = behaviors.get(0);
                    if (modelElement instanceof UActivityGraph) {
                        UActivityGraph bi = (UActivityGraph) modelElement;
                        diagram = bi.getDiagram();
                    } else if (modelElement instanceof UStateMachine) {
                        UStateMachine bi = (UStateMachine) modelElement;
                        diagram = bi.getDiagram();
                    }
                    title = diagram.getNameString();
                    
                } else {
                    title = "";
                }
            }
        }
        // A title that was found is turned into a legal file name and preselected in the current
        // directory, so a model named Order preselects Order there.
        if(title!=""){
            title = JomtUtilities.getLegalFileName(title);
            chooser.setSelectedFile(new File(AppContext.getCurrentDirectory() + File.separator
                + title));
        }

        return chooser;
    }
}
