/*
 * Renames an array inside one experiment. The experiment is taken from the node four levels above
 * the selected array node. renameMicroArrayInfo prompts for the name, then writes it either into
 * the experiment's chosen display attribute or, for "Global Display Name", into the array's name.
 * On success the SAF list flag of the workspace arrays is reset and the renamed command is
 * returned; otherwise null is returned.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class RenameArrayInExpMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        return renameArrayInExperiment();
    }

    private Object[] renameArrayInExperiment() {
        // With a selected path of seven nodes, path.length - 5 is index 2, the node four steps
        // above the selected array node.
        Object path[] = selPaths[0].getPath();
        // experiment node
        CGHDefaultMutableTreeNode wsNode = (CGHDefaultMutableTreeNode) path[path.length - 5];
        Experiment exp = ws.getExperiments().getExperimentById(wsNode.getId());

        CGHDefaultMutableTreeNode curNode = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
        //array id
        String arrayId = curNode.getId();
        
        // When renameMicroArrayInfo returns false, no flag is reset and no command is issued.
        boolean isRenamed = renameMicroArrayInfo(arrayId, exp);
        if (isRenamed) {
            WorkSpace.getInstance().getMicroArrays().resetFlagSAFList();
            return new Object[] { true, "ARRAY_RENAMED" };
        } else {
            return null;
        }
    }

    /**
     * Rename the MicroArrayInfo of the array
     * 
     * @param micArrayID input array's id
     * @param selectedExp input array's experiment
     * @return false if the user cancelled or the new global display name is not valid
     */
    public static boolean renameMicroArrayInfo(String micArrayID, Experiment selectedExp) {
        String name = null;
        String newArrayNameToDisplay;
        MicroArrayInfo microArrayInfo = selectedExp.getArrayById(micArrayID);
        String oldName = microArrayInfo.getName();
        String name1 = oldName;
        boolean showAlert = true;
        // The loop ends only on cancel or on a name whose trimmed length is 1 to 50. The prompt is
        // always seeded with the old name.
        while (showAlert) {
            name = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage("Enter new name for array"),
                            name1);
            // user clicked cancel
            if (name == null) {
                return false;
            }
            //name empty
            if (name.trim().length() < 1) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
                showAlert = true;
                continue;
            }
            if (name.trim().length() > 50) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
                        "VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) } ),
                        CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                showAlert = true;
                continue;
            }
            showAlert = false;
        }
        // From here on the trimmed name is used, so "  X1 " is stored as "X1".
        newArrayNameToDisplay = name.trim();
        
        String attributeToDisplayName = selectedExp.getDispArrayNameAttribue();
        // the display name is stored as "<attribute>$_#<value>"
        if (!attributeToDisplayName.equals("Global Display Name")) {
            // The value goes into the attribute for a MicroArray, or becomes the name of a
            // CombinedMicroArray, only if validateAttributeValue accepts it. A rejected value
            // shows an error and changes nothing, and the method still returns true.
            boolean isValidAttributeValue = validateAttributeValue(attributeToDisplayName, newArrayNameToDisplay);
            if (isValidAttributeValue) {
                IMicroArray ima = microArrayInfo.getArray();
                if (ima instanceof MicroArray) {
                    ((MicroArray) ima).setAttribute(attributeToDisplayName, newArrayNameToDisplay);
                } else if (ima instanceof CombinedMicroArray) {
                    ima.setName(newArrayNameToDisplay);
                }
                microArrayInfo.setDisplayName(attributeToDisplayName + "$_#"
                        + newArrayNameToDisplay);
            } else {
                String validationMsg = CGHMessages.getPattern(31234, new String[] { attributeToDisplayName,
                        attributeToDisplayName } );
                JOptionPane.showMessageDialog(CGHUIManager.frame, validationMsg, CGHMessages.getMessage(2),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // If another array already has this name, nothing is renamed and false is returned.
            Object existingArray = selectedExp.getArrayByName(newArrayNameToDisplay);
            // Keeping the array's own old name is allowed. If "A1" is renamed to "A1",
            // existingArray is found, but only the display name is rewritten below.
            if (existingArray != null && !newArrayNameToDisplay.equals(oldName)) {
                return false;
            }
            if (existingArray == null) {
                IMicroArray ima = microArrayInfo.getArray();
                // For a MicroArray the SAF row check runs before any change, so a refusal leaves
                // the array, its attribute and the info untouched.
                if (ima instanceof CombinedMicroArray){
                    ima.setName(newArrayNameToDisplay);
                } else if (ima instanceof MicroArray) {
                    //Check for name duplication by converting the new name into active attribute
                    if (!CGHUtil.validateGlobalDisplayName(null,
                            ((MicroArray) ima).getSAFRowData(), newArrayNameToDisplay)) {
                        return false;
                    }
                    ((MicroArray) ima).setAttribute(attributeToDisplayName, newArrayNameToDisplay);
                    ((MicroArray) ima).setName(newArrayNameToDisplay);
                }
                microArrayInfo.setName(newArrayNameToDisplay);
            }
            // Reached both after a rename and when the name is unchanged, so the display name is
            // rewritten in both cases.
            microArrayInfo.setDisplayName("Global Display Name" + "$_#" + newArrayNameToDisplay);
        }
        return true;
    }
    
    /**
     * Returns false for a null value or attribute and for the fixed attributes listed below. For
     * an attribute found among the active MicroArrayAttributes, it returns the Boolean from
     * UtilityUtil.isValueValidForDataType, called with the value, data type, type and list of
     * values. An attribute that is not active is accepted. When two active attributes share a
     * name, the later one in the array is the one checked.
     */
    public static boolean validateAttributeValue(String attribute, String value) {
        HashMap activeAttributesMap = new HashMap();
        boolean isValidAttributeValue = true;
        MicroArrayAttribute[] activeAttributes = CGHUtil.getMicroArrayAttributes();
        for (int i = 0; i < activeAttributes.length; i++) {
            MicroArrayAttribute attr = activeAttributes[i];
            activeAttributesMap.put(attr.getName(), attr);
        }
        // null values and these fixed attributes are never valid targets
        if (value == null || attribute == null || attribute.equals("Extraction Status")
                || attribute.equals("Array ID") || attribute.equals("isMultiPack") || attribute.equals("Barcode")
                || attribute.equals("Polarity")) {
            isValidAttributeValue = false;

        } else {
            //check if attribute is known; if so, then check the data-type for the value
            MicroArrayAttribute absAttr = (MicroArrayAttribute) activeAttributesMap.get(attribute);
            if (absAttr != null) {

                // The four classes give the parameter types for the method lookup, in the same
                // order as the argument array: String value, int data type, String type, ArrayList
                // list of values.
                ArrayList classNameList = new ArrayList();
                classNameList.add(String.class);
                classNameList.add(int.class);
                classNameList.add(String.class);
                classNameList.add(ArrayList.class);

                isValidAttributeValue = (Boolean) CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
                         "isValueValidForDataType", classNameList, new Object[] { value, absAttr.getDataType(), absAttr.getType(), absAttr.getListOfValues() } );
            }

        }
        return isValidAttributeValue;
    }
}
