package garraRen;

public class ImagePanel extends javax.swing.JPanel {
}
