package garraRen;

public class ClusterResultHeatMapData  {
}
