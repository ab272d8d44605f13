package garraRen;

public class ZoomLens extends javax.swing.JPanel {
}
