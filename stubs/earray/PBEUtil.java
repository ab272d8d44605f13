package earray;

public class PBEUtil  {
}
