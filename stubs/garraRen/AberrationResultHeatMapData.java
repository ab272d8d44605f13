package garraRen;

public class AberrationResultHeatMapData  {
}
