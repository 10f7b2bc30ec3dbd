package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.CoordinateConverterFactory;

import java.awt.geom.Rectangle2D;

import unnamed.CoordinateConverter;

/**
 * プロジェクトからサムネイル画像をエクスポートするコマンドです。
 * 
 */
public class ExportThumbnailCommand extends JudeToPngCommand {
	
	/** 最大サイズ */
	private double maxSize = 240;
	
	/** 倍率 */
	private double scale = -1;
	
	/**
	 * 倍率を戻した座標から座標変換を作成します。
	 * 
	 * @return 座標変換
	 */
	@Override
	protected CoordinateConverter createThumbnailRect(double x, double y,
			double width, double height, double drawnScale) {
		// scaleBounds has already multiplied the coordinates by scale, so dividing restores them.
		// A diagram within the maximum size is not scaled (scale stays -1) and is drawn as it is.
		if (scale <= 0) {
			return super.createThumbnailRect(x, y, width, height, drawnScale);
		}
		return CoordinateConverterFactory.create(x / scale, y / scale,
				width / scale, height / scale, scale);
	}
	
	/**
	 * サムネイルの出力サイズを計算します。 最大サイズを超えている場合はスケールで調整します
	 * 
	 * @return サムネイルのサイズ
	 */
	@Override
	protected Rectangle2D scaleBounds(Rectangle2D r) {
		scale = computeScale(r);
		if (scale > 0) {
			return new Rectangle2D.Double(r.getX() * scale, r.getY() * scale,
					r.getWidth() * scale, r.getHeight() * scale);
		} else {
			return r;
		}
	}
	
	/**
	 * スケールを計算し、スケールを返します。
	 * 
	 * @param r
	 *            サイズ
	 * @return 倍率
	 */
    private double computeScale(Rectangle2D r) {
        double size = Math.max(PresentationBoundsUtil.getWidthWithMargin(r),
                PresentationBoundsUtil.getHeightWithMargin(r));
        // scale changes only when the padded size exceeds maxSize minus 20. For example, maxSize
        // 240 and size 420 give (240-20)/(420+20)=0.5. Otherwise scale keeps its old value, -1 at
        // first, and scaleBounds returns r unchanged.
        if ((size + 20.0) > maxSize - 20.0) {
            scale = (maxSize - 20.0)
                    / (size + 20.0);
        }
        return scale;
    }
	
	/**
	 * 最大サイズを設定するメソッドです。
	 * 
	 */
	public void setMaxSize(double maxSize) {
		this.maxSize = maxSize;
	}
}
