package garraRen;

public class DetailPanel extends javax.swing.JPanel {
}
