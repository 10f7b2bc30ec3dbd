package JP.co.obnevio.caddies.matrix;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;

/**
 * Helpers of the matrix diagrams: the CRUD values of the cells, the dependencies that the cells
 * stand for, and the cells that are computed rather than edited.
 */
public class MatrixUtilities {
	private static final String CRUD = "CRUD";

	private MatrixUtilities() {
	}

	/**
	 * The letters C, R, U and D that value holds, once each and in that order: "RCr" gives "CR".
	 */
	public static String getAdjustedCRUDCellValue(String value) {
		if (value == null) {
			return "";
		}
		// Case is ignored, and repeated or other characters are dropped, so an empty value or one
		// with no CRUD letters gives "".
		String upper = value.toUpperCase();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CRUD.length(); i++) {
			if (upper.indexOf(CRUD.charAt(i)) >= 0) {
				sb.append(CRUD.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * The dependency whose supplier is supplier and whose client is client: the model of the cell
	 * between them. Null when there is none or either element is null.
	 */
	public static UDependency getMatrixValueModel(UModelElement supplier, UModelElement client) {
		if (supplier == null || client == null) {
			return null;
		}
		// Only the supplier's dependencies are searched, and the first one that has client among
		// its clients is returned.
		for (Iterator it = supplier.getSupplierDependencys().iterator(); it.hasNext();) {
			UDependency dependency = (UDependency) it.next();
			// A dependency with several clients stands for a cell with each of them.
			if (dependency.getClient().contains(client)) {
				return dependency;
			}
		}
		return null;
	}

	/**
	 * Whether a matrix diagram shows a cell between the two elements: one has a visible row
	 * header and the other a visible column header on the same diagram.
	 */
	public static boolean hasVisibleCell(UModelElement element1, UModelElement element2) {
		if (element1 == null || element2 == null) {
			return false;
		}
		for (Iterator i = element1.getPresentations().iterator(); i.hasNext();) {
			Object p1 = i.next();
			if (!isVisibleHeader(p1)) {
				continue;
			}
			for (Iterator j = element2.getPresentations().iterator(); j.hasNext();) {
				Object p2 = j.next();
				// Both headers must sit on the same diagram object, and one must be a row header
				// and the other a column header; two row headers make no cell. One element with
				// both a row and a column header on a diagram counts for itself.
				if (isVisibleHeader(p2)
					&& ((IUPresentation) p1).getDiagram() == ((IUPresentation) p2).getDiagram()
					&& ((IHeaderCellPresentation) p1).isColumnHeader()
						!= ((IHeaderCellPresentation) p2).isColumnHeader()) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isVisibleHeader(Object presentation) {
		// Headers on diagrams that are not matrix diagrams, and hidden headers, are ignored.
		return presentation instanceof IHeaderCellPresentation
			&& ((IUPresentation) presentation).getDiagram() instanceof UMatrixDiagram
			&& ((IHeaderCellPresentation) presentation).isVisible();
	}

	/**
	 * Whether the cell at the visible row and column is computed, not edited: its row or column
	 * header is a total, or has sub-headers whose values it sums up.
	 */
	public static boolean isAutoCell(UMatrixDiagram diagram, int row, int column) {
		// row and column index the visible headers (getShow...), not all headers.
		return isAutoHeader(diagram.getShowRowHeader(row))
			|| isAutoHeader(diagram.getShowColumnHeader(column));
	}

	private static boolean isAutoHeader(IUPresentation header) {
		// A total header is always computed, whether or not it has sub-headers.
		if (header instanceof ITotalHeaderCellPresentation) {
			return true;
		}
		// A null header is not computed.
		return header instanceof IHeaderCellPresentation
			&& !((IHeaderCellPresentation) header).getAllSubElements().isEmpty();
	}
}
