package garraRen;

public class ZoomSampleList extends javax.swing.JPanel {
}
