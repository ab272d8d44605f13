package garraRen;

public class XLabelPanel extends javax.swing.JPanel {
}
