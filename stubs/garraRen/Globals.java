package garraRen;

public class Globals  {
}
