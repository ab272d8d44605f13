/*
 * Renames a genotype reference chosen in the navigator, refusing global and read-only references
 * with separate messages before any prompt. The loop accepts a trimmed name of 1 to 50 characters,
 * and cancel or an unchanged name ends without change. A free name renames the entity and its tree
 * node, repaints the tree and sets the flag that makes getCommand return the update command. A
 * taken name is reported and the method calls itself. A later success inside that nested call
 * still sets the same flag.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

public class RenameGenotypeReferenceMenuItemWorker extends AbstractMenuItemWorker {
	/**
	 * Set only on a successful rename and never reset, so later getCommand calls on the same
	 * instance return the update command even when nothing changes.
	 */
	private boolean callCommandFlag = false;

    @Override
    public Object[] getCommand() {
        renameGenotypeReference();
        if(callCommandFlag == true)
        {
            return new Object[]{true,"GENOTYPE_REFERENCE_UPDATED"};
        }
        return null;
    }
    
    protected void renameGenotypeReference(){
        CGHDefaultMutableTreeNode nodeToRename = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
        GenotypeReferences genotypeReferences = ws.getGenotypeReferences();
        GenotypeReference genotypeReference = genotypeReferences.getGenotypeReferenceWithId(nodeToRename.getId());
        if(genotypeReference.isGlobal()){
        	JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31626));
        	return;
        }else if(genotypeReference.isReadOnly()){
        	JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31642));
        	return;
        }
        String curGenotypeReferenceName = genotypeReference.getName();
        boolean isInvalid = true;
        String genotypeReferenceName = null;
        
        while (isInvalid) {
            genotypeReferenceName = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage(31608), curGenotypeReferenceName);

            if (genotypeReferenceName == null) {
                return;
            }
            genotypeReferenceName = genotypeReferenceName.trim();

            if (genotypeReferenceName.length() < 1) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
                continue;
            } else if (genotypeReferenceName.length() > 50) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) }), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                continue;
            } else {
                isInvalid = false;
            }
        }
        
        if (genotypeReferenceName.equals(curGenotypeReferenceName)) {
            return;
        }else{
	        if(genotypeReferences.getGenotypeReference(genotypeReferenceName) == null)
	        {
	            genotypeReference.setName(genotypeReferenceName);
	            nodeToRename.setUserObject(genotypeReferenceName);
	            // updateUI repaints the tree so the label just set on the node is shown.
	            tree.updateUI();
	            callCommandFlag = true;
	        } else {
	            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(31609,new String[] { genotypeReferenceName }), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
	            // The recursive call re-reads the reference and checks its global and read-only
	            // state again before prompting.
	            renameGenotypeReference();
	        }
        }
    }
}
