/*
 * Presents one cell of a matrix diagram whose name holds a set of C, R, U and D letters. Each flag
 * getter tests whether its letter occurs in that name. Each setter edits the letter set and writes
 * it back through setCrudValue. setCrudValue validates the letters, runs the inherited guards,
 * finds the cell's row and column by scanning the displayed grid, and then updates that one cell
 * with a matrix command. Colour is read and written through the cell's style.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateMatrixValueCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.StylePresentation;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IValueCell;

import java.awt.Color;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueCellPresentation2 extends BasePresentation implements IValueCell {
        /**
         * The same object as the inherited presentation, held with its cell type for the matrix
         * lookups.
         */
        IValueCellPresentation valueCellPresentation;
    	private static final Logger logger3 = LoggerFactory
    	.getLogger(ValueCellPresentation2.class);
       public ValueCellPresentation2(IValueCellPresentation presentation){
    	   super(presentation);
    	   this.valueCellPresentation=presentation;
       }

	   public String getValue() {
		return presentation.getName();
	   }

	   public boolean isCreate() {
		   // A plain letter search on the cell name, so "CRD" reports create, read and delete but
		   // not update.
		   if (presentation.getName().indexOf("C") != -1) {
				return true;
		   } else {
				return false;
		   }
	   }

	   public boolean isRead() {
		   if (presentation.getName().indexOf("R") != -1) {
				return true;
		   } else {
				return false;
		   }
	   }

	   public boolean isUpdate() {
		   if (presentation.getName().indexOf("U") != -1) {
				return true;
		   } else {
				return false;
		   }
	   }

	   public boolean isDelete() {
		   if (presentation.getName().indexOf("D") != -1) {
				return true;
		   } else {
				return false;
		   }
	   }

	   public Color getColor() {
		     // A missing colour style gives null rather than a default colour.
		     ColorHandler color = ModelUpdater.getColorStyle((StylePresentation)presentation);
	        if (color == null){
	        	return null;
	        }
	        return color.getColor();
	   }

	   public void setColor(Color color) throws InvalidEditingException {
		   checkNotCommunityEdition();
		   this.checkNotReadOnly();
		   try{
			   // A missing transaction maps to its own error code. Any other failure is logged and
			   // rethrown with its message.
			   ModelUpdater.setColorStyle((StylePresentation)presentation, ColorStyleFactory.getInstance().create(color));
		   }catch (BadTransactionException e) {
			   throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		   }catch (Exception e) {
	          logger3.error("error has occurred.", e);
	          throw new InvalidEditingException("hasException", e.getMessage());
		   }	   
	   }

	   public void setCreate(boolean isCreate) throws InvalidEditingException {
		   setCrudFlag('C', isCreate);
	   }

	   public void setDelete(boolean isDelete) throws InvalidEditingException {
		   setCrudFlag('D', isDelete);
	   }

	   public void setRead(boolean isRead) throws InvalidEditingException {
		   setCrudFlag('R', isRead);
	   }

	   public void setUpdate(boolean isUpdate) throws InvalidEditingException {
		   setCrudFlag('U', isUpdate);
	   }

	   private void setCrudFlag(char code, boolean flag) throws InvalidEditingException {
		   // The new letter set is computed from the current name and then passes through the same
		   // validation and write path as setLabel.
		   String value = buildCrudValue(code, flag);
		   setCrudValue(value);
	   }

	   private int[] findValueCellPosition(UMatrixDiagram umatrixDiagram) {
		   int rowCount = umatrixDiagram.getShowRowCount();
		   int colCount = umatrixDiagram.getShowColumnCount();
		   // The cell is matched by identity against each displayed row and column. Null means the
		   // cell is not in the shown grid.
		   for (int i =0 ; i<rowCount; i++) {
			   for( int k = 0; k < colCount; k++) {
				   if(umatrixDiagram.getShowValueCell(i, k) == valueCellPresentation) {
					   return new int[] {i, k};
				   }
			   }
		   }
		   return null;
	   }

	   private String buildCrudValue(char code, boolean flag) {
		   String preText = valueCellPresentation.getName();
		   // Adding a letter rebuilds the set in C, R, U, D order. For example, with the name "RD"
		   // and C set to true, the walk over "CRUD" keeps C, R and D to give "CRD". Clearing a
		   // letter removes it, so clearing R in "CRD" gives "CD". Any other case returns the name
		   // unchanged.
		   if (flag && preText.indexOf(code) == -1) {
				StringBuilder text = new StringBuilder();
				String allText = "CRUD";
				for (int i=0; i < allText.length(); i++) {
					 char one = allText.charAt(i);
					 if (one == code || preText.indexOf(one) != -1) {
						 text.append(one);
					 }
				}
				return text.toString();
		   } else if (!flag && preText.indexOf(code) != -1) {
				String tmp = preText.replace(String.valueOf(code), "");
				return tmp;
		   } 
		   return preText;
	   }

	public IElement getModel() {
		// A value cell reports no model element.
		return null;
	}

	public void setLabel(String label) throws InvalidEditingException {
		setCrudValue(label);
	}
	
	private void setCrudValue(String values) throws InvalidEditingException{
	        // Each letter must be one of C, R, U or D and must appear exactly once in the value.
	        // For example, "cr" passes and "CC" or "CX" throw. Lowercase letters are accepted
	        // because the value is uppercased first.
	        char[] newCRUD=values.toUpperCase().toCharArray();
	        int count=0;
	        for(int ii=0;ii<newCRUD.length;ii++){
	            char thisComp=newCRUD[ii];
	            if(                 
	                    (thisComp=='C'||
	                    thisComp=='R'||
	                    thisComp=='U'||
	                    thisComp=='D'
	                   )==false){
	                throw new InvalidEditingException("invalidCRUDValue", "Value set for CRUD is invalid");
	            }
	            count=0;
	            for(int kk=0;kk<newCRUD.length;kk++){
	                if(thisComp==newCRUD[kk]){
	                    count++;
	                }
	            }
	            if(count!=1){
	                throw new InvalidEditingException("invalidCRUDValue", "Value set for CRUD is invalid");
	            }
	        }
	        // Letter validation runs before the edition and read-only checks, so a bad value fails
	        // with invalidCRUDValue even when editing is disallowed.
	        checkNotCommunityEdition();
	        this.checkNotReadOnly();
			UMatrixDiagram matrixDiagram = (UMatrixDiagram) valueCellPresentation.getDiagram();
			int[] pos = findValueCellPosition(matrixDiagram);
			// Cells not found in the shown grid, and cells that the matrix fills automatically,
			// are left unchanged without any error.
			if (pos == null || MatrixUtilities.isAutoCell(matrixDiagram, pos[0], pos[1])) {
				 return;
			}
			try {
				UpdateMatrixValueCommand command = new UpdateMatrixValueCommand();

				command.setUseTransaction(false);
				command.setMatrixDiagram(matrixDiagram);
				// Exactly one cell and one value are passed, paired by index.
				command.setCells(new int[][]{{pos[0], pos[1]}});
				// The text is stored in upper case, so a lowercase value that passed validation is
				// written as its uppercase letters.
				command.setValues(new String[]{values.toUpperCase()});

				command.execute();

			} catch (BadTransactionException e) {
				throw new InvalidEditingException("badTransaction", "Transaction should be set.");
			} catch (Exception e) {
				logger3.error("error has occurred.", e);
				throw new InvalidEditingException("hasException", e.getMessage());
			}
	               
	    }

	public HashMap getProperties() {
		// Only the fill colour is reported, as a string, and it is left out when the style map has
		// no entry for it.
		HashMap props = new HashMap();
		putStyleProperty(props,"fill.color");
		return props;
	}
	
	private void putStyleProperty(HashMap props, String key){
		Object prop = presentation.getStyleMap().get(key);
		if (prop != null ) props.put(key ,prop.toString());
	}


	}
