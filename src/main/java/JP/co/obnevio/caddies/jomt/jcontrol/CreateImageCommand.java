/*
 * Places an image element on the current diagram. The execute method fills in any presentation,
 * diagram or image the caller did not set through the setters, reads the image from a file picked
 * in either a native AWT dialog or a file chooser, then adds the presentation to the entity store
 * and the diagram inside an optional transaction. Callers may preset the presentation, diagram,
 * file or image data to skip the matching step; a preset image skips file selection and loading
 * entirely. Failures are shown as dialogs and recorded in the transactionFailed and errorOccurred
 * flags, which callers read after execute returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.ImageFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.PresentationDefaultSize;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import unnamed.BaseCommand;
import unnamed.ComponentHolderWithFrame;
import unnamed.FileChooserDialog;
import unnamed.ImageData;

/**
 * イメージ項目（画像）の作成コマンドクラス
 */
public class CreateImageCommand extends BaseCommand{

	/**
	 * イメージ項目プレゼンテーションを設定する。
	 * @param imagePresentation 新規作成された画像プレゼンテーション
	 */
	public void setImagePresentation(ImagePresentation imagePresentation) {
		this.imagePresentation = imagePresentation;
	}

	/**
	 * イメージ項目を配置するダイアグラムを設定する。
	 * @param diagram イメージ項目を配置するダイアグラム
	 */
	public void setDiagram(UDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * サービスを実行する前に、プレゼンテーションを更新するかを指定する。
	 * @param refresh 更新するならtrue
	 */
	public void setRefreshView(boolean refresh) {
		this.refreshView = refresh;
	}

	/**
	 * 作成するイメージ項目（画像）プレゼンテーション
	 */
	private ImagePresentation imagePresentation;

	/**
	 * イメージ項目を配置するダイアグラム
	 */
	private UDiagram diagram;

	/**
	 * サービスを実行する前に、プレゼンテーションを更新するかを表すフラグ
	 */
	private boolean refreshView = false;

	/**
	 * @param file 設定するイメージのファイル。
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/** イメージのファイル */
	private File file = null;

	/**
	 * 編集中の図に新しいオブジェクトを作成する。その時、イメージを選択する
	 * ダイアログを生成する。
	 */
	public void execute(){
		EntityStore doc =
			AppContext.ProjectAccess.getCurrentProject().doc;
		DiagramView view =
			AppContext.viewManager.getCurrentDiagramView();
		try {
			// A presentation created here is placed at the clicked point with a depth one less
			// than the diagram's current minimum; for example, a minimum depth of 3 gives depth 2.
			if(imagePresentation == null) {
				imagePresentation = new ImagePresentation();
				imagePresentation.setLocation(
					new Pnt2d(getClickedPoint().x, getClickedPoint().y)
				);
				int minDepth = PresentationUtil.getMinDepth(view.getDiagram());
				imagePresentation.setDepth(minDepth - 1);
			}
			if(diagram == null) {
				diagram = view.getDiagram();
			}
			// Ends silently, with no dialog and no flag set, when the project's store or the
			// target diagram is missing.
			if(imagePresentation == null || diagram == null || doc == null){
				return;
			}
			try {
				// A preset image skips both selection and loading; a preset file skips only the
				// dialog, but is still checked for readability.
				if (image == null) {
					if (file == null) {
						if (AppContext2.useNativeFileDialog()) {
							// AWTのファイルダイアログで画像を選択する
							Frame frame = (Frame) AppContext.viewManager.getMainFrame().getComponent();
							FileDialog dialog = new FileDialog(frame);
							dialog.setMode(FileDialog.LOAD);
							ImageFileFilter filter = new ImageFileFilter();
							//JPEGとGIFを読み込めるようにする
							filter.setJpegAccepted(true);
							filter.setGifAccepted(true);
							//PNGをイメージファイルとして読み込めるようにした
							filter.setPngAccepted(true);
							dialog.setFilenameFilter(filter);
							dialog.setDirectory(AppContext.getLastDirectory());
							dialog.show();
							// A null file name means the dialog was cancelled, so the command ends
							// with nothing created and no flag set.
							if (dialog.getFile() == null) {
								return;
							} else {
								file = new File(dialog.getDirectory()
										+ dialog.getFile());
							}
						} else {
							FileChooserDialog chooser
									= createOpenDialog();
							if (!chooser.showDialog()) {
								return;
							}
							file = chooser.getSelectedFile();
						}
						// ディレクトリの保持
						AppContext.setLastDirectory(file.getParent());
					}
					// An unreadable file shows the open-failure message and returns without
					// setting errorOccurred.
					if (!file.canRead()) {
						MessageDialogs.showErrorDialog("app",
								"tell_open_fail.message");
						return;
					}
					// loadImage returns null for any extension other than jpg, jpeg, gif or png,
					// which falls through to the open-failure message below.
					image = loadImage(file);
				}
				if (image != null) {
					// The transaction starts only once image data exists, so a cancelled or failed
					// selection never opens one.
					if(transactional){
						doc.beginTransaction();
					}
					// If PresentationDefaultSize reports a default for this diagram, auto-resize
					// is switched off and that fixed width and height are applied before the
					// presentation is stored.
					imagePresentation.setImage(image);
					// 図に合わせたデフォルトサイズを取得
					PresentationDefaultSize pds =
						new PresentationDefaultSize(imagePresentation);
					// デフォルトサイズを適用
					if (pds.isDefaultUse()) {
						imagePresentation.setAutoResize(false);
						imagePresentation.setWidth(pds.getDefaultWidth());
						imagePresentation.setHeight(pds.getDefaultHeight());
					}
					// The presentation is registered in the store before the SimpleDiagram facade
					// adds it to the diagram, and both calls happen inside the same transaction.
					doc.addEntity(imagePresentation);
					new SimpleDiagram(doc, diagram)
						.addPresentation(imagePresentation, null);
					if(transactional){
						doc.commitTransaction();
					}
					//ウィンドウの再表示
					AppContext.ViewRefresher.refresh(refreshView);
					// Success returns here, so reaching the next statement means the image is
					// still null.
					return;
				}
				MessageDialogs.showErrorDialog("app",
						"tell_open_fail.message");
			} catch (BadEntityException e) {
				// Each handler reports the problem and aborts the transaction if one is used.
				// BadEntityException sets no flag, BadTransactionException sets transactionFailed,
				// other exceptions set errorOccurred, and an Error sets neither flag.
				MessageDialogs.showException(e);
				if(transactional){
					doc.abortTransaction();
				}
			} catch (BadTransactionException e) {
				MessageDialogs.showException(e);
				if(transactional){
					doc.abortTransaction();
				}
				this.transactionFailed = true;
			} catch (Exception e) {
				MessageDialogs.showException(e);
				if (transactional){
					doc.abortTransaction();
				}
				this.errorOccurred = true;
			} catch (Error e) {
				MessageDialogs.showException(e);
				if (transactional){
					doc.abortTransaction();
				}
			}
		} catch (Exception e) {
			// Catches exceptions thrown during setup before the inner try, such as a missing view.
			// No transaction has been started at that point, so there is nothing to abort.
			MessageDialogs.showException(e);
			this.errorOccurred = true;
		}
	}

	/**
	 * Builds the non-native chooser so that it opens in the last used directory. It gets separate
	 * JPEG, GIF and PNG filters plus one filter that combines all supported extensions.
	 */
	protected FileChooserDialog createOpenDialog() {
		String path = AppContext.getLastDirectory();
		FileChooserDialog
		chooser =new FileChooserDialog(
			path,
			"Open Dialog"
		);
		chooser.setFileFilter(
			new String[]{"jpg", "jpeg"},
			"JPEG Compressed Image Files"
		);
		chooser.addFileFilter("gif", "GIF Image Files");
		chooser.addFileFilter("png", "PNG Image Files");
		chooser.addFileFilters(new String[]{"jpg","jpeg", "gif", "png"},
			"Supported Image Files"
		);
		return chooser;
	}

	/**
	 * The file type is judged only by extension, ignoring case, so "photo.JPG" is accepted as
	 * "photo.jpg". An unsupported extension returns null without opening the file. The buffer is
	 * sized from file.length() cast to int, and flip sets its limit to the bytes that one read
	 * returned, so raw holds exactly those bytes.
	 */
	protected ImageData loadImage(File file) throws IOException {
		ImageData image = null;
		String fileName = file.getAbsolutePath();
		fileName = fileName.toLowerCase();
		// JPEG、GIF、PNGを読み込める
		boolean isJpegType = fileName.endsWith(".jpg")
						|| fileName.endsWith(".jpeg");
		boolean isSupportedType = isJpegType
								|| fileName.endsWith(".gif")
								 || fileName.endsWith(".png");
		if (isSupportedType){
		FileChannel channel = new FileInputStream(file).getChannel();
		ByteBuffer buffer = ByteBuffer.allocateDirect((int)file.length());
		channel.read(buffer);
		channel.close();
		buffer.flip();
		byte[] raw = new byte[buffer.limit()];
		buffer.get(raw);
		image = new ImageData(raw);
		}
		return image;
	}

	/**
	 * コマンド実行の際、トランザクションを用いるかを表すフラグ
	 */
	private boolean transactional = true;

	/**
	 * @param transactional コマンド実行の際、トランザクションを用いるならtrue
	 */
	public void setTransactional(boolean transactional) {
		this.transactional = transactional;
	}

	/**
	 * ファイル読み込みの際に利用するイメージ。既に存在しているなら設定する。
	 */
	private ImageData image;

	/**
	 * ファイル読み込みの際に利用するイメージが、既に存在しているなら設定する
	 *
	 * @param image
	 */
	public void setImage(ImageData image) {
		// A preset image makes execute skip file selection and loading, and use these bytes as
		// they are.
		this.image = image;
	}

	/**
	 * トランザクションが失敗したかを表すフラグ
	 */
	private boolean transactionFailed = false;

	/**
	 * トランザクションが失敗したかを調べる
	 *
	 * @return トランザクションが失敗したならtrue、そうでないならfalse
	 */
	public boolean isTransactionFailed() {
		return transactionFailed;
	}

	/**
	 * エラーが発生したかを表すフラグ
	 */
	private boolean errorOccurred = false;

	/**
	 * エラーが発生したかを調べる
	 *
	 * @return エラーが発生したならtrue、そうでないならfalse
	 */
	public boolean isErrorOccurred() {
		return errorOccurred;
	}
}
