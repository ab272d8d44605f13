package garraRen;

public class GarraRen extends javax.swing.JPanel {
}
