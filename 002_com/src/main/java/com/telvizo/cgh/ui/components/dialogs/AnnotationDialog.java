/*
 * Collects a classification name, checks it, and saves it as an Annotation through the
 * SAVE_ANNOTATION command. It can then open a dynamic-track query dialog for that annotation. The
 * OK listener set up in createUI calls addAnnotation, which validates the trimmed name and picks
 * or builds the Annotation. It then puts the annotation in the WorkSpace under SAVE_ANNOTATION,
 * runs the command, and reads EXECUTE_NEXT_COMMAND_IN_GROUP to learn whether the save succeeded.
 * With a CreateAnnotationDialog parent, duplicate names are rejected and the new row goes into the
 * parent's table; without a parent, a stored annotation of the same name is reused.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Annotation;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class AnnotationDialog extends CGHDialog {

    private static Logger objLogger = Logger.getLogger(AnnotationDialog.class.getName());

    private JLabel nameLabel;
    private JTextField nameText;

    private JButton okButton;
    private JButton cancelButton;
    private JCheckBox createDynamicTrack;
    /**
     * Set only by the Annotation constructor. After a successful save, addAnnotation replaces it
     * with the saved instance, but only when it was already non-null.
     */
    private Annotation annotation;
    /**
     * Parent dialog whose table receives the new annotation. When this is non-null, addAnnotation
     * skips the stored-annotation lookup and rejects names the store reports as existing.
     */
    private CreateAnnotationDialog annotationDialog;

    /**
     * Every constructor sets this to true, which sends the OK button to addAnnotation rather than
     * to a plain close.
     */
    private boolean newAnnotation;

    /**
     * Leaves annotationDialog null, so addAnnotation looks for a stored annotation with the
     * entered name before creating one.
     */
    public AnnotationDialog() {
        nameLabel = null;
        nameText = null;
        okButton = null;
        cancelButton = null;
        createDynamicTrack = null;
        annotation = null;
        annotationDialog = null;
        newAnnotation = true;
    }

    /**
     * 
     * @param obj
     *            the annotation
     */
    public AnnotationDialog(Annotation obj) {
        nameLabel = null;
        nameText = null;
        okButton = null;
        cancelButton = null;
        createDynamicTrack = null;
        annotation = null;
        annotationDialog = null;
        newAnnotation = true;
        this.annotation = obj;
    }

    /**
     * Constructor
     * 
     * @param createClassificationDialog
     */
    public AnnotationDialog(CreateAnnotationDialog createClassificationDialog) {
        nameLabel = null;
        nameText = null;
        okButton = null;
        cancelButton = null;
        createDynamicTrack = null;
        annotation = null;
        annotationDialog = null;
        newAnnotation = true;
        // Storing the parent switches addAnnotation to its duplicate-check path. It also makes
        // addAnnotation append the annotation to the parent's table model.
        this.annotationDialog = createClassificationDialog;
    }

    /**
     * Overridden Method.
     * 
     * @return boolean
     */
    @Override
    public boolean closeOnSuccess() {
        // Returns false. On success, addAnnotation closes the dialog itself with close(); a failed
        // validation or save leaves it open for correction.
        return false;
    }

    /**
     * Overridden Method.
     * 
     * @return void
     */
    @Override
    public void dialogClosed() {
    }

    /**
     * Overridden Method.
     * 
     * @return void
     */
    @Override
    public void dialogClosing() {
    }

    /**
     * Overridden Method.
     * 
     * @return Dimension
     */
    @Override
    public Dimension getDialogSize() {
        return new Dimension(380, 175);
    }

    /**
     * Overridden Method.
     * 
     * @param ws
     * @return void
     */
    @Override
    public void setDataInWorkSpace(WorkSpace ws) {
    }

    /**
     * Overridden Method.
     * 
     * @return String
     */
    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(CYTOMessageKeys.CREATE_CLASSIFICATION);
    }

    /**
     * Overridden Method.
     * 
     * @param ws
     * @return void
     */
    @Override
    public void showDataInDialog(WorkSpace ws) {

    }

    @Override
    public void createUI(JPanel drawPanel) {
        // Three rows: the name label beside the text field, then the dynamic-track checkbox across
        // both columns, then the trailing-aligned button panel.
        drawPanel.setLayout(new GridBagLayout());
        nameLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ENTER_CLASSIFICATION_NAME));
        nameText = new JTextField(70);

        okButton = new JButton(CGHMessages.getMessage(80123));
        okButton.setMnemonic('O');
        cancelButton = new JButton(CGHMessages.getMessage(80124));
        cancelButton.setMnemonic('C');
        nameLabel.setDisplayedMnemonic('N');
        nameLabel.setLabelFor(nameText);
        createDynamicTrack = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.CREATE_DYNAMIC_TRACK));

        JPanel jpButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        jpButtons.setBorder(MainMenuTabs.Panel_North_Border);
        jpButtons.add(okButton);
        jpButtons.add(cancelButton);

        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0);

        drawPanel.add(nameLabel, gbc);
        gbc = new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(10, 10, 0, 5), 0, 0);

        drawPanel.add(nameText, gbc);

        gbc = new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 155, 5, 5), 0, 0);
        drawPanel.add(createDynamicTrack, gbc);

        gbc = new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 5, 5), 0, 0);
        drawPanel.add(jpButtons, gbc);

        setInitialFocus(nameText);
        setDefaultButton(okButton);

        // Listeners are attached only after both buttons exist, because setupListeners
        // dereferences okButton and cancelButton.
        setupListeners();
        setUIManager(CGHUIManager.uiMgr);

    }

    /**
     * This method creates Listeners on Button
     */
    private void setupListeners() {

        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    if (newAnnotation) {
                        // A false result means validation or the save failed and a message was
                        // already shown, so nothing more happens here.
                        if (addAnnotation()) {
                            objLogger.info("Classification Added.");

                            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                    CGHMessages.getMessage(80464));
                            try {
                                // After a successful add, the stacked view's interval table has
                                // its classification list emptied, but only when that view is
                                // open. A failure here is only printed.
                                if (CGHUtil.isStackedViewOpen()) {
                                    StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable()
                                            .setClassificationsListEmpty();
                                }
                            } catch (final Exception e2) {

                                e2.printStackTrace();
                            }

                        }
                    } else {
                        close();
                    }
                } catch (CGHException e1) {
                    e1.printStackTrace();
                } catch (IncompleteImportException e1) {
                    e1.printStackTrace();
                    objLogger.error(e1.getStackTrace());
                }
            }

        });

        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
    }

    /**
     * This method adds a new Classification and saves it.
     * 
     * @return true if the classification was added
     * @throws IncompleteImportException 
     * @throws CGHException 
     */
    private boolean addAnnotation() throws CGHException, IncompleteImportException {
        WorkSpace ws = WorkSpace.getInstance();
        String strClassName = nameText.getText();
        // Trimming turns input of only spaces, such as three spaces, into an empty name that the
        // next check rejects.
        if (strClassName != null && strClassName.length() > 0) {
            strClassName = strClassName.trim();
        }

        // Maximum name length, read from the ANNOTATION_NAME_LENGTH property with 70 as the
        // fallback. With the default, a 71-character name fails the length check below.
        final int annotationNameLength = CGHUtil.getProperty("ANNOTATION_NAME_LENGTH", 70);

        if (strClassName == null || strClassName.isEmpty() || strClassName.length() == 0) {

            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(80465),
                    CGHMessages.getMessage(80126), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Names caught by the shared spike-in special-character check, or containing '@', are
        // refused before any persistence call.
        if (CGHUtil.checkSpecialCharsInNameForSpikeIn(strClassName) || strClassName.contains("@")) {

            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(30811),
                    CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (strClassName.length() > annotationNameLength) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(80466,
                    new Object[] { annotationNameLength }), CGHMessages.getMessage(80126), JOptionPane.ERROR_MESSAGE);

            return false;
        }

        Annotation annotation = null;

        // Only without a parent dialog is the full classification list fetched. A stored
        // annotation with this name is then reused instead of a new object being built.
        if (annotationDialog == null) {

            Annotations allAnnotations = (Annotations) PersistenceManager.getReference().getValue("Annotation",
                    null, "GET_ALL_CLASSIFICATIONS", null);

            if (allAnnotations != null) {
                annotation = allAnnotations.getAnnotation(strClassName);
            }
        }

        // Reached when there is a parent dialog, when no list came back, or when no stored
        // annotation has this name.
        if (annotation == null) {
            annotation = new Annotation();
            annotation.setName(strClassName);
        }

        final Timestamp ts = new Timestamp(new Date().getTime());

        AbstractPersistenceType persistType = AbstractPersistenceType.getInstance();

        final String userName = persistType.getOwnerId();

        // The parent is first asked to show WorkSpace data. A name the store reports as existing
        // is then refused, with the name quoted in the error.
        if (annotationDialog != null) {

            annotationDialog.showDataInDialog(WorkSpace.getInstance());

            boolean isAlreadyExit = (Boolean) PersistenceManager.getReference().getValue("Annotation",
                    strClassName, "IS_CLASSIFICATION_EXIST", null);
            if (isAlreadyExit) {

                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(80467,
                        new Object[] { strClassName }), CGHMessages.getMessage(80126), JOptionPane.ERROR_MESSAGE);

                return false;

            }
            annotation.setCreatedBy(userName);
            annotation.setCreationDate(ts);
            annotation.setName(strClassName);

            CreateAnnotationDialog.AnnotationTableModel model =
                    (CreateAnnotationDialog.AnnotationTableModel) annotationDialog.getAnnotationTable().getModel();
            model.addAnnotation(annotation);

        }

        ws.set(CytoWorkspaceKeys.SAVE_ANNOTATION, annotation);
        callCommand("SAVE_ANNOTATION");

        // The command's outcome is read back from EXECUTE_NEXT_COMMAND_IN_GROUP. A missing or
        // false value returns false and keeps the dialog open.
        Object result = ws.get(CGHWorkspaceKeys.EXECUTE_NEXT_COMMAND_IN_GROUP);
        if (result != null && (Boolean) result) {

            // The field is replaced with the saved instance only when the Annotation constructor
            // supplied one.
            if (this.annotation != null) {
                this.annotation = annotation;
            }
        } else {
            return false;
        }

        // With the checkbox ticked, this dialog closes first. A CustomeQueryTracksDialog is then
        // opened, preset with a unique track name and this annotation.
        if (createDynamicTrack.isSelected()) {
            close();
            String nameRoot = "Dynamic Track " + annotation.getName();
            int suffix = 1;
            final String trackName = nameRoot;
            String proposedTrackName = trackName;
            // append an increasing suffix until the track name is unique
            while (ws.getTracks().isExistWithTHisName(proposedTrackName)) {
                // For annotation "Tumor", if "Dynamic Track Tumor" exists the next try is "Dynamic
                // Track Tumor Auto1", then "Dynamic Track Tumor Auto2", and so on.
                proposedTrackName = nameRoot + " Auto" + suffix;
                suffix++;
            }

            final CustomeQueryTracksDialog testCustomeQueryTrackDlg = new CustomeQueryTracksDialog();

            try {

                testCustomeQueryTrackDlg.setTrackName(proposedTrackName);
                String anotationName = null;

                // Falls back to the entered name when the annotation's own name is null or empty,
                // so the query dialog gets a non-empty name.
                if (annotation.getName() != null && !annotation.getName().isEmpty()) {
                    anotationName = annotation.getName();
                } else {
                    anotationName = strClassName;
                }

                testCustomeQueryTrackDlg.setAnnotationName(anotationName != null && anotationName.length() > 0 ? anotationName
                        : strClassName);

                testCustomeQueryTrackDlg.setAnnotationsEditable(false);

                testCustomeQueryTrackDlg.display();

            } catch (final Exception e) {
                // Failures while opening the query dialog are only printed. The save has already
                // succeeded, so the method still returns true.
                e.printStackTrace();
            }
        } else {
            close();
        }
        return true;
    }

    @Override
    protected Component setLocationRelativeTo() {
        // Focus is requested on the name field each time the dialog is positioned, before the
        // superclass picks the location.
        nameText.requestFocusInWindow();
        return super.setLocationRelativeTo();
    }

}
