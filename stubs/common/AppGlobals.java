package common;

public class AppGlobals  {
}
